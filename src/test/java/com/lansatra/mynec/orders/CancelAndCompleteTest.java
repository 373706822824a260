/*
 * Covers cancelling an order and completing one in three ways: from the order detail, from a new
 * order made in 随手报单, and from an intent shaped like the one an abnormal record hands over. Every
 * path ends in `FinishWorkActivity` or `CancelWorkActivity`. The tests check the requests the
 * server received, the stored order and picture rows, and the result codes the screens finish
 * with.
 */
package com.lansatra.mynec.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.declarationform.CreateOrderActivity;
import com.lansatra.mynec.activity.homefuntions.ordermanager.activity.OrderDetailActivity;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.UserContactsActivity;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.cancelwork.CancelWorkActivity;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.finishwork.FinishWorkActivity;
import com.lansatra.mynec.javaBean.AbnormalOrderBean;

import backend.Req;
import me.gujun.android.taggroup.TagGroup;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Cancel an order, and complete one: from the detail, or a new one from 随手报单 or an abnormal record. */
public class CancelAndCompleteTest extends OrdersTestBase {

    @Test
    public void cancelSendsTheReasonAndTheDetailShowsTheOrderCancelled() {
        // Cancelling order 4 is sent with type "cancel", and the stored status becomes 8.
        OrderDetailActivity detail = openDetail(4);
        click(detail, R.id.bt_item_order_detail_cancel);
        CancelWorkActivity cancel = next(detail);
        assertEquals("撤单", text(cancel, R.id.tv_title_bar));
        type(cancel, R.id.cancel_work_text, "业主已自行修好");
        click(cancel, R.id.bt_cancel_work_ok);
        waitForToast("撤单成功！");
        assertTrue(cancel.isFinishing());
        Req sent = server.received("/apiWorkorderdispatch/savePicture").get(0);
        assertEquals("cancel", sent.param("type"));
        assertEquals("业主已自行修好", sent.param("content"));
        assertEquals(8, status(4));

        // Pausing and resuming the detail makes it reload and show the cancelled status.
        detailScreen.pause().resume();
        waitForText(detail, R.id.tv_order_detail_status, "取消");
    }

    @Test
    public void completeFromTheDetailWithAHelperAndAPhoto() {
        OrderDetailActivity detail = openDetail(3);
        click(detail, R.id.bt_item_order_detail_complete);
        FinishWorkActivity finish = next(detail);
        click(finish, R.id.ib_finish_work_add);
        // The helper is picked in the contacts screen. `deliverResult` passes that screen's result
        // back to the finish screen, which adds the person as a tag.
        UserContactsActivity users = next(finish);
        ListView people = users.findViewById(R.id.lv_contacts);
        waitFor(() -> people.getAdapter().getCount() == 2);
        tap(people, 0);
        click(users, R.id.tv_right_text_title_bar);
        deliverResult(finish, users);
        assertEquals("李四", ((TagGroup) finish.findViewById(R.id.tag_group_finish_work)).getTags()[0]);
        pickFromAlbum(finish, R.id.finish_work_gridView1);
        answerAlbum(finish, photo("pipe.png"));
        type(finish, R.id.finish_work_text, "已更换水管接头");
        click(finish, R.id.bt_finish_work_ok);
        waitForToast("完成成功！");

        Req sent = server.received("/apiWorkorderdispatch/saveFinish").get(0);
        assertEquals("3", sent.param("WORKORDER_ID"));
        assertEquals("3", sent.param("DISPATCH_ID"));
        // The picked contact's id and name are sent as `ids` and `names`, and the stored status
        // becomes 7.
        assertEquals("1002", sent.param("ids"));
        assertEquals("李四", sent.param("names"));
        assertEquals("已更换水管接头", sent.param("content"));
        assertEquals(1, server.received("/sysfile/api/upload/img").get(0).files("pictures").size());
        assertEquals(7, status(3));
        assertEquals(Activity.RESULT_OK, shadowOf(finish).getResultCode());
        // The detail closes too, telling the list (request 11) to reload.
        deliverResult(detail, finish);
        assertTrue(detail.isFinishing());
        assertEquals(11, shadowOf(detail).getResultCode());
    }

    @Test
    public void completeANewOrderFromCreateOrder() {
        CreateOrderActivity create = (CreateOrderActivity) openFromHome(TILE_CREATE_ORDER);
        Spinner buildings = create.findViewById(R.id.sp_create_order_build);
        waitFor(() -> buildings.getAdapter() != null);
        // `settle` lets the spinners' selection callbacks run, so the address "东区1号楼" from the
        // default building is filled in.
        settle();
        type(create, R.id.et_create_order_name, "2号楼楼道灯更换");
        pickFromAlbum(create, R.id.gv_create_order_photos);
        answerAlbum(create, photo("hall.png"));
        // Complete opens the finish screen directly. The order is saved with source "3" and an
        // uploaded picture URL, and is then finished by the creator.
        click(create, R.id.bt_complete_order);
        FinishWorkActivity finish = next(create);
        type(finish, R.id.finish_work_text, "已当场更换");
        click(finish, R.id.bt_finish_work_ok);
        waitForToast("完成成功！");

        Req created = server.received("/apiWorkOrderInfo/saveOrder").get(0);
        assertEquals("2号楼楼道灯更换", created.param("name"));
        assertEquals("东区1号楼", created.param("address"));
        assertEquals("3", created.param("source"));
        assertTrue(created.param("picUrl").startsWith("upload/img/"));
        JsonObject order = server.store.find("orders", "WORKORDER_NAME", "2号楼楼道灯更换");
        assertEquals(7, order.get("WORKORDER_STATUS").getAsInt());
        assertEquals("张三", order.get("DISPATCH_WORKERNAME").getAsString());
        assertEquals("已当场更换", server.received("/apiWorkorderdispatch/saveFinish").get(0).param("content"));
        deliverResult(create, finish);
        assertTrue(create.isFinishing());
    }

    @Test
    public void completeAnOrderSentFromAnAbnormalRecord() {
        // As AbnormalSendOrderActivity's 完成 hands it over (type 1).
        Activity main = login();
        ArrayList<String> images = new ArrayList<>();
        images.add(photo("meter.png"));
        Intent intent = new Intent(main, FinishWorkActivity.class)
                .putExtra("orderName", "巡检异常：水泵漏水").putExtra("address", "东区4号楼泵房")
                .putExtra("instruction", "水泵密封圈漏水").putExtra("source", "1").putExtra("recordId", "")
                .putExtra("deviceId", "7").putExtra("stationname", "东区物业服务站").putExtra("taskId", "1")
                .putExtra("standardId", "1").putExtra("STATIONID", "1").putStringArrayListExtra("imageList", images)
                .putExtra("type", 1);
        // `setup()` takes the screen through create, start and resume, so it is ready for typing.
        FinishWorkActivity finish = Robolectric.buildActivity(FinishWorkActivity.class, intent).setup().get();
        type(finish, R.id.finish_work_text, "已更换密封圈");
        click(finish, R.id.bt_finish_work_ok);
        waitForToast("完成成功！");

        JsonObject order = server.store.find("orders", "WORKORDER_NAME", "巡检异常：水泵漏水");
        assertEquals(7, order.get("WORKORDER_STATUS").getAsInt());
        assertEquals("1", order.get("WORKORDER_SOURCE").getAsString());
        assertEquals(1, server.received("/sysfile/api/upload/img").get(0).files("pictures").size());
        // The new order gets one picture row under the id the server assigned.
        assertEquals(1, server.store.where("orderPictures", "WORKORDER_ID", order.get("WORKORDER_ID").getAsString()).size());
        List<AbnormalOrderBean> kept = DataSupport.findAll(AbnormalOrderBean.class);
        // No `AbnormalOrderBean` rows are left locally after completion.
        assertTrue(kept.isEmpty());
        assertEquals(Activity.RESULT_OK, shadowOf(finish).getResultCode());
    }
}
