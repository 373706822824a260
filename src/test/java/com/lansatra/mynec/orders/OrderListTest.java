/*
 * Checks the order list screen end to end: the title and the three tabs, the pending tab's single
 * row, paging in the 全部 tab, and the order id passed when a row is tapped. The 全部 tab is reached
 * by switching the pager. Paging is proven twice: the row count grows from one page to two, and
 * the last request for 全部 orders asks for page 2.
 */
package com.lansatra.mynec.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.ordermanager.activity.OrderListActivity;
import com.lansatra.mynec.activity.homefuntions.ordermanager.fragment.AllOrderListFragment;
import com.lansatra.mynec.activity.homefuntions.ordermanager.fragment.PendingOrderListFragment;
import com.lansatra.mynec.javaBean.OrderItemBean;

import org.junit.Test;

/** The work-order list from the home tile: three tabs, paging, a row opens the detail. */
public class OrderListTest extends OrdersTestBase {

    @Test
    public void orderListShowsThreeTabsPagesOnAndOpensTheDetail() {
        OrderListActivity list = (OrderListActivity) openFromHome(TILE_ORDERS);
        assertEquals("工单列表", text(list, R.id.tv_title_bar));
        TabLayout tabs = list.findViewById(R.id.tl_vp_with_tab);
        assertEquals(3, tabs.getTabCount());
        assertEquals("待接单", tabs.getTabAt(0).getText().toString());

        // 待接单: the one order dispatched to zhangsan and not yet accepted.
        PendingOrderListFragment pending = find(list.getSupportFragmentManager(), PendingOrderListFragment.class);
        ListView pendingRows = ((PullToRefreshListView) pending.getView().findViewById(R.id.lv_pull_to_refresh)).getRefreshableView();
        waitFor(() -> pendingRows.getAdapter().getCount() == 3); // the pull views' header and footer + 1
        // Item 1 is read because item 0 is the header.
        assertEquals("3号楼电梯异响", ((OrderItemBean.Arr0Bean) pendingRows.getAdapter().getItem(1)).getWORKORDER_NAME());

        // 全部: 12 orders of stations 1 and 2, ten a page; pulling up loads the rest.
        ((ViewPager) list.findViewById(R.id.vp_vp_with_tab)).setCurrentItem(2);
        // The third tab's fragment may not exist right after the switch, so the test waits for it
        // before looking it up.
        waitFor(() -> find(list.getSupportFragmentManager(), AllOrderListFragment.class) != null);
        AllOrderListFragment all = find(list.getSupportFragmentManager(), AllOrderListFragment.class);
        PullToRefreshListView allView = all.getView().findViewById(R.id.lv_pull_to_refresh);
        waitFor(() -> allView.getRefreshableView().getAdapter().getCount() == 12);
        ListView allRows = allView.getRefreshableView();
        allRows.setSelection(allRows.getAdapter().getCount() - 2); // the last row (the footer can't be selected)
        settle();
        pull(allView, false);
        settle();
        // 14 is all twelve orders plus the header and footer, so the second page added the
        // remaining two.
        waitFor(() -> allView.getRefreshableView().getAdapter().getCount() == 14);
        // Other tabs call the same path with other statuses, so only 全部 requests are kept. The
        // reduce keeps the last of them, which must ask for page 2.
        assertEquals("2", server.received("/appWorkOrderInfo/findAllByParam").stream()
                .filter(r -> "全部".equals(r.param("WORKORDER_STATUS"))).reduce((a, b) -> b).get().param("pageNo"));

        tap(pendingRows, 1);
        // Robolectric records the started intent without running the detail screen; row 1 holds
        // the order whose id is 1.
        assertEquals("1", shadowOf(list).getNextStartedActivity().getStringExtra("orderId"));
    }
}
