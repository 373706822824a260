/*
 * Three Robolectric tests drive the order screens through the OrdersTestBase helpers against the
 * test server, checking that refused or failed input changes nothing there. Each test opens
 * screens as a user reaches them (openDetail or a home tile), starts each following screen with
 * next, and waits for the toast the screen shows. It then asserts which request paths the server
 * never received, and the order's status or the number of orders.
 */
package com.lansatra.mynec.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Spinner;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.declarationform.CreateOrderActivity;
import com.lansatra.mynec.activity.homefuntions.ordermanager.activity.OrderDetailActivity;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.finishwork.FinishWorkActivity;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.returnwork.ReturnWorkActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** What the order screens check: an empty reason, an action the order no longer allows, a photo upload that fails. */
public class OrderChecksTest extends OrdersTestBase {

    @Test
    public void anEmptyReasonIsRefusedWithoutARequest() {
        OrderDetailActivity detail = openDetail(2); // accepted by zhangsan: return, cancel, press, complete
        // Each pair is the detail button that opens an action screen and that screen's confirm
        // button; messages holds each screen's toast at the same index, so both arrays must keep
        // the same order.
        int[][] screens = {
                {R.id.bt_item_order_detail_reminder, R.id.bt_press_work_ok},
                {R.id.bt_item_order_detail_back, R.id.bt_return_work_ok},
                {R.id.bt_item_order_detail_cancel, R.id.bt_cancel_work_ok},
                {R.id.bt_item_order_detail_complete, R.id.bt_finish_work_ok}};
        String[] messages = {"请填写原因", "请填写完成情况", "请填写撤单原因", "请填写完成情况"};
        // No reason is typed on any screen, so each confirm should be refused; the screen staying
        // open and the empty request lists below show that nothing was sent.
        for (int i = 0; i < screens.length; i++) {
            click(detail, screens[i][0]);
            Activity screen = next(detail);
            click(screen, screens[i][1]);
            waitForToast(messages[i]);
            assertFalse(screen.isFinishing());
        }
        assertTrue(server.received("/appworkorderdispatch/saveReminder").isEmpty());
        assertTrue(server.received("/apiWorkorderdispatch/savePicture").isEmpty());
        assertTrue(server.received("/apiWorkorderdispatch/saveFinish").isEmpty());
        // Order 2 still has status 3, so none of the four screens changed it.
        assertEquals(3, status(2));
    }

    @Test
    public void anActionTheOrderNoLongerAllowsFailsAndChangesNothing() {
        OrderDetailActivity detail = openDetail(1);
        click(detail, R.id.bt_item_order_detail_back);
        ReturnWorkActivity ret = next(detail);
        // Meanwhile the manager gives the order to 李四.
        order(1).addProperty("DISPATCH_WORKERID", "1002");
        // The server's live row is changed directly through order(1), so the later return request
        // is refused.
        order(1).addProperty("DISPATCH_WORKERNAME", "李四");
        type(ret, R.id.return_press_work_text, "不是我的区域");
        click(ret, R.id.bt_return_work_ok);
        waitForToast("上传失败！");
        assertFalse(ret.isFinishing());
        // Taking the order on the same detail screen is refused too, and the status stays 2.
        click(detail, R.id.bt_item_order_detail_orders);
        waitForToast("接单失败！");
        assertEquals(2, status(1));
        assertEquals("李四", order(1).get("DISPATCH_WORKERNAME").getAsString());
    }

    @Test
    public void aPhotoThatCannotBeUploadedClosesTheDialogAndSavesNothing() {
        CreateOrderActivity create = (CreateOrderActivity) openFromHome(TILE_CREATE_ORDER);
        Spinner buildings = create.findViewById(R.id.sp_create_order_build);
        waitFor(() -> buildings.getAdapter() != null);
        type(create, R.id.et_create_order_name, "2号楼门禁坏了");
        pickFromAlbum(create, R.id.gv_create_order_photos);
        String gone = photo("gone.png");
        answerAlbum(create, gone);
        // The file exists when the screen takes its path but is gone at upload; delete returning
        // true shows the file was really there.
        assertTrue(new File(gone).delete()); // removed from the phone before it was sent
        click(create, R.id.bt_complete_order);
        FinishWorkActivity finish = next(create);
        type(finish, R.id.finish_work_text, "已修好");
        click(finish, R.id.bt_finish_work_ok);
        waitForToast("上传失败！");
        // After the failed upload the latest dialog is closed, no saveOrder request was sent, and
        // the server still holds 12 orders.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(finish.isFinishing());
        assertTrue(server.received("/apiWorkOrderInfo/saveOrder").isEmpty());
        assertEquals(12, server.store.all("orders").size());
    }
}
