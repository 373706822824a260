/*
 * Exercises the stop/enable switch in the device list of task 301, both with and without network.
 * toggle102 finds the DEV-0102 row, taps its switch, checks the dialog prompt and confirms.
 * device102 reads that device's row for task 301 back from LitePal. The online test follows one
 * stop and one enable through the server requests, the device's USE_STATE, and the standard rows
 * that move between RouteStandardsChildBean and CacheRouteStandardsChildBean. The offline test
 * checks that a stop made without network is kept as a DeviceStateBean and replayed after a
 * connectivity broadcast.
 */
package com.lansatra.mynec.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.DeviceListActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.TaskActivity;
import com.lansatra.mynec.dialog.DeviceStopDialog;
import com.lansatra.mynec.javaBean.CacheRouteStandardsChildBean;
import com.lansatra.mynec.javaBean.DeviceListBean;
import com.lansatra.mynec.javaBean.DeviceStateBean;
import com.lansatra.mynec.javaBean.RouteStandardsChildBean;
import com.lansatra.mynec.javaBean.RouteTaskCommitBean;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.shadows.ShadowDialog;

/**
 * Stopping and enabling a device during a task (DeviceStopDialog from the device
 * list): its standards are set aside and come back, a stop record is made, and the server is told,
 * at once or when the network returns.
 */
public class DeviceStopTest extends DailyTestBase {

    /** Taps the on/off switch of 低压配电柜 (102) and confirms the dialog. */
    private static void toggle102(DeviceListActivity devices, String prompt) {
        // The adapter of the inner ListView also holds items that are not devices, so the loop
        // below checks the item type before the code.
        ListView list = ((PullToRefreshListView) devices.findViewById(R.id.lv_pull_to_refresh)).getRefreshableView();
        int row = 0;
        // The loop stops at the first DeviceListBean whose code is DEV-0102 and has no upper
        // bound. The device must therefore be in the list.
        while (!(list.getAdapter().getItem(row) instanceof DeviceListBean)
                || !"DEV-0102".equals(((DeviceListBean) list.getAdapter().getItem(row)).getDEVICE_CODE())) row++;
        // getView builds a fresh row for that position. Clicking its switch is what opens the
        // dialog that ShadowDialog returns next.
        list.getAdapter().getView(row, null, list).findViewById(R.id.item_device_switch2).performClick();
        DeviceStopDialog dialog = (DeviceStopDialog) ShadowDialog.getLatestDialog();
        // The same dialog serves both directions, and only its prompt tells them apart. The caller
        // passes the prompt it expects for the switch's current state.
        assertEquals(prompt, ((TextView) dialog.findViewById(R.id.tv_immediate_content2)).getText().toString());
        debounced();
        // The confirm click comes last. Everything the tests check happens only after OK.
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    private static DeviceListBean device102() {
        // Filters on the task as well as the device code, so only the copy of DEV-0102 that
        // belongs to task 301 is read.
        return DataSupport.where("RTASK_ID = ? and DEVICE_CODE = ?", "301", "DEV-0102").findFirst(DeviceListBean.class);
    }

    @Test
    public void stoppingADeviceSetsItsStandardsAsideAndTellsTheServerThenEnablingBringsThemBack() throws Exception {
        TaskActivity tasks = openTasks();
        DeviceListActivity devices = scanAddress(tasks, "301", "ADDR-0011");
        toggle102(devices, "是否停用设备?");
        waitFor(() -> !server.received("/api/device/disabled").isEmpty());
        // The stop request names the device by id "102", not by its code DEV-0102.
        assertEquals("102", server.received("/api/device/disabled").get(0).param("deviceIds"));
        assertEquals("51", device102().getUSE_STATE());
        // After a stop, none of device 102's standards are left among task 301's live standards. A
        // cached copy carries standard 1003 instead.
        assertTrue(DataSupport.where("TASK_ID = ? and DEVICE_ID = ?", "301", "102").find(RouteStandardsChildBean.class).isEmpty());
        assertEquals("1003", DataSupport.findAll(CacheRouteStandardsChildBean.class).get(0).getSTANDARD_ID());
        // The stop record goes to the server, which counts 1003 as done.
        waitFor(() -> server.store.find("routeRecords", "STANDARD_ID", "1003") != null);
        // The local stop record for standard 1003 is a RouteTaskCommitBean. Its PRECORD_DATA is
        // "APP停用".
        assertEquals("APP停用", DataSupport.where("STANDARD_ID = ?", "1003").findFirst(RouteTaskCommitBean.class).getPRECORD_DATA());

        toggle102(devices, "是否启用设备?");
        waitFor(() -> !server.received("/api/device/enabled").isEmpty());
        assertEquals("102", server.received("/api/device/enabled").get(0).param("deviceIds"));
        assertEquals("50", device102().getUSE_STATE());
        // Enabling is asynchronous, so the test waits until exactly one standard row for device
        // 102 is back in task 301. That row is 1003, with USE_STATE 启用.
        waitFor(() -> DataSupport.where("TASK_ID = ? and DEVICE_ID = ?", "301", "102").find(RouteStandardsChildBean.class).size() == 1);
        assertEquals("启用", DataSupport.where("STANDARD_ID = ?", "1003").findFirst(RouteStandardsChildBean.class).getUSE_STATE());
    }

    @Test
    public void aDeviceStoppedOfflineIsReportedWhenTheNetworkReturns() throws Exception {
        TaskActivity tasks = openTasks();
        DeviceListActivity devices = scanAddress(tasks, "301", "ADDR-0011");
        // The network is switched off before the toggle, so the stop cannot reach the server.
        network(false);
        toggle102(devices, "是否停用设备?");
        // The offline stop is kept as one DeviceStateBean that carries the new use state.
        waitFor(() -> DataSupport.findAll(DeviceStateBean.class).size() == 1);
        assertEquals("51", DataSupport.findAll(DeviceStateBean.class).get(0).getUseState());
        assertTrue(server.received("/api/device/disabled").isEmpty());

        network(true);
        // Restoring the network alone is not enough for the test. The CONNECTIVITY_ACTION
        // broadcast is what leads to the replay, so it is sent by hand.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The same call the online stop makes.
        waitFor(() -> !server.received("/api/device/disabled").isEmpty());
        assertEquals("102", server.received("/api/device/disabled").get(0).param("deviceIds"));
        // Only the stop that was made is replayed. No enable request follows it.
        assertTrue(server.received("/api/device/enabled").isEmpty());
        // A replayed state is deleted once its report is answered.
        waitFor(() -> DataSupport.findAll(DeviceStateBean.class).isEmpty());
    }
}
