/*
 * Exercises work-order creation from two places. From an inspection, orderFromStandard marks the
 * first standard of device 101 abnormal, opens the order screen from the intent it fired and fills
 * in a remark. Online, the order lands on the server and its id comes back onto the standard;
 * offline, it is kept as an AbnormalOrderBean and sent once a connectivity broadcast follows. From
 * the home grid, the abnormal-device tab is used to order a device that has no work order yet, and
 * the stored abnormal count must then match the server's open devices.
 */
package com.lansatra.mynec.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.MainActivity;
import com.lansatra.mynec.activity.homefuntions.abnormal_task.activity.AbnormalTaskActivity;
import com.lansatra.mynec.activity.homefuntions.abnormal_task.fragment.AbnormalDeviceFragment;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.AbnormalSendOrderActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.RouteStandardTaskActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.SendTaskOrderActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.TaskActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.adapter.RouteStandardExpandAdapter;
import com.lansatra.mynec.fragment.HomePageFragment;
import com.lansatra.mynec.javaBean.AbnormalCountBean;
import com.lansatra.mynec.javaBean.AbnormalOrderBean;
import com.lansatra.mynec.javaBean.ExceptionDeviceBean;
import com.lansatra.mynec.javaBean.RouteStandardsChildBean;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;

/**
 * A work order made from an abnormal inspection standard (SendTaskOrderActivity),
 * online and offline, and an order for an abnormal device (AbnormalSendOrderActivity).
 */
public class WorkOrderTest extends DailyTestBase {

    /**
     * Set by orderFromStandard and read later when the order's result is handed back to the
     * inspection screen, so that helper must run first.
     */
    private Intent orderIntent;

    /** Finds 外观 of 1#变压器 abnormal and opens 创建工单 for it. */
    private SendTaskOrderActivity orderFromStandard(RouteStandardTaskActivity inspection) {
        ExpandableListView standards = inspection.findViewById(R.id.elv_record_task_polling);
        RouteStandardExpandAdapter adapter = (RouteStandardExpandAdapter) standards.getExpandableListAdapter();
        // getChildView with a null convertView builds a fresh row for group 0, child 0; clicking
        // its abnormal button changes the adapter's state.
        adapter.getChildView(0, 0, true, null, standards).findViewById(R.id.bt_record_polling_abnormal).performClick();
        // Built again after the click so the row reflects that state, in which the create-order
        // button is expected to be visible.
        View item = adapter.getChildView(0, 0, true, null, standards);
        assertEquals(View.VISIBLE, item.findViewById(R.id.bt_polling_task_createOrder).getVisibility());
        item.findViewById(R.id.bt_polling_task_createOrder).performClick();
        // next returns the intent the inspection fired; it is kept for receiveResult later.
        orderIntent = next(inspection);
        assertEquals(SendTaskOrderActivity.class.getName(), orderIntent.getComponent().getClassName());
        // The order screen is built by hand from that intent, since the test drives each activity
        // itself.
        SendTaskOrderActivity order = Robolectric.buildActivity(SendTaskOrderActivity.class, orderIntent).setup().get();
        // The order name is expected to be prefilled from building, device and standard, joined by
        // arrows.
        assertEquals("1号楼->1#变压器->外观 异常", ((EditText) order.findViewById(R.id.et_send_task_order_name)).getText().toString());
        ((EditText) order.findViewById(R.id.et_send_task_order_remark)).setText("外壳渗油，需更换密封圈");
        return order;
    }

    private RouteStandardTaskActivity inspect101() throws Exception {
        TaskActivity tasks = openTasks();
        // Scans address ADDR-0011 of task 301, opens device DEV-0101 from it and builds the
        // inspection screen from the intent that yields.
        return Robolectric.buildActivity(RouteStandardTaskActivity.class,
                openDevice(scanAddress(tasks, "301", "ADDR-0011"), "DEV-0101")).setup().get();
    }

    @Test
    public void anOrderFromAnAbnormalStandardIsCreatedOnTheServerAndKeptOnTheStandard() throws Exception {
        RouteStandardTaskActivity inspection = inspect101();
        SendTaskOrderActivity order = orderFromStandard(inspection);
        order.findViewById(R.id.bt_send_task_order_commit).performClick();
        // The screen finishing marks the end of the submit, so the server store is read only after
        // it.
        waitFor(order::isFinishing);

        JsonObject created = server.store.find("orders", "WORKORDER_NAME", "1号楼->1#变压器->外观 异常");
        assertEquals("1", created.get("WORKORDER_SOURCE").getAsString());
        assertEquals("外壳渗油，需更换密封圈", created.get("WORKORDER_MEMO").getAsString());
        assertEquals("张三", created.get("WORKORDER_CREATERNAME").getAsString());
        assertEquals("101", created.get("DEVICE_ID").getAsString());
        String orderId = created.get("WORKORDER_ID").getAsString();
        // Result code 20 is the one handed to receiveResult below.
        assertEquals(20, shadowOf(order).getResultCode());
        // Sent online, so no order is kept for later sending.
        assertTrue(DataSupport.findAll(AbnormalOrderBean.class).isEmpty());

        // Back on the inspection: the standard keeps the order, and its record carries it.
        shadowOf(inspection).receiveResult(orderIntent, 20, shadowOf(order).getResultIntent());
        // The standard's ORDER_ID must equal the WORKORDER_ID the server gave out.
        assertNotNull(DataSupport.where("STANDARD_ID = ? and ORDER_ID = ?", "1001", orderId).findFirst(RouteStandardsChildBean.class));
    }

    @Test
    public void anOrderMadeOfflineIsKeptAndSentWithTheOtherRecords() throws Exception {
        RouteStandardTaskActivity inspection = inspect101();
        // Switched off after the inspection is open but before the order screen, so only the
        // submit runs without network.
        network(false);
        SendTaskOrderActivity order = orderFromStandard(inspection);
        order.findViewById(R.id.bt_send_task_order_commit).performClick();
        waitForToast("无网络,记录已保存至本地");
        // With no server reply, the result carries orderId -2 instead of a server id.
        assertEquals("-2", shadowOf(order).getResultIntent().getStringExtra("orderId"));
        AbnormalOrderBean kept = DataSupport.findAll(AbnormalOrderBean.class).get(0);
        assertEquals("1001", kept.getStandardId());
        assertEquals("张三", kept.getCreateName());
        // Nothing was posted while offline.
        assertTrue(server.received("/apiRoutTask/saveOrder").isEmpty());

        network(true);
        // Network is back and a connectivity broadcast is sent; the kept order is expected to go
        // out then, emptying the AbnormalOrderBean table.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> DataSupport.findAll(AbnormalOrderBean.class).isEmpty());
        JsonObject created = server.store.find("orders", "WORKORDER_NAME", "1号楼->1#变压器->外观 异常");
        assertEquals("张三", created.get("WORKORDER_CREATERNAME").getAsString());
        // The request also carries the station name.
        assertEquals("东区物业服务站", server.received("/apiRoutTask/saveOrder").get(0).param("stationName"));
    }

    @Test
    public void anOrderForAnAbnormalDeviceIsCreatedAndTheAbnormalCountDrops() {
        MainActivity main = login();
        waitFor(() -> find(main.getSupportFragmentManager(), HomePageFragment.class) != null
                && find(main.getSupportFragmentManager(), HomePageFragment.class).getView() != null);
        GridView grid = find(main.getSupportFragmentManager(), HomePageFragment.class).getView().findViewById(R.id.gv_home_page_functions);
        // Cell 1 of the home grid starts the activity whose intent builds the abnormal task screen
        // next.
        tap(grid, 1);
        AbnormalTaskActivity abnormal = Robolectric.buildActivity(AbnormalTaskActivity.class, next(main)).setup().get();
        ((ViewPager) abnormal.findViewById(R.id.vp_vp_with_tab)).setCurrentItem(1);
        // Page 1 was just selected; the wait lets its fragment create its view.
        waitFor(() -> find(abnormal.getSupportFragmentManager(), AbnormalDeviceFragment.class).getView() != null);
        ListView devices = ((PullToRefreshListView) find(abnormal.getSupportFragmentManager(), AbnormalDeviceFragment.class)
                .getView().findViewById(R.id.lv_pull_to_refresh)).getRefreshableView();
        // Waits until the device list has more than two rows before scanning it.
        waitFor(() -> devices.getAdapter() != null && devices.getAdapter().getCount() > 2);
        // Scanning starts at 1, after the header row, and stops at the first device whose
        // workorderId is -1.
        int row = 1;
        while (!"-1".equals(((ExceptionDeviceBean) devices.getAdapter().getItem(row)).getWorkorderId())) row++;
        ExceptionDeviceBean device = (ExceptionDeviceBean) devices.getAdapter().getItem(row);
        // A fresh view of that row is built so its order-state control can be clicked.
        devices.getAdapter().getView(row, null, devices).findViewById(R.id.item_abn_order_state).performClick();

        AbnormalSendOrderActivity order = Robolectric.buildActivity(AbnormalSendOrderActivity.class, next(abnormal)).setup().get();
        ((EditText) order.findViewById(R.id.et_order_instructe)).setText("请尽快处理");
        order.findViewById(R.id.btn_abnormal_send_order).performClick();
        waitFor(order::isFinishing);

        // The new order is found on the server by the chosen device's id.
        JsonObject created = server.store.find("orders", "DEVICE_ID", device.getDeviceId());
        assertEquals("请尽快处理", created.get("WORKORDER_MEMO").getAsString());
        // The server's exception device row is expected to carry the new order's id.
        assertEquals(created.get("WORKORDER_ID").getAsString(),
                server.store.find("exceptionDevices", "deviceId", device.getDeviceId()).get("workorderId").getAsString());
        // The abnormal count is asked for again and no longer holds this device.
        waitFor(() -> DataSupport.where("name = ?", "abnormalDevice").findFirst(AbnormalCountBean.class) != null
                && server.received("/routEDevice/listExceptionDevices").size() >= 2);
        // Counts the server's devices for user 1001 at station 1 that still have workorderId -1;
        // the ordered device no longer matches, so the stored count should fall to this number.
        long open = server.store.where("exceptionDevices", d -> "1001".equals(d.get("userId").getAsString())
                && "1".equals(d.get("stationId").getAsString()) && "-1".equals(d.get("workorderId").getAsString())).size();
        // Polled until the stored count equals the server figure, since it can still hold the
        // older value right after the second request is sent.
        waitFor(() -> DataSupport.where("name = ?", "abnormalDevice").findFirst(AbnormalCountBean.class).getCount() == open);
    }
}
