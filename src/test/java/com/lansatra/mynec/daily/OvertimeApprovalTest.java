/*
 * Follows overdue task 304 from the request for approval to the approver's decision, across two
 * logins. list() reaches the pull-to-refresh list of a tab fragment once it has a view.
 * approvalButton() finds the button on a given task's row, and approvals() opens the approval
 * screen from the home page. The test asks for approval from the overdue tab and checks that a
 * reason is required. It then sees the task waiting in both the task screen and the abnormal task
 * screen, approves it as the approver, and reads the result back as the applicant. Every screen is
 * built by hand from the intent the previous one started.
 */
package com.lansatra.mynec.daily;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.ApprovalActivity;
import com.lansatra.mynec.activity.DetailsApprovalActivity;
import com.lansatra.mynec.activity.homefuntions.abnormal_task.activity.AbnormalTaskActivity;
import com.lansatra.mynec.activity.homefuntions.abnormal_task.fragment.AbnormalTaskFragment;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.OvertimeTaskApprovalActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.TaskActivity;
import com.lansatra.mynec.activity.MainActivity;
import com.lansatra.mynec.fragment.FromMeApprovalFragment;
import com.lansatra.mynec.fragment.HomeFunctionOneFragment;
import com.lansatra.mynec.fragment.HomeFunctionTwoFragment;
import com.lansatra.mynec.fragment.WaitApprovalFragment;
import com.lansatra.mynec.javaBean.ApprovalListBean;
import com.lansatra.mynec.javaBean.TaskCacheBean;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;

/**
 * Asking for the approval of an overdue task (tab 超时任务 →
 * OvertimeTaskApprovalActivity), which the approver then decides in 审批 → 待我审批.
 */
public class OvertimeApprovalTest extends DailyTestBase {

    /** The list of a screen's tab, once its fragment has a view. */
    private static ListView list(FragmentActivity screen, Class<? extends android.support.v4.app.Fragment> tab) {
        // The fragment may not be attached yet, so it is checked for null before its view is read.
        // Both must exist before the list can be looked up.
        waitFor(() -> find(screen.getSupportFragmentManager(), tab) != null && find(screen.getSupportFragmentManager(), tab).getView() != null);
        return ((PullToRefreshListView) find(screen.getSupportFragmentManager(), tab).getView()
                .findViewById(R.id.lv_pull_to_refresh)).getRefreshableView();
    }

    /** The approval button of an overdue task's row; null when the list doesn't show the task. */
    private static TextView approvalButton(ListView overdue, String taskId) {
        // While the adapter is null the loop never runs and the method returns null. That is what
        // lets callers wait on it until the row appears. Header and footer items are skipped by
        // the type check.
        for (int i = 0; overdue.getAdapter() != null && i < overdue.getAdapter().getCount(); i++) {
            Object item = overdue.getAdapter().getItem(i);
            if (item instanceof TaskCacheBean && taskId.equals(((TaskCacheBean) item).getRTASK_ID())) {
                // A fresh row view is built for the matching position, so the button's text and
                // click reflect the current item.
                return overdue.getAdapter().getView(i, null, overdue).findViewById(R.id.tv_item_daily_task_overtime_commit);
            }
        }
        return null;
    }

    private static TaskCacheBean task304() {
        // Queried on every call, because the overdue rows are replaced when the list is fetched
        // again. A held reference would go stale.
        return DataSupport.where("RTASK_ID = ?", "304").findFirst(TaskCacheBean.class);
    }

    /** Taps 审批 on the home page's second function page. */
    private static ApprovalActivity approvals(MainActivity main) {
        waitFor(() -> find(main.getSupportFragmentManager(), HomeFunctionTwoFragment.class).getView() != null);
        // Cell 1 of the second function page's grid starts the approval screen. Its intent is then
        // taken with next() to build ApprovalActivity.
        tap((GridView) find(main.getSupportFragmentManager(), HomeFunctionTwoFragment.class).getView()
                .findViewById(R.id.gv_home_one_functions), 1);
        return Robolectric.buildActivity(ApprovalActivity.class, next(main)).setup().get();
    }

    @Test
    public void anOverdueTaskIsSentForApprovalWaitsForItAndTheApproverDecides() {
        TaskActivity tasks = openTasks();
        // 屋顶水箱周检 (304) ended yesterday: the server lists it with the station's overdue tasks.
        waitFor(() -> task304() != null);
        ((ViewPager) tasks.findViewById(R.id.vp_vp_with_tab)).setCurrentItem(2);
        // Pager index 2 holds the overdue tab, AbnormalTaskFragment.
        ListView overdue = list(tasks, AbnormalTaskFragment.class);
        waitFor(() -> approvalButton(overdue, "304") != null);
        assertEquals("提交审批", approvalButton(overdue, "304").getText().toString());
        approvalButton(overdue, "304").performClick();
        Intent open = next(tasks);
        assertEquals(OvertimeTaskApprovalActivity.class.getName(), open.getComponent().getClassName());
        OvertimeTaskApprovalActivity approval = Robolectric.buildActivity(OvertimeTaskApprovalActivity.class, open).setup().get();
        TextView approver = approval.findViewById(R.id.tv_overtime_task_approval_target);
        // The approver's name arrives from the server after the screen opens, so the test waits
        // for the text to be non-empty.
        waitFor(() -> approver.getText().length() > 0);
        assertEquals("王五", approver.getText().toString()); // zhangsan's leader

        approval.findViewById(R.id.bt_overtime_task_approval_commit).performClick();
        // A submit without a reason is refused with this toast, so the reason is typed before the
        // second submit.
        waitForToast("请填写超时原因！");
        ((EditText) approval.findViewById(R.id.et_overtime_task_approval_reason)).setText("水箱间门禁故障，无法进入");
        approval.findViewById(R.id.bt_overtime_task_approval_commit).performClick();
        waitForToast("提交成功！");
        JsonObject asked = server.store.find("approvals", "task_id", "304");
        // The stored approval carries type 113, approver id 1003 and the typed reason, all keyed
        // by task 304.
        assertEquals("113", asked.get("approval_type").getAsString());
        assertEquals("1003", asked.get("approval_person").getAsString());
        assertEquals("水箱间门禁故障，无法进入", asked.get("approval_reason").getAsString());

        // Back on the tab, which fetches the overdue tasks again: the task waits for the approval,
        // on the abnormal tasks screen too.
        long stored = task304().getId();
        // The approval screen's result code is fed back to the task screen, as if returning from
        // startActivityForResult. The next wait shows that this makes the overdue rows get fetched
        // and stored again.
        shadowOf(tasks).receiveResult(open, shadowOf(approval).getResultCode(), null);
        // The stored rows are recreated rather than updated. Keeping the old id lets the wait tell
        // the new row from the old one.
        waitFor(() -> task304() != null && task304().getId() != stored); // the overdue rows are stored anew
        // On the fresh row, getManager_id holds the status text 待审批.
        assertEquals("待审批", task304().getManager_id());
        // Cell 6 of the first function page's grid starts the screen that is then built as
        // AbnormalTaskActivity.
        tap((GridView) find(main.getSupportFragmentManager(), HomeFunctionOneFragment.class).getView()
                .findViewById(R.id.gv_home_two_functions), 6);
        AbnormalTaskActivity abnormal = Robolectric.buildActivity(AbnormalTaskActivity.class, next(main)).setup().get();
        ListView abnormalTasks = list(abnormal, AbnormalTaskFragment.class);
        waitFor(() -> approvalButton(abnormalTasks, "304") != null);
        // The same row button reads 审批中 on the abnormal task screen, not 提交审批.
        assertEquals("审批中", approvalButton(abnormalTasks, "304").getText().toString());

        // wangwu finds it in 待我审批 and approves it.
        ApprovalActivity boss = approvals(login("wangwu", "654321"));
        ListView waiting = list(boss, WaitApprovalFragment.class);
        // Three entries are the loading header, one approval row and the footer, so the row to tap
        // is at position 1.
        waitFor(() -> waiting.getAdapter() != null && waiting.getAdapter().getCount() == 3); // the row with the loading header and footer
        tap(waiting, 1);
        DetailsApprovalActivity detail = Robolectric.buildActivity(DetailsApprovalActivity.class,
                shadowOf(boss).getNextStartedActivityForResult().intent).setup().get();
        TextView title = detail.findViewById(R.id.tv_title_bar);
        // The title is set once the approval details are loaded, so it marks the screen as ready.
        waitFor(() -> "超时任务审批".equals(title.getText().toString()));
        ((EditText) detail.findViewById(R.id.et_approval_content)).setText("同意");
        detail.findViewById(R.id.bt_details_approval_pass).performClick();
        // Passing the approval finishes the details screen, and the wait relies on that.
        waitFor(detail::isFinishing);

        // zhangsan's applications show it approved.
        ListView mine = list(approvals(login()), FromMeApprovalFragment.class);
        waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getCount() > 2);
        // Position 1 skips the loading header. The first application is the one just approved, now
        // with status 已通过.
        ApprovalListBean.Arr0Bean first = (ApprovalListBean.Arr0Bean) mine.getAdapter().getItem(1);
        assertEquals("水箱间门禁故障，无法进入", first.getApproval_reason());
        assertEquals("已通过", first.getApproval_statusname());
    }
}
