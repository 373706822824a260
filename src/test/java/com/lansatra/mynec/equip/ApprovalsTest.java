/*
 * Opens the approvals screen from the home tile and checks its three paged lists and the screen
 * that decides an approval. Records are seeded into, and read back from, the server's store. Lists
 * are read through EquipTest's pull-to-refresh helpers, whose rows are ApprovalListBean.Arr0Bean
 * items. The detail screen is built by hand from the intent a list row started. Its result is then
 * handed back to the list screen by hand, and the waiting list reloads on it.
 */
package com.lansatra.mynec.equip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.ApprovalActivity;
import com.lansatra.mynec.activity.DetailsApprovalActivity;
import com.lansatra.mynec.fragment.FromMeApprovalFragment;
import com.lansatra.mynec.fragment.SendToMeApprovalFragment;
import com.lansatra.mynec.fragment.WaitApprovalFragment;
import com.lansatra.mynec.javaBean.ApprovalListBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.Req;


/** The three approval lists, paged, and deciding an approval. */
public class ApprovalsTest extends EquipTest {

    /**
     * Casts row i of the app's adapter (headers excluded) to the bean the lists are built from.
     */
    private static ApprovalListBean.Arr0Bean row(PullToRefreshListView list, int i) {
        return (ApprovalListBean.Arr0Bean) rows(list).getItem(i);
    }

    @Test
    public void approvalListsShowMineWaitingAndCopiedPageByPage() {
        // Eleven approvals by user 1001 are added to those the store already holds; 10 + i gives
        // applicant days 10 to 20.
        for (int i = 0; i < 11; i++) {
            JsonObject a = new JsonObject();
            a.addProperty("USER_ID", "1001");
            a.addProperty("applicant_time", "2024-05-" + (10 + i) + " 08:00:00");
            a.addProperty("approval_reason", "培训" + i);
            a.addProperty("approval_person", "1003");
            a.addProperty("approval_type", "115");
            a.addProperty("approval_typename", "繁忙");
            a.addProperty("approval_name", "张三");
            a.addProperty("approval_status", "111");
            a.addProperty("approval_statusname", "已通过");
            // The third argument names the key the store finds the record by, as with
            // find("approvals", "approval_id", "1") below.
            server.store.insert("approvals", a, "approval_id");
        }
        ApprovalActivity screen = openApprovals();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_vp_with_tab);
        assertEquals("我发起", pager.getAdapter().getPageTitle(0));
        assertEquals("待我审批", pager.getAdapter().getPageTitle(1));
        assertEquals("抄送给我", pager.getAdapter().getPageTitle(2));

        PullToRefreshListView mine = list(screen, FromMeApprovalFragment.class);
        // The first page shows 10 rows.
        waitFor(() -> count(mine) == 10);
        // The first row's reason is none of the seeded 培训0 to 培训10, so it comes from a record
        // already in the store.
        assertEquals("参加物业安全培训", row(mine, 0).getApproval_reason());
        pullUp(mine);
        // 11 seeded plus 1 already held makes 12: a first page of 10 and a second of 2.
        waitFor(() -> count(mine) == 12);
        // Among the requests with page=1, reduce keeps the last one, so the check is that the
        // latest pull asked for pageNo 2.
        assertEquals("2", server.received("/appApproval/findAllCount").stream()
                .filter(r -> "1".equals(r.param("page"))).reduce((a, b) -> b).get().param("pageNo"));

        // The waiting tab is next to the current one, so the ViewPager has already created it and
        // its list can be read without switching.
        PullToRefreshListView waiting = list(screen, WaitApprovalFragment.class);
        waitFor(() -> count(waiting) == 2);
        assertEquals("李四", row(waiting, 0).getApproval_name());
        assertEquals("王五", row(waiting, 1).getApproval_name());

        // The third tab is two pages away from the first, so it is created only once the pager
        // moves to it; idle runs that fragment transaction.
        pager.setCurrentItem(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        PullToRefreshListView copied = list(screen, SendToMeApprovalFragment.class);
        waitFor(() -> count(copied) == 1);
        assertEquals("未通过", row(copied, 0).getApproval_statusname());
    }

    /** Opens the first waiting approval from its list; returns the detail screen, loaded. */
    private DetailsApprovalActivity openFirstWaiting(ApprovalActivity screen, PullToRefreshListView waiting) {
        tapRow(waiting, 0);
        // Peeking leaves the intent in the queue, so a later getNextStartedActivityForResult can
        // still take it to hand the result back.
        ShadowActivity.IntentForResult next = shadowOf(screen).peekNextStartedActivityForResult();
        assertEquals(DetailsApprovalActivity.class.getName(), next.intent.getComponent().getClassName());
        // The default is true, so this passes only if the list explicitly sent isHidden=false,
        // which keeps the decision buttons shown.
        assertFalse(next.intent.getBooleanExtra("isHidden", true));
        // Started activities are only recorded, so the detail screen is built from the recorded
        // intent.
        DetailsApprovalActivity detail = Robolectric.buildActivity(DetailsApprovalActivity.class, next.intent).setup().get();
        TextView proposer = (TextView) detail.findViewById(R.id.tv_details_approval_proposer);
        // The proposer text fills only after the detail request is answered, so it marks a loaded
        // screen.
        waitFor(() -> proposer.getText().length() > 0);
        return detail;
    }

    @Test
    public void approvingFromTheWaitingListSendsTheDecisionAndReloadsTheList() {
        ApprovalActivity screen = openApprovals();
        PullToRefreshListView waiting = list(screen, WaitApprovalFragment.class);
        waitFor(() -> count(waiting) == 2);
        DetailsApprovalActivity detail = openFirstWaiting(screen, waiting);
        assertEquals("申请人: 李四", ((TextView) detail.findViewById(R.id.tv_details_approval_proposer)).getText().toString());
        assertEquals("繁忙审批", ((TextView) detail.findViewById(R.id.tv_title_bar)).getText().toString());
        assertEquals("申请原因 : 配合设备年检，需全天在冷冻机房",
                ((TextView) detail.findViewById(R.id.tv_details_approval_reason)).getText().toString());

        ((EditText) detail.findViewById(R.id.et_approval_content)).setText("同意，注意安全");
        ((Button) detail.findViewById(R.id.bt_details_approval_pass)).performClick();
        waitFor(detail::isFinishing);
        // The decision is sent with the approval's id (1), the pass code 111, the typed note and
        // the approval's type 115.
        Req sent = server.received("/appApproval/updateStatueById").get(0);
        assertEquals("1", sent.param("approval_id"));
        assertEquals("111", sent.param("statue"));
        assertEquals("同意，注意安全", sent.param("approval_note"));
        assertEquals("115", sent.param("approval_type"));
        assertEquals("审批成功", ShadowToast.getTextOfLatestToast());
        // Passing a type-115 approval sets the applicant 1002's status to 繁忙, the type's name.
        assertEquals("繁忙", server.store.find("users", "userNo", "1002").get("status").getAsString());

        // Takes the intent peeked earlier, so the result goes back to the request that opened the
        // detail screen.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // Hands the detail's result back to the list screen as its activity result; this triggers
        // the reload of the waiting list.
        shadowOf(screen).receiveResult(started.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // The decided approval leaves the waiting list, leaving only the other one.
        waitFor(() -> count(waiting) == 1);
        assertEquals("王五", row(waiting, 0).getApproval_name());
    }

    @Test
    public void aRefusalNeedsAReason() {
        ApprovalActivity screen = openApprovals();
        PullToRefreshListView waiting = list(screen, WaitApprovalFragment.class);
        waitFor(() -> count(waiting) == 2);
        DetailsApprovalActivity detail = openFirstWaiting(screen, waiting);

        ((Button) detail.findViewById(R.id.bt_details_approval_not_pass)).performClick();
        assertEquals("请输入审批内容", ShadowToast.getTextOfLatestToast());
        // Refusing without a reason only shows a toast: nothing is sent and the screen stays open.
        assertTrue(server.received("/appApproval/updateStatueById").isEmpty());
        assertFalse(detail.isFinishing());

        ((EditText) detail.findViewById(R.id.et_approval_content)).setText("本周人手不足");
        // Runs the queued main-looper task that re-enables debounced clicks; without it, the
        // second click would be ignored.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((Button) detail.findViewById(R.id.bt_details_approval_not_pass)).performClick();
        waitFor(detail::isFinishing);
        // A refusal is sent with the code 112.
        assertEquals("112", server.received("/appApproval/updateStatueById").get(0).param("statue"));
        JsonObject approval = server.store.find("approvals", "approval_id", "1");
        assertEquals("未通过", approval.get("approval_statusname").getAsString());
        // The store records both the refusal's status name and the reason typed.
        assertEquals("本周人手不足", approval.get("approval_note").getAsString());
        // The detail screen finishes with result code 10 after the refusal.
        assertEquals(10, shadowOf(detail).getResultCode());
    }

    @Test
    public void anApprovalFromAnotherListOnlyShowsItsApprover() {
        ApprovalActivity screen = openApprovals();
        PullToRefreshListView mine = list(screen, FromMeApprovalFragment.class);
        // With nothing seeded, the 我发起 list holds the one approval already in the store.
        waitFor(() -> count(mine) == 1);
        tapRow(mine, 0);
        // Rows of this list start the detail without a request code, unlike the waiting list's
        // rows.
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The default is false, so this passes only if isHidden=true was sent.
        assertTrue(next.getBooleanExtra("isHidden", false));
        DetailsApprovalActivity detail = Robolectric.buildActivity(DetailsApprovalActivity.class, next).setup().get();
        TextView approver = (TextView) detail.findViewById(R.id.tv_details_approval_approval_name);
        waitFor(() -> approver.getText().length() > 0);
        assertEquals("王五", approver.getText().toString());
        // With isHidden set, the detail screen shows the approver but hides the decision area, and
        // nothing is sent.
        assertEquals(android.view.View.GONE, detail.findViewById(R.id.ll_approval_operate).getVisibility());
        assertTrue(server.received("/appApproval/updateStatueById").isEmpty());
    }
}
