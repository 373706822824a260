/*
 * Runs the full task download through the task screen or the sync screen's update button and
 * checks what lands in LitePal. That covers tasks, buildings with their addresses, devices,
 * inspection standards, meter rules and the lock-in time stamp. A device the server holds as
 * switched off has its standards moved aside and a stop record made and sent. An empty user table
 * still yields a stop record under user 1001, and a second update sends the stored stamp and gets
 * nothing new.
 */
package com.lansatra.mynec.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.DailyTaskSynchronizedActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.TaskActivity;
import com.lansatra.mynec.javaBean.BuildAddressBean;
import com.lansatra.mynec.javaBean.BuildAddressChildBean;
import com.lansatra.mynec.javaBean.CacheRouteStandardsChildBean;
import com.lansatra.mynec.javaBean.DeviceListBean;
import com.lansatra.mynec.javaBean.MeterRuleBean;
import com.lansatra.mynec.javaBean.MeterRuleChildBean;
import com.lansatra.mynec.javaBean.RouteStandardsChildBean;
import com.lansatra.mynec.javaBean.RouteTaskCommitBean;
import com.lansatra.mynec.javaBean.TaskCacheBean;
import com.lansatra.mynec.sql.UserInformationBean;

import org.junit.Test;
import org.litepal.crud.DataSupport;

import java.util.List;

/** The full task download (TaskCacheManager.loadTasks) into LitePal. */
public class TaskDownloadTest extends DailyTestBase {

    @Test
    public void fullTaskDownloadStoresTasksBuildingsDevicesStandardsAndMeterRules() {
        TaskActivity tasks = openTasks();
        download(tasks);

        // Five tasks come down; taskIds() sorts them so the order they were stored in does not
        // matter.
        assertEquals(List.of("301", "303", "304", "401", "403"), taskIds());
        BuildAddressBean building = DataSupport.where("RTASK_ID = ?", "301").findFirst(BuildAddressBean.class, true);
        assertEquals("1号楼", building.getBUILDING_NAME());
        assertEquals(2, building.getAddress().size());
        BuildAddressChildBean room = DataSupport.where("RTASK_ID = ? and ADDRESS_ID = ?", "301", "11").findFirst(BuildAddressChildBean.class);
        assertEquals(3, room.getAllCount()); // standards 1001, 1002 (device 101) and 1003 (102)
        assertEquals(3, DataSupport.where("RTASK_ID = ?", "301").find(DeviceListBean.class).size());
        // Task 301 has four standards stored in all, against the three counted at address 11.
        assertEquals(4, DataSupport.where("TASK_ID = ?", "301").find(RouteStandardsChildBean.class).size());
        MeterRuleBean meter = DataSupport.where("task_id = ? and device_code = ?", "401", "DEV-0104").findFirst(MeterRuleBean.class, true);
        assertEquals(2, meter.getRule_list().size());
        MeterRuleChildBean voltage = DataSupport.where("rule_id = ?", "2001").findFirst(MeterRuleChildBean.class);
        assertEquals("230", voltage.getAlarm_max());
        assertEquals("配电室总电表", voltage.getDevice_name());
        // A download leaves a lock-in time stamp, which the second update sends back.
        assertNotNull(lockinTime());
    }

    @Test
    public void aStoppedDeviceGetsStopRecordsAndItsStandardsAreSetAside() {
        stopDevice102OnTheServer();
        TaskActivity tasks = openTasks();
        download(tasks);

        // Device 102 comes down with the server's use state 51, its standards leave the task's
        // list, and standard 1003 appears in the set-aside table.
        assertEquals("51", DataSupport.where("RTASK_ID = ? and DEVICE_ID = ?", "301", "102").findFirst(DeviceListBean.class).getUSE_STATE());
        assertTrue(DataSupport.where("TASK_ID = ? and DEVICE_ID = ?", "301", "102").find(RouteStandardsChildBean.class).isEmpty());
        assertEquals("1003", DataSupport.findAll(CacheRouteStandardsChildBean.class).get(0).getSTANDARD_ID());
        List<RouteTaskCommitBean> stops = DataSupport.where("STANDARD_ID = ?", "1003").find(RouteTaskCommitBean.class);
        assertEquals(1, stops.size());
        assertEquals("APP停用", stops.get(0).getPRECORD_DATA());
        // The stop record is sent at once; the server counts standard 1003 as done.
        waitFor(() -> server.store.find("routeRecords", "STANDARD_ID", "1003") != null);
    }

    @Test
    public void aDownloadWithNoStoredUserForTheSessionStillStoresTheTasksAndStopRecords() {
        stopDevice102OnTheServer();
        TaskActivity tasks = openTasks();
        // The stored users are deleted after the task screen is open, so the download runs with
        // none on record.
        DataSupport.deleteAll(UserInformationBean.class);
        DailyTaskSynchronizedActivity sync = openSync(tasks);
        sync.findViewById(R.id.tv_sychronized_task_update).performClick();

        // Waits for both the stop record on the server and the time request, so the download has
        // run through before the checks.
        waitFor(() -> server.store.find("routeRecords", "STANDARD_ID", "1003") != null
                && !server.received("/appRoutTask/getTime").isEmpty());
        // The stop record still carries user id 1001 with the user table empty.
        assertEquals("1001", DataSupport.where("STANDARD_ID = ?", "1003").findFirst(RouteTaskCommitBean.class).getUserId());
        assertEquals(List.of("301", "303", "304", "401", "403"), taskIds());
    }

    @Test
    public void aSecondUpdateSendsTheTimeStampAndGetsOnlyChangedTasks() {
        TaskActivity tasks = openTasks();
        download(tasks);
        String stamp = lockinTime();

        DailyTaskSynchronizedActivity sync = openSync(tasks);
        sync.findViewById(R.id.tv_sychronized_task_update).performClick();
        waitForToast("暂无数据可更新");
        List<backend.Req> asked = server.received("/appRoutTask/listTask");
        // The last listTask request carries the stamp from the first download, while the first
        // request carried none.
        assertEquals(stamp, asked.get(asked.size() - 1).param("LOCKIN_TIME"));
        assertNull(asked.get(0).param("LOCKIN_TIME"));
        assertEquals(List.of("301", "303", "304", "401", "403"), taskIds());
    }

    /** The server holds device 102 as switched off (51), so the download finds it stopped. */
    private void stopDevice102OnTheServer() {
        JsonObject off = new JsonObject();
        off.addProperty("deviceId", "102");
        off.addProperty("useState", "51");
        // The switch is inserted keyed on id in the test server's store.
        server.store.insert("deviceSwitches", off, "id");
    }

    /** The ids of the stored tasks that came from the download (the main screen stores its overdue ones too, without ISDELETED). */
    private static List<String> taskIds() {
        List<String> ids = new java.util.ArrayList<>();
        for (TaskCacheBean t : DataSupport.where("ISDELETED = ?", "N").find(TaskCacheBean.class)) ids.add(t.getRTASK_ID());
        // sort(null) uses the ids' natural string order, so 301 comes before 303 and 401 before
        // 403.
        ids.sort(null);
        return ids;
    }
}
