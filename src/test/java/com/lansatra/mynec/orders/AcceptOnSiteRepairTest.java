/*
 * Drives an order's detail screen through accept, on-site and send-for-repair. After each button
 * the test waits for the toast and the status text, checks the parameters the server received, and
 * checks which buttons are visible now.
 */
package com.lansatra.mynec.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.ordermanager.activity.OrderDetailActivity;

import org.junit.Test;

/** Accept, on site and send for repair from the detail's buttons. */
public class AcceptOnSiteRepairTest extends OrdersTestBase {

    @Test
    public void acceptThenOnSiteThenSendForRepair() {
        OrderDetailActivity detail = openDetail(1);
        // Accepting order 1 sends 1 as both the work order id and the dispatch id.
        click(detail, R.id.bt_item_order_detail_orders);
        waitForToast("接单成功！");
        waitForText(detail, R.id.tv_order_detail_status, "已接单");
        assertEquals("1", server.received("/appworkorderdispatch/taking").get(0).param("WORKORDER_ID"));
        assertEquals("1", server.received("/appworkorderdispatch/taking").get(0).param("DISPATCH_ID"));
        // After accepting, the accept button hides and the on-site button appears.
        assertFalse(shown(detail, R.id.bt_item_order_detail_orders));
        assertTrue(shown(detail, R.id.bt_item_order_detail_door));

        click(detail, R.id.bt_item_order_detail_door);
        waitForToast("上门成功！");
        waitForText(detail, R.id.tv_order_detail_status, "已上门");
        // After the on-site step, the server's stored status is 4 while the screen shows 已上门.
        assertEquals(4, status(1));
        assertTrue(shown(detail, R.id.bt_item_order_detail_complete));

        // An order nobody took yet goes to outside repair; its buttons are gone with it.
        OrderDetailActivity open = openDetail(4);
        // Order 4 has not been taken; once it is sent for repair the whole `ll_bt_group_one`
        // button group is gone.
        click(open, R.id.bt_item_order_detail_fix);
        waitForToast("派修成功！");
        waitForText(open, R.id.tv_order_detail_status, "派修");
        assertEquals("4", server.received("/appWorkOrderInfo/initWorkorderInfoPId").get(0).param("workorderId"));
        assertEquals(View.GONE, open.findViewById(R.id.ll_bt_group_one).getVisibility());
    }
}
