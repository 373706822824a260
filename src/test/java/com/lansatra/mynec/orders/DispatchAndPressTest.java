/*
 * Covers dispatching order 4 to a worker picked from the station's staff list, and pressing order
 * 5 with reminders sent to chosen people. The staff list is sorted by pinyin letter and has a side
 * bar and a search box. The tests check the saved requests, the result codes, and the detail after
 * the result is delivered.
 */
package com.lansatra.mynec.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.ListView;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.ordermanager.activity.OrderDetailActivity;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.PressWorkActivity;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.UserContactsActivity;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.directory.SideBar;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.directory.SortModel;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.utils.SendWorkActivity;

import backend.Req;
import me.gujun.android.taggroup.TagGroup;

import org.junit.Test;

/** Dispatch to a worker and press (remind), through the staff pickers. */
public class DispatchAndPressTest extends OrdersTestBase {

    @Test
    public void dispatchPicksAWorkerFromTheStationStaff() {
        OrderDetailActivity detail = openDetail(4);
        click(detail, R.id.bt_item_order_detail_dispatch);
        SendWorkActivity send = next(detail);
        ListView people = send.findViewById(R.id.lv_contacts);
        // Station 1 has two staff members, listed by the first pinyin letter of each name.
        waitFor(() -> people.getAdapter().getCount() == 2);
        // Station 1's staff by the pinyin of their names: 李四 (L) before 张三 (Z).
        assertEquals("李四", ((SortModel) people.getAdapter().getItem(0)).getName());
        assertEquals("L", ((SortModel) people.getAdapter().getItem(0)).sortLetter);
        assertEquals("13800000002", ((SortModel) people.getAdapter().getItem(0)).number2);

        // Touching Z on the side bar shows the letter; searching "z" leaves only 张三.
        SideBar bar = send.findViewById(R.id.sidrbar);
        // A touch at 25.5/27 of the bar's height hits the middle of the 26th of 27 equal bands,
        // which the test expects to show Z.
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 25.5f / 27, 0);
        bar.dispatchTouchEvent(touch);
        assertEquals("Z", text(send, R.id.dialog));
        assertTrue(shown(send, R.id.dialog));
        // Searching "z" leaves one entry; clearing the search restores both before the first entry
        // is tapped.
        type(send, R.id.et_search, "z");
        assertEquals(1, people.getAdapter().getCount());
        type(send, R.id.et_search, "");
        tap(people, 0);
        click(send, R.id.tv_right_text_title_bar);
        // The dispatch saves in the background, so the test waits for the screen to finish before
        // it reads the request.
        waitFor(send::isFinishing);
        Req saved = server.received("/appworkorderdispatch/saveDispatch").get(0);
        assertEquals("1002", saved.param("DISPATCH_WORKERID"));
        assertEquals("李四", saved.param("DISPATCH_WORKERNAME"));
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());

        // Delivering the OK result makes the detail show 已派单 and the chosen worker's name.
        deliverResult(detail, send);
        waitForText(detail, R.id.tv_order_detail_status, "已派单");
        assertEquals("李四", text(detail, R.id.tv_order_detail_deal));
    }

    @Test
    public void pressSendsTheReasonAndThePeopleToRemind() {
        // 李四 has not accepted order 5 yet; zhangsan, the station's manager, presses.
        OrderDetailActivity detail = openDetail(5);
        click(detail, R.id.bt_item_order_detail_reminder);
        PressWorkActivity press = next(detail);
        click(press, R.id.ib_press_work_add);
        UserContactsActivity users = next(press);
        ListView people = users.findViewById(R.id.lv_contacts);
        waitFor(() -> people.getAdapter().getCount() == 2);
        tap(people, 0);
        tap(people, 1);
        click(users, R.id.tv_right_text_title_bar);
        // Confirming in the contacts screen returns result code 2.
        assertEquals(2, shadowOf(users).getResultCode());
        deliverResult(press, users);
        TagGroup tags = press.findViewById(R.id.tag_group);
        assertEquals(2, tags.getTags().length);

        type(press, R.id.tv_press_work_text, "业主催促，请今天处理");
        click(press, R.id.bt_press_work_ok);
        waitForToast("催单成功！");
        assertTrue(press.isFinishing());
        Req sent = server.received("/appworkorderdispatch/saveReminder").get(0);
        assertEquals("5", sent.param("WORKORDER_ID"));
        assertEquals("业主催促，请今天处理", sent.param("content"));
        // Ids and names follow the order in which the rows were tapped, first row then second.
        assertEquals("1002,1001", sent.param("UserId"));
        assertEquals("李四,张三", sent.param("UserName"));
        assertEquals(1, server.store.where("orderReminders", "WORKORDER_ID", "5").size());
    }
}
