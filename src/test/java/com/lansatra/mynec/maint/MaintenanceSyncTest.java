/*
 * Exercises the upload of maintenance results stored locally with COMMMIT_STATE 2, and the
 * download that follows it, both through the current tab of the maintenance home and through the
 * sync screen. Tests seed rows with unsent(...) and open a screen. They wait with waitForDownload,
 * which polls the stored user's MATENANCE_LOCKIN_TIME stamp that the download leaves behind. The
 * assertions compare the local state (1 once sent) and record ids with the server's maintRecords
 * store and its received requests. offline() cuts the network to show that nothing is sent and the
 * row stays pending.
 */
package com.lansatra.mynec.maint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.MainActivity;
import com.lansatra.mynec.activity.homefuntions.maintenance.activity.MaintenanceTaskSychronizedActivity;
import com.lansatra.mynec.activity.homefuntions.maintenance.activity.TaskMaintenanceActivity;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceCommitBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceStandardBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceTaskBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.fragments.CurrentMaintenanceFragment;
import com.lansatra.mynec.sql.UserInformationBean;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Results saved offline go up when the current tab opens online or from the
 * sync screen, which also downloads everything again; without a network nothing is sent.
 */
public class MaintenanceSyncTest extends MaintTestBase {

    /** A result saved offline earlier (state 2) by zhangsan. */
    private static MaintenanceCommitBean unsent(String item, String device, String result) {
        // Builds a commit row for task MT101 as user 1001, in state 2, which is the value the
        // upload picks up. DEVICE_ID is the device code without its first five characters, so
        // F0000503 gives 503.
        MaintenanceCommitBean bean = new MaintenanceCommitBean();
        bean.setMTASK_ID("MT101");
        bean.setITEM_ID(item);
        bean.setDEVICE_CODE(device);
        bean.setDEVICE_ID(device.substring(5));
        bean.setMATTER_LEVEL("维保项");
        bean.setMATTER_RESULT(result);
        bean.setISIMPORTANT("N");
        bean.setDATA_TYPE("终端录入");
        // MRECORD_ID starts empty. The first test later compares it with the id the server stored,
        // which shows the upload writes that id back.
        bean.setMRECORD_ID("");
        bean.setMRECORD_HANDLE_ID("1001");
        bean.setMRECORD_HANDLE_NAME("张三");
        bean.setMRECORD_TIME("2024-05-06 09:00:00");
        bean.setCOMMMIT_STATE(2);
        // Asserting on save stops the test at once if the row cannot be written, instead of
        // failing later on a count.
        assertTrue(bean.save());
        return bean;
    }

    private static void waitForDownload() {
        // findFirst yields null when there is no zhangsan row, so this wait needs a stored user.
        // The test that deletes users waits on getTime requests instead.
        waitFor(() -> DataSupport.where("loginName = ?", "zhangsan").findFirst(UserInformationBean.class)
                .getMATENANCE_LOCKIN_TIME() != null);
    }

    @Test
    public void theCurrentTabUploadsUnsentResultsBeforeItDownloads() {
        // Seeded before the screen opens, so the tab finds the row on its first load.
        unsent("9005", "F0000503", "钢丝绳正常");
        TaskMaintenanceActivity home = (TaskMaintenanceActivity) openFromHome(TILE_MAINTENANCE);
        fragment(home.getSupportFragmentManager(), CurrentMaintenanceFragment.class);
        waitForDownload();
        MaintenanceCommitBean sent = DataSupport.findAll(MaintenanceCommitBean.class).get(0);
        // State 1 marks the row as sent, and the local MRECORD_ID must equal the id the server
        // stored for item 9005.
        assertEquals(1, sent.getCOMMMIT_STATE());
        assertEquals(sent.getMRECORD_ID(), server.store.find("maintRecords", "ITEM_ID", "9005").get("MRECORD_ID").getAsString());
        // A send started from the tab goes out with multiple=N, while the sync screen's commit
        // below uses Y.
        assertEquals("N", server.received("/apiMainTenanceTask/saveRecord").get(0).param("multiple"));
        assertEquals("MT101", server.received("/appMainTenanceTask/updateMaintenanceCountAndStatus").get(0).param("task_id"));
        // The download that follows no longer hands out the recorded standard.
        assertEquals(0, DataSupport.where("ITEM_ID = ?", "9005").find(MaintenanceStandardBean.class).size());
    }

    @Test
    public void leavingBeforeTheUploadAnswersIsQuiet() {
        MainActivity main = login();
        unsent("9005", "F0000503", "钢丝绳正常");
        synchronized (server) { // the server answers only once the screen is gone
            Robolectric.buildActivity(TaskMaintenanceActivity.class, new Intent(main, TaskMaintenanceActivity.class))
                    .setup().pause().stop().destroy();
            // Waiting inside the block shows the request arrived after the screen was destroyed.
            // Leaving the block lets the reply reach a screen that is already gone.
            waitFor(() -> !server.received("/apiMainTenanceTask/saveRecord").isEmpty());
        }
        waitForDownload();
        waitFor(() -> true);
        // The late reply must still mark the row as sent, and the test passes only if handling
        // that reply raises nothing.
        assertEquals(1, DataSupport.findAll(MaintenanceCommitBean.class).get(0).getCOMMMIT_STATE());
    }

    @Test
    public void withoutANetworkTheCurrentTabShowsTheStoredTasksOnly() {
        MainActivity main = login();
        // The task window spans all of today in local time, so the task runs now whenever the test
        // is executed.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        MaintenanceTaskBean stored = new MaintenanceTaskBean();
        stored.setMTASK_ID("MT101");
        stored.setMTASK_NAME("1号楼配电房月度维保");
        stored.setMTASK_ITEM("1");
        stored.setMTASK_ESTATE("已发布");
        stored.setMTASK_STIME(today + " 00:00");
        stored.setMTASK_ETIME(today + " 23:59");
        // TASK_USER_ID 1001 is the same handle id that unsent uses, so the current tab keeps this
        // task.
        stored.setTASK_USER_ID("1001");
        assertTrue(stored.save());
        unsent("9005", "F0000503", "钢丝绳正常");
        offline();
        // The count is taken after offline(), so any later upload or download request would show
        // up as a difference.
        int requests = server.received().size();

        TaskMaintenanceActivity home = (TaskMaintenanceActivity) openFromHome(main, TILE_MAINTENANCE);
        CurrentMaintenanceFragment current = fragment(home.getSupportFragmentManager(), CurrentMaintenanceFragment.class);
        waitForToast("当前网络异常，请检查网络!");
        waitFor(() -> items(rows(current)) == 1);
        assertEquals(requests, server.received().size());
        // The row is still in state 2, so it stays pending for a later send.
        assertEquals(2, DataSupport.findAll(MaintenanceCommitBean.class).get(0).getCOMMMIT_STATE());
    }

    @Test
    public void theSyncScreenCommitsThePendingResultsAndDownloadsAgain() {
        TaskMaintenanceActivity home = (TaskMaintenanceActivity) openFromHome(TILE_MAINTENANCE);
        fragment(home.getSupportFragmentManager(), CurrentMaintenanceFragment.class);
        // The download runs first, so both results seeded afterwards count as pending and the
        // later update has a stamp to send.
        waitForDownload();
        // Two results saved offline since.
        unsent("9005", "F0000503", "钢丝绳正常");
        unsent("9004", "F0000502", "螺栓已紧固");

        click(home, R.id.tv_right_text_title_bar);
        MaintenanceTaskSychronizedActivity sync = next(home);
        assertEquals("维保任务同步", text(sync, R.id.tv_title_bar));
        // The alarm counts the state-2 rows, two here.
        assertEquals("您有2条数据待提交！", text(sync, R.id.tv_synchronized_alarm));
        click(sync, R.id.tv_sychronized_task_commit);
        waitForToast("任务数据提交成功");
        assertEquals(2, DataSupport.where("COMMMIT_STATE = 1").find(MaintenanceCommitBean.class).size());
        // Sync commits carry multiple=Y, and each of the two pending rows produces one such
        // saveRecord request.
        assertEquals(2, server.received("/apiMainTenanceTask/saveRecord").stream().filter(r -> "Y".equals(r.param("multiple"))).count());
        assertEquals("MT101", server.received("/appMainTenanceTask/updateMaintenanceCountAndStatus").get(0).param("task_id"));

        // Saving the current count lets the next asserts pick out exactly the request the update
        // button sends, at index lists.
        int lists = server.received("/appMainTenanceTask/newListTask").size();
        click(sync, R.id.tv_sychronized_task_update);
        waitForToast("数据更新成功");
        assertEquals(lists + 1, server.received("/appMainTenanceTask/newListTask").size());
        // Asked with the stamp of the last download: only the task changed since comes back.
        assertTrue(server.received("/appMainTenanceTask/newListTask").get(lists).param("LOCKIN_TIME") != null);
        // Item 9004, now recorded, no longer comes back among MT101's standards.
        assertEquals(0, DataSupport.where("MTASK_ID = ? and ITEM_ID = ?", "MT101", "9004").find(MaintenanceStandardBean.class).size());
    }

    @Test
    public void withNoStoredUserForTheSessionTheTabAndTheSyncScreenStillDownload() {
        MainActivity main = login();
        // With no UserInformationBean rows, waitForDownload cannot be used. The test waits on
        // getTime requests instead, and two of them mean both the tab and the sync screen
        // downloaded.
        DataSupport.deleteAll(UserInformationBean.class);
        TaskMaintenanceActivity home = (TaskMaintenanceActivity) openFromHome(main, TILE_MAINTENANCE);
        fragment(home.getSupportFragmentManager(), CurrentMaintenanceFragment.class);
        waitFor(() -> !server.received("/appRoutTask/getTime").isEmpty());
        assertTrue(DataSupport.where("MTASK_ID = ?", "MT101").findFirst(MaintenanceTaskBean.class) != null);

        click(home, R.id.tv_right_text_title_bar);
        MaintenanceTaskSychronizedActivity sync = next(home);
        click(sync, R.id.tv_sychronized_task_update);
        waitForToast("数据更新成功");
        waitFor(() -> server.received("/appRoutTask/getTime").size() == 2);
    }

    @Test
    public void theSyncScreenOffersNothingWithoutPendingResultsAndNeedsANetwork() {
        TaskMaintenanceActivity home = (TaskMaintenanceActivity) openFromHome(TILE_MAINTENANCE);
        fragment(home.getSupportFragmentManager(), CurrentMaintenanceFragment.class);
        waitForDownload();
        click(home, R.id.tv_right_text_title_bar);
        MaintenanceTaskSychronizedActivity sync = next(home);
        // The rl_bg view is visible when nothing is pending, before the commit button is tried.
        assertTrue(shown(sync.findViewById(R.id.rl_bg)));
        click(sync, R.id.tv_sychronized_task_commit);
        waitForToast("暂无数据可提交");

        offline();
        click(sync, R.id.tv_sychronized_task_update);
        // The toast is read at once, without waiting. newListTask stays at the single request the
        // tab made, so no update was sent.
        assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.received("/appMainTenanceTask/newListTask").size());
    }
}
