/*
 * Checks the daily-task sync screen against the test server. With network on, its commit button
 * uploads pending inspection records and then the task statistics, and the pending count falls to
 * 0. A record whose photo file is missing still ends the batch, so it can be sent again. Pending
 * maintenance results are left alone, and without network neither commit nor update reaches the
 * server. Most tests start from inspectOffline, which leaves one record pending as the alarm text
 * shows, and switch the network on before opening the screen.
 */
package com.lansatra.mynec.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.DailyTaskSynchronizedActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.TaskActivity;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceCommitBean;
import com.lansatra.mynec.javaBean.RouteTaskCommitBean;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.shadows.ShadowToast;

/** The sync screen (DailyTaskSynchronizedActivity) sends the pending records and the task statistics. */
public class SyncScreenTest extends DailyTestBase {

    @Test
    public void syncScreenCommitsThePendingRecordsThenTheTaskStatistics() throws Exception {
        TaskActivity tasks = inspectOffline();
        network(true);
        DailyTaskSynchronizedActivity sync = openSync(tasks);
        assertEquals("您有1条数据待提交！", ((TextView) sync.findViewById(R.id.tv_synchronized_alarm)).getText().toString());

        sync.findViewById(R.id.tv_sychronized_task_commit).performClick();
        waitForToast("任务数据提交成功");
        // No inspection record of data_type 2 is left unsent once the upload reports success, and
        // standard 1001's record is on the server.
        assertTrue(DataSupport.where("COMMIT_STATE != 1 and data_type = 2").find(RouteTaskCommitBean.class).isEmpty());
        assertEquals("1001", server.store.find("routeRecords", "STANDARD_ID", "1001").get("STANDARD_ID").getAsString());
        waitFor(() -> !server.store.all("taskStatistics").isEmpty());
        JsonObject statistics = server.store.all("taskStatistics").get(0);
        assertEquals("301", statistics.get("TASK_ID").getAsString());
        assertEquals("101", statistics.get("DEVICE_ID").getAsString());
        // 温度 is left on the device, 外观 is recorded.
        assertEquals(1, statistics.get("UN_FINISH_COUNT").getAsInt());
        assertEquals(1, statistics.get("FINISH_COUNT").getAsInt());
    }

    @Test
    public void syncScreenCountsTheRecordsLeftDownToNought() throws Exception {
        TaskActivity tasks = inspectOffline();
        network(true);
        DailyTaskSynchronizedActivity sync = openSync(tasks);
        TextView left = sync.findViewById(R.id.tv_synchronized_alarm);
        sync.findViewById(R.id.tv_sychronized_task_commit).performClick();
        waitFor(() -> !server.store.all("taskStatistics").isEmpty());
        // The reply to the statistics comes after the upload's 数据提交成功.
        waitFor(() -> !"数据提交成功".equals(left.getText().toString()));
        assertEquals("0", left.getText().toString());
    }

    @Test
    public void aRecordWhosePhotoIsGoneFailsAndCanBeCommittedAgain() throws Exception {
        TaskActivity tasks = inspectOffline();
        RouteTaskCommitBean record = DataSupport.where("STANDARD_ID = ?", "1001").findFirst(RouteTaskCommitBean.class);
        // Pointing the record's image at a file that does not exist in the cache directory makes
        // its upload fail.
        record.setRecordImages(new java.io.File(tasks.getCacheDir(), "gone.png").getPath());
        record.save();
        network(true);
        DailyTaskSynchronizedActivity sync = openSync(tasks);
        sync.findViewById(R.id.tv_sychronized_task_commit).performClick();
        waitForToast("任务数据提交成功");
        // The failure is counted, so the batch is over and the button commits the record again.
        assertTrue(sync.findViewById(R.id.tv_sychronized_task_commit).isClickable());
        // Clearing the toasts makes the second waitForToast and the showedToast check see only
        // what the second click shows.
        ShadowToast.reset();
        sync.findViewById(R.id.tv_sychronized_task_commit).performClick();
        waitForToast("任务数据提交成功");
        // No busy message means the first batch was over; the record still ends at COMMIT_STATE 2,
        // not the sent state 1.
        assertFalse(ShadowToast.showedToast("系统正在自动提交"));
        assertEquals(2, DataSupport.where("STANDARD_ID = ?", "1001").findFirst(RouteTaskCommitBean.class).getCOMMIT_STATE());
    }

    @Test
    public void pendingMaintenanceResultsAreLeftToTheMaintenanceSyncScreen() {
        TaskActivity tasks = openTasks();
        MaintenanceCommitBean result = new MaintenanceCommitBean();
        // A maintenance result at state 2 is pending, yet the daily sync screen must find nothing
        // to commit and send no maintenance save.
        result.setCOMMMIT_STATE(2);
        result.setMRECORD_HANDLE_ID("1001");
        result.save();
        DailyTaskSynchronizedActivity sync = openSync(tasks);
        sync.findViewById(R.id.tv_sychronized_task_commit).performClick();
        waitForToast("暂无数据可提交");
        assertTrue(server.received("/apiMainTenanceTask/saveRecord").isEmpty());
    }

    @Test
    public void syncScreenWithoutNetworkSendsNothing() throws Exception {
        TaskActivity tasks = inspectOffline();
        DailyTaskSynchronizedActivity sync = openSync(tasks);
        sync.findViewById(R.id.tv_sychronized_task_commit).performClick();
        waitForToast("请检查网络连接");
        // Update without network is checked by the listTask count staying at one, and commit by no
        // inspection record being sent.
        sync.findViewById(R.id.tv_sychronized_task_update).performClick();
        assertTrue(server.received("/apiRoutTask/saveRoutRecord").isEmpty());
        assertEquals(1, server.received("/appRoutTask/listTask").size());
    }
}
