/*
 * Walks through the order detail screen in two cases. First it follows the user's path from the
 * home tile to the pending tab, taps the only pending order and, once the status text appears,
 * checks the text fields and which of ten action buttons are shown. Then it opens a finished order
 * directly and checks its log and photo counts and that its action buttons are hidden. Last, it
 * checks that tapping the second photo opens a paged viewer in a dialog.
 */
package com.lansatra.mynec.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.ordermanager.activity.OrderDetailActivity;
import com.lansatra.mynec.activity.homefuntions.ordermanager.activity.OrderListActivity;
import com.lansatra.mynec.activity.homefuntions.ordermanager.fragment.PendingOrderListFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The order detail: fields, photos, log, and the buttons the order's state allows. */
public class OrderDetailTest extends OrdersTestBase {

    @Test
    public void detailShowsFieldsPhotosLogAndTheAllowedButtons() {
        // From the list, as a user reaches it: the order dispatched to zhangsan.
        OrderListActivity list = (OrderListActivity) openFromHome(TILE_ORDERS);
        PendingOrderListFragment pending = find(list.getSupportFragmentManager(), PendingOrderListFragment.class);
        ListView rows = ((PullToRefreshListView) pending.getView().findViewById(R.id.lv_pull_to_refresh)).getRefreshableView();
        // The pull-to-refresh list adds a header and a footer around its rows, so a count of 3
        // means the one pending order has arrived.
        waitFor(() -> rows.getAdapter().getCount() == 3);
        // Position 1 is the order itself, because position 0 is the header.
        tap(rows, 1);
        OrderDetailActivity detail = next(list);
        // Waiting for the status text gives the detail time to fill in, so the field checks below
        // don't read a screen that is still loading.
        waitForText(detail, R.id.tv_order_detail_status, "已派单");
        assertEquals("3号楼电梯异响", text(detail, R.id.tv_order_detail_title));
        assertEquals("紧急", text(detail, R.id.tv_order_detail_level));
        assertEquals("客服报单", text(detail, R.id.tv_order_detail_from));
        assertEquals("李四", text(detail, R.id.tv_order_detail_sponsor));
        assertEquals("张三", text(detail, R.id.tv_order_detail_deal));
        // zhangsan is its worker (accept, return) and the station's manager (dispatch, press, cancel).
        for (int id : new int[]{R.id.bt_item_order_detail_orders, R.id.bt_item_order_detail_back, R.id.bt_item_order_detail_dispatch,
                R.id.bt_item_order_detail_reminder, R.id.bt_item_order_detail_cancel}) {
            assertTrue(shown(detail, id));
        }
        for (int id : new int[]{R.id.bt_item_order_detail_door, R.id.bt_item_order_detail_complete, R.id.bt_item_order_detail_wait,
                R.id.bt_item_order_detail_appointment, R.id.bt_item_order_detail_fix}) {
            assertFalse(shown(detail, id));
        }

        // A finished order of another worker: its photos and whole log, no buttons.
        OrderDetailActivity done = openDetail(6);
        assertEquals("完成", text(done, R.id.tv_order_detail_status));
        assertEquals("巡检发单", text(done, R.id.tv_order_detail_from));
        assertEquals("王五", text(done, R.id.tv_order_detail_deal));
        assertEquals(5, ((ListView) done.findViewById(R.id.lv_order_detail_time_list)).getAdapter().getCount());
        GridView photos = done.findViewById(R.id.gv_order_detail_photos);
        assertEquals(2, photos.getAdapter().getCount());
        assertFalse(shown(done, R.id.bt_item_order_detail_complete));
        assertFalse(shown(done, R.id.bt_item_order_detail_dispatch));
        tap(photos, 1);
        // The viewer is taken as the first child of the latest dialog's content view, so a layout
        // change there breaks the cast. It must page over both photos and start on the tapped one,
        // index 1.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewPager viewer = (ViewPager) content.getChildAt(0);
        assertEquals(2, viewer.getAdapter().getCount());
        assertEquals(1, viewer.getCurrentItem());
    }
}
