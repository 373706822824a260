package com.lansatra.mynec.daily;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.abnormal_task.fragment.AbnormalTaskFragment;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.OvertimeTaskApprovalActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.TaskActivity;
import com.lansatra.mynec.javaBean.TaskCacheBean;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;

/** Issue 8 job 2: asking for the approval of an overdue task (tab 超时任务 → OvertimeTaskApprovalActivity). */
public class OvertimeApprovalTest extends DailyTestBase {

    @Test
    public void anOverdueTaskIsSentForApprovalAndWaitsForIt() {
        TaskActivity tasks = openTasks();
        download(tasks);
        ((ViewPager) tasks.findViewById(R.id.vp_vp_with_tab)).setCurrentItem(2);
        waitFor(() -> find(tasks.getSupportFragmentManager(), AbnormalTaskFragment.class) != null
                && find(tasks.getSupportFragmentManager(), AbnormalTaskFragment.class).getView() != null);
        ListView overdue = ((PullToRefreshListView) find(tasks.getSupportFragmentManager(), AbnormalTaskFragment.class)
                .getView().findViewById(R.id.lv_pull_to_refresh)).getRefreshableView();
        // 屋顶水箱周检 (304) ended yesterday.
        int row = -1;
        for (int i = 0; i < overdue.getAdapter().getCount() && row < 0; i++) {
            Object item = overdue.getAdapter().getItem(i);
            if (item instanceof TaskCacheBean && "304".equals(((TaskCacheBean) item).getRTASK_ID())) row = i;
        }
        overdue.getAdapter().getView(row, null, overdue).findViewById(R.id.tv_item_daily_task_overtime_commit).performClick();
        Intent open = next(tasks);
        assertEquals(OvertimeTaskApprovalActivity.class.getName(), open.getComponent().getClassName());
        OvertimeTaskApprovalActivity approval = Robolectric.buildActivity(OvertimeTaskApprovalActivity.class, open).setup().get();
        TextView approver = approval.findViewById(R.id.tv_overtime_task_approval_target);
        waitFor(() -> approver.getText().length() > 0);
        assertEquals("王五", approver.getText().toString()); // zhangsan's leader

        approval.findViewById(R.id.bt_overtime_task_approval_commit).performClick();
        waitForToast("请填写超时原因！");
        ((EditText) approval.findViewById(R.id.et_overtime_task_approval_reason)).setText("水箱间门禁故障，无法进入");
        approval.findViewById(R.id.bt_overtime_task_approval_commit).performClick();
        waitForToast("提交成功！");

        JsonObject asked = server.store.find("routeApprovals", "task_id", "304");
        assertEquals("113", asked.get("approval_type").getAsString());
        assertEquals("1003", asked.get("approval_person").getAsString());
        assertEquals("水箱间门禁故障，无法进入", asked.get("approval_reason").getAsString());
        assertEquals("待审批", DataSupport.where("RTASK_ID = ?", "304").findFirst(TaskCacheBean.class).getManager_id());
        assertEquals(Activity.RESULT_OK, shadowOf(approval).getResultCode());
        // The server's overdue list shows the request too.
        assertEquals(1, server.store.all("routeApprovals").size());
    }
}
