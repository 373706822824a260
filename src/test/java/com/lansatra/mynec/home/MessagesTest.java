/*
 * Opens the message tab and walks its pull-to-refresh list through the first page, item taps and
 * paging. The first request carries user number 1001 and page 1. The first five rows are a notice,
 * three orders and an approval, and each tap is checked through the intent fired on the main
 * activity. Loading more asks for page 2, a further pull ends with a toast, and pulling from the
 * top asks for page 1 again and leaves ten rows. The two helpers read the adapter, which wraps
 * header and footer views around the message rows.
 */
package com.lansatra.mynec.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatra.mynec.R;
import com.lansatra.mynec.fragment.MessageFragment;
import com.lansatra.mynec.javaBean.MessageBean;

import org.junit.Test;

/** The message tab (MessageFragment): a paged list whose items open what they are about. */
public class MessagesTest extends HomeTestBase {

    @Test
    public void messagesPageByPageAndOpenWhatTheyAreAbout() {
        openMain();
        main.findViewById(R.id.rb_mainActiviy_message).performClick();
        PullToRefreshListView list = page(MessageFragment.class).getView().findViewById(R.id.lv_message_fragment_main_list);
        ListView rows = list.getRefreshableView();
        // The list fills after an asynchronous request, so this waits; ten rows is the size of the
        // first page.
        waitFor(() -> count(rows) == 10);
        assertEquals("1001", server.received("/appMessage/getMessage").get(0).param("userno"));
        assertEquals("1", server.received("/appMessage/getMessage").get(0).param("page"));

        // Adapter positions include the list's header views, so every row position below is offset
        // by this count.
        int header = rows.getHeaderViewsCount();
        assertEquals("公告消息", item(rows, header).getMessageType());
        tap(rows, header);
        Intent notice = next(main);
        assertEquals("com.lansatra.mynec.activity.NoticeDetailActivity", notice.getComponent().getClassName());
        assertEquals("12", notice.getStringExtra("noticeId"));
        assertTrue(notice.getStringExtra("noticeContent").contains("物业费收缴说明"));
        // Positions header+1 to header+3 are order messages; each must open OrderDetailActivity
        // with its own message id as orderId.
        for (int i = 1; i <= 3; i++) {
            tap(rows, header + i);
            Intent order = next(main);
            assertEquals("com.lansatra.mynec.activity.homefuntions.ordermanager.activity.OrderDetailActivity", order.getComponent().getClassName());
            assertEquals(item(rows, header + i).getMessageId(), order.getStringExtra("orderId"));
        }
        tap(rows, header + 4);
        Intent approval = next(main);
        assertEquals("com.lansatra.mynec.activity.DetailsApprovalActivity", approval.getComponent().getClassName());
        // The approval id travels as an int extra, unlike the string ids of notices and orders.
        assertEquals(5, approval.getIntExtra("approvalId", 0));
        assertTrue(approval.getBooleanExtra("isHidden", false));

        // Scrolls to the bottom and pulls from the end, which requests page 2; it holds one more
        // message, so the count goes from 10 to 11.
        scroll(rows, true);
        pull(list, false);
        waitFor(() -> count(rows) == 11);
        assertEquals("2", server.received("/appMessage/getMessage").get(1).param("page"));
        scroll(rows, true);
        pull(list, false);
        // The third request brings nothing new, so the end-of-data toast appears instead of new
        // rows.
        waitForToast("已加载完毕");

        scroll(rows, false);
        pull(list, true);
        // Waiting for the fourth request first ensures the ten rows checked next come from the
        // refresh, which asks for page 1 and replaces the eleven rows.
        waitFor(() -> server.received("/appMessage/getMessage").size() == 4);
        waitFor(() -> count(rows) == 10);
        assertEquals("1", server.received("/appMessage/getMessage").get(3).param("page"));
    }

    /**
     * Returns -1 while no adapter is set, so a waitFor on a given count keeps waiting instead of
     * throwing; otherwise subtracts header and footer views from the adapter's count.
     */
    private static int count(ListView rows) {
        return rows.getAdapter() == null ? -1 : rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }

    /**
     * The position must already include the header offset, since it indexes the adapter directly.
     */
    private static MessageBean.Arr0Bean item(ListView rows, int position) {
        return (MessageBean.Arr0Bean) rows.getAdapter().getItem(position);
    }
}
