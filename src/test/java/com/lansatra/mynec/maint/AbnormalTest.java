/*
 * Tests the abnormal-management home and its two tabs, the overdue tasks and the abnormal devices.
 * The badges show counts the main screen stored locally at login, and the home re-reads them when
 * a StringPair event arrives. The task tab lists cached overdue tasks, refreshes them on a pull
 * even when the server answers with its login page, and sends a pending row to
 * OvertimeTaskApprovalActivity. The device tab loads from the server online, or from local records
 * marked for rectification offline. A device with a work order opens a detail screen whose accept
 * button calls the dispatch service.
 */
package com.lansatra.mynec.maint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.abnormal_task.activity.AbnormalDeviceInfoActivity;
import com.lansatra.mynec.activity.homefuntions.abnormal_task.activity.AbnormalTaskActivity;
import com.lansatra.mynec.activity.homefuntions.abnormal_task.fragment.AbnormalDeviceFragment;
import com.lansatra.mynec.activity.homefuntions.abnormal_task.fragment.AbnormalTaskFragment;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.AbnormalSendOrderActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.OvertimeTaskApprovalActivity;
import com.lansatra.mynec.b.StringPair;
import com.lansatra.mynec.javaBean.AbnormalCountBean;
import com.lansatra.mynec.javaBean.ExceptionDeviceBean;
import com.lansatra.mynec.javaBean.RouteTaskCommitBean;
import com.lansatra.mynec.javaBean.TaskCacheBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.litepal.crud.DataSupport;

/**
 * The abnormal home with its badges, the overdue tasks, the abnormal devices (from the
 * server, or from the local records offline) and an abnormal device's work order.
 */
public class AbnormalTest extends MaintTestBase {

    /** The badge number a tab shows (QBadgeView describes itself with it); null for none. */
    private static String badge(AbnormalTaskActivity home, int tab) {
        // The tab's custom view holds the title; its parent frame also holds the badge.
        View title = ((TabLayout) home.findViewById(R.id.tl_vp_with_tab)).getTabAt(tab).getCustomView();
        View frame = (View) title.findViewById(R.id.tv_title).getParent();
        // Child 1 is taken as the badge, so the badge must sit after the title in that frame.
        View badge = ((android.view.ViewGroup) frame).getChildAt(1);
        return badge.getContentDescription() == null ? null : badge.getContentDescription().toString();
    }

    private static int count(String name) {
        // Counts are keyed by name, station 1 and user 1001. With no matching row, findFirst gives
        // null and getCount throws, failing the test.
        return DataSupport.where("name = ? and stationId = ? and userId = ?", name, "1", "1001")
                .findFirst(AbnormalCountBean.class).getCount();
    }

    private static AbnormalTaskActivity openAbnormal() {
        // The cast checks that the abnormal tile opens AbnormalTaskActivity.
        return (AbnormalTaskActivity) openFromHome(TILE_ABNORMAL);
    }

    @Test
    public void abnormalHomeShowsTheCountsAsBadgesAndRefreshesThemOnTheEvent() {
        AbnormalTaskActivity home = openAbnormal();
        assertEquals("异常管理", text(home, R.id.tv_title_bar));
        // The counts the main screen stored at login: zhangsan's unapproved overdue tasks and the
        // abnormal devices without a work order.
        assertEquals(2, count("abnormalTask"));
        // Tab 0 shows the task count, tab 1 the device count; both start at 2.
        assertEquals("2", badge(home, 0));
        assertEquals("2", badge(home, 1));

        // The stored count changes first and the event comes second. The badge then reads 5, so
        // the home takes the badge from the stored row when the event arrives.
        AbnormalCountBean devices = DataSupport.where("name = ?", "abnormalDevice").findFirst(AbnormalCountBean.class);
        devices.setCount(5);
        devices.update(devices.getId());
        EventBus.getDefault().post(new StringPair("东区物业服务站", "1"));
        assertEquals("5", badge(home, 1));
    }

    @Test
    public void aPullAnsweredWithTheLoginPageStillEnds() {
        AbnormalTaskActivity home = openAbnormal();
        AbnormalTaskFragment tasks = fragment(home.getSupportFragmentManager(), AbnormalTaskFragment.class);
        // These lists count rows from position 1, since getItem(1) below is the first task.
        waitFor(() -> items(rows(tasks)) == 2);
        server.reset(); // the session ends: the server answers with its login page
        pullDown(refresh(tasks));
        // The refresh must end, and the stored count must stay 2, even though the answer carried
        // no task data.
        waitFor(() -> !refresh(tasks).isRefreshing());
        assertEquals(2, count("abnormalTask"));
    }

    @Test
    public void abnormalTasksListTheStoredOverdueTasksPullFetchesThemAndAPendingOneGoesToApproval() {
        AbnormalTaskActivity home = openAbnormal();
        AbnormalTaskFragment tasks = fragment(home.getSupportFragmentManager(), AbnormalTaskFragment.class);
        // Stored by the main screen: zhangsan's overdue tasks not yet sent for approval.
        waitFor(() -> items(rows(tasks)) == 2);
        ListView list = rows(tasks);
        // A row without a manager is one not yet sent for approval; its commit button is used
        // below.
        TaskCacheBean first = (TaskCacheBean) list.getAdapter().getItem(1);
        assertEquals(null, first.getManager_id());
        // Requests already made when the screen opened are counted, so the wait below looks for
        // exactly one more.
        int asked = server.received("/appOutTimeRoutTask/getOutTimeTaskByUserId").size();

        pullDown(refresh(tasks));
        waitFor(() -> server.received("/appOutTimeRoutTask/getOutTimeTaskByUserId").size() == asked + 1);
        // Index asked is the request the pull made, sent for user 1001.
        assertEquals("1001", server.received("/appOutTimeRoutTask/getOutTimeTaskByUserId").get(asked).param("userId"));
        waitFor(() -> !refresh(tasks).isRefreshing());
        // The cache holds three tasks, while the list and the count stay at two.
        assertEquals(3, DataSupport.findAll(TaskCacheBean.class).size()); // replaced, not added twice
        assertEquals(2, count("abnormalTask"));
        for (int i = 1; i <= 2; i++) { // 304 (route) and 403 (meter)
            // The type label depends on the task id: 304 is the route task, the other row the
            // meter task.
            boolean route = "304".equals(((TaskCacheBean) list.getAdapter().getItem(i)).getRTASK_ID());
            assertEquals(route ? "巡检任务超时" : "抄表任务超时",
                    ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_task_type)).getText().toString());
        }

        View row = list.getAdapter().getView(1, null, list);
        TextView commit = row.findViewById(R.id.tv_item_daily_task_overtime_commit);
        assertEquals("提交审批", commit.getText().toString());
        click(commit);
        Intent approval = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(OvertimeTaskApprovalActivity.class.getName(), approval.getComponent().getClassName());
        // Both extras come from the row's bean; the numeric RTASK_TYPE is passed as a string.
        assertEquals(first.getRTASK_ID(), approval.getStringExtra("taskId"));
        assertEquals(String.valueOf(first.getRTASK_TYPE()), approval.getStringExtra("overtype"));
    }

    @Test
    public void abnormalDevicesComeFromTheServerAndTheirButtonSendsAnOrder() {
        AbnormalTaskActivity home = openAbnormal();
        ((ViewPager) home.findViewById(R.id.vp_vp_with_tab)).setCurrentItem(1);
        // Devices live on page 1; the page is selected before the fragment is looked up.
        AbnormalDeviceFragment devices = fragment(home.getSupportFragmentManager(), AbnormalDeviceFragment.class);
        waitFor(() -> items(rows(devices)) == 3);
        ListView list = rows(devices);
        assertEquals("1号变压器", ((ExceptionDeviceBean) list.getAdapter().getItem(1)).getDeviceName());

        click(list.getAdapter().getView(1, null, list).findViewById(R.id.item_abn_order_state));
        // Unlike the commit button above, this one starts the screen plainly, not for a result.
        Intent send = shadowOf(home).getNextStartedActivity();
        assertEquals(AbnormalSendOrderActivity.class.getName(), send.getComponent().getClassName());
        assertEquals("301", send.getStringExtra("deviceId"));
        assertEquals("R101", send.getStringExtra("taskId"));
    }

    @Test
    public void abnormalDevicesOfflineComeFromTheRecordsMarkedForRectification() {
        // Logging in without opening the home lets the records be saved before the device tab
        // reads them.
        com.lansatra.mynec.activity.MainActivity main = login();
        RouteTaskCommitBean record = new RouteTaskCommitBean();
        record.setRTASK_ID("R101");
        // The trailing newline is dropped in the row shown below.
        record.setDeviceName("3#冷却塔\n");
        record.setAddress("东区/屋顶");
        record.setPRECORD_CHECK("风机");
        record.setPRECORD_IS_RECT("Y");
        assertTrue(record.save());
        RouteTaskCommitBean fine = new RouteTaskCommitBean();
        fine.setDeviceName("4#冷却塔");
        // Marked "N", so it is left out: the offline list has one row.
        fine.setPRECORD_IS_RECT("N");
        assertTrue(fine.save());
        waitFor(() -> server.received("/routEDevice/listExceptionDevices").size() == 1); // the main screen's count
        // Offline only after the login count request, so that request is the only one.
        offline();

        AbnormalTaskActivity home = (AbnormalTaskActivity) openFromHome(main, TILE_ABNORMAL);
        AbnormalDeviceFragment devices = fragment(home.getSupportFragmentManager(), AbnormalDeviceFragment.class);
        waitFor(() -> items(rows(devices)) == 1);
        ExceptionDeviceBean row = (ExceptionDeviceBean) rows(devices).getAdapter().getItem(1);
        assertEquals("3#冷却塔", row.getDeviceName());
        assertEquals("东区/屋顶", row.getAddressPath());
        assertEquals("无网络", row.getStatusName());
        // Still one request: the offline list made none.
        assertEquals(1, server.received("/routEDevice/listExceptionDevices").size());
    }

    @Test
    public void anAbnormalDeviceWithAnOrderShowsTheOrderAndItsWorkerAcceptsIt() {
        // The abnormal 1号电梯 is the one with work order 1 (3号楼电梯异响, dispatched to zhangsan).
        server.store.find("exceptionDevices", "deviceId", "303").addProperty("workorderId", "1");
        // Its current dispatch is number 21, so the dispatch and the station (1) can't be mixed up.
        server.store.find("orders", "WORKORDER_ID", "1").addProperty("DISPATCH_ID", "21");
        AbnormalTaskActivity home = openAbnormal();
        ((ViewPager) home.findViewById(R.id.vp_vp_with_tab)).setCurrentItem(1);
        AbnormalDeviceFragment devices = fragment(home.getSupportFragmentManager(), AbnormalDeviceFragment.class);
        waitFor(() -> items(rows(devices)) == 3);
        ListView list = rows(devices);
        // Position 3 is the device 303 given a work order above.
        tap(list, 3);
        AbnormalDeviceInfoActivity detail = next(home);
        assertEquals("异常设备信息", text(detail, R.id.tv_title_bar));
        assertEquals("东区/电梯机房", text(detail, R.id.tv_device_detail_address));
        assertEquals("张三", text(detail, R.id.tv_write_man));
        waitFor(() -> server.received("/appWorkOrderInfo/getOneWorkOrderDetails").size() == 1
                && ((ListView) detail.findViewById(R.id.lv_listView)).getAdapter().getCount() == 2);
        assertEquals("1", server.received("/appWorkOrderInfo/getOneWorkOrderDetails").get(0).param("WORKORDER_ID"));
        // The accept button appears only after the order details have loaded.
        waitFor(() -> shown(detail.findViewById(R.id.bt_item_order_detail_orders)));

        click(detail, R.id.bt_item_order_detail_orders);
        waitForToast("接单成功！");
        assertEquals("1", server.received("/appworkorderdispatch/taking").get(0).param("STATIONID"));
        assertEquals("21", server.received("/appworkorderdispatch/taking").get(0).param("DISPATCH_ID"));
        assertEquals("1", server.received("/appworkorderdispatch/taking").get(0).param("WORKORDER_ID"));
        // Taking the order sets the server's status to 3.
        assertEquals(3, server.store.find("orders", "WORKORDER_ID", "1").get("WORKORDER_STATUS").getAsInt());
        // A second details request follows the accept, so the screen reloads the order.
        waitFor(() -> server.received("/appWorkOrderInfo/getOneWorkOrderDetails").size() == 2);
    }
}
