/*
 * Each test first keeps a route record offline (inspectOffline). It then starts sending, either
 * with a connectivity broadcast or by handing MyPushIntentService a push intent. Success is judged
 * by the local pending records and by what the server received or stored. The static
 * OfflineSubmitter.uploading and failCount fields are read to tell that a batch has ended.
 */
package com.lansatra.mynec.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.RouteStandardTaskActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.TaskActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.adapter.RouteStandardExpandAdapter;
import com.lansatra.mynec.activity.homefuntions.daily_task.upload.OfflineSubmitter;
import com.lansatra.mynec.broadcast.MyPushIntentService;
import com.lansatra.mynec.javaBean.RouteTaskCommitBean;
import com.lansatra.mynec.javaBean.TaskCacheBean;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

/**
 * Records kept while offline are sent later, by the network receiver
 * (OfflineSubmitter.uploadAll) or by a "deviceSwitch" push (DailyTaskUploader.uploadPending); a
 * record the server refuses stays pending and is tried again.
 */
public class BackgroundUploadTest extends DailyTestBase {

    private static List<RouteTaskCommitBean> pending() {
        // Pending means route records (data_type 2) whose COMMIT_STATE is not 1. A refused record
        // has state 2, as checked below.
        return DataSupport.where("COMMIT_STATE != 1 and data_type = 2").find(RouteTaskCommitBean.class);
    }

    @Test
    public void aRecordSavedOfflineIsSentWhenTheNetworkComesBack() throws Exception {
        inspectOffline();
        network(true);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> pending().isEmpty());
        // The regex takes STANDARD_ID from the first request's JSON parameter, turning
        // ...,"STANDARD_ID":"1001",... into 1001.
        assertEquals("1001", server.received("/apiRoutTask/saveRoutRecord").get(0).param("params_json").replaceAll(".*\"STANDARD_ID\":\"(\\d+)\".*", "$1"));
        assertEquals("1", server.store.find("routeRecords", "STANDARD_ID", "1001").get("PRECORD_ID").getAsString());
        // The flag is false again once the batch has finished.
        assertFalse(OfflineSubmitter.uploading);
    }

    @Test
    public void aDeviceSwitchPushSendsThePendingRecords() throws Exception {
        inspectOffline();
        network(true);
        push("deviceSwitch");
        waitFor(() -> pending().isEmpty());
        assertTrue(server.store.find("routeRecords", "STANDARD_ID", "1001") != null);
        // Then the statistics of the task's devices.
        waitFor(() -> !server.received("/appRoutTask/updateRoutTaskCountAndStatus").isEmpty());
        assertEquals("301", server.store.all("taskStatistics").get(0).get("TASK_ID").getAsString());
    }

    @Test
    public void aDeviceSwitchPushWithNothingPendingDownloadsTheTasks() {
        // With nothing kept, the push leads to a download. The test waits until task 401 is cached
        // and lockinTime is set.
        openTasks();
        push("deviceSwitch");
        waitFor(() -> DataSupport.where("RTASK_ID = ?", "401").findFirst(TaskCacheBean.class) != null
                && lockinTime() != null);
    }

    @Test
    public void aRecordTheServerRefusesStaysPendingAndIsTriedAgain() throws Exception {
        inspectOffline();
        // Meanwhile the task was given to 李四: the server refuses zhangsan's record.
        server.store.find("routeTasks", "RTASK_ID", "301").addProperty("receiver", "1002");
        network(true);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The first record of a batch is tried twice at once.
        waitFor(() -> server.received("/apiRoutTask/saveRoutRecord").size() == 2
                && OfflineSubmitter.failCount == 1 && !OfflineSubmitter.uploading);
        assertEquals(2, pending().get(0).getCOMMIT_STATE());

        // Given back to zhangsan, the retry 30 seconds later gets it through.
        server.store.find("routeTasks", "RTASK_ID", "301").addProperty("receiver", "1001");
        // Advances the main looper's clock by 30 s, so the scheduled retry runs without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> pending().isEmpty());
        // The record is stored under zhangsan's id.
        assertEquals("1001", server.store.find("routeRecords", "STANDARD_ID", "1001").get("userNo").getAsString());
    }

    /** An Umeng push with this title reaches the app's push service. */
    private void push(String title) {
        // The extra holds JSON nested under body. For title deviceSwitch it is
        // {"body":{"title":"deviceSwitch","custom":""}}.
        Intent intent = new Intent().putExtra("body", "{\"body\":{\"title\":\"" + title + "\",\"custom\":\"\"}}");
        // The intent is delivered through onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(MyPushIntentService.class, intent).create().startCommand(0, 1);
    }
}
