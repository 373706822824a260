/*
 * Tests the work-state entry of the main screen's left menu against the test server. A user stored
 * as busy is switched to free by one click: one request to updatePerState, a toast, the new label
 * and the server's user record all agree. A free user's click starts BusyApproveActivity for a
 * result instead. The test builds that screen from the captured intent, checks the applicant,
 * approver and copy names, and sees an empty reason refused. It then submits and finds exactly one
 * stored approval carrying the matching user ids.
 */
package com.lansatra.mynec.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.BusyApproveActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The work state: a busy state is ended on the server, a free one applies to be busy. */
public class WorkStateTest extends MainTestBase {

    @Test
    public void aBusyStateIsEndedOnTheServer() {
        // Set before openMain, so the screen opens in the busy branch.
        user("zhangsan").addProperty("status", "繁忙");
        openMain();
        click(main, R.id.tv_left_menu_work_state);
        // The label is awaited first, so the toast and request checks below see the finished
        // switch.
        waitFor(() -> "空闲".equals(text(R.id.tv_left_menu_work_state)));
        assertEquals("您已切换为空闲状态", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.received("/appperson/updatePerState").size());
        assertEquals("空闲", user("zhangsan").get("status").getAsString());
    }

    @Test
    public void aFreeStateAppliesToBeBusyWithTheApproverAndReason() {
        openMain();
        click(main, R.id.tv_left_menu_work_state);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BusyApproveActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("115", started.intent.getStringExtra("type"));
        assertEquals(1, started.requestCode);

        // Robolectric only records a started activity, so the screen is built by hand from the
        // captured intent, with its "type" extra of 115.
        BusyApproveActivity busy = Robolectric.buildActivity(BusyApproveActivity.class, started.intent).setup().get();
        assertEquals("繁忙审批", text(busy, R.id.tv_title_bar));
        assertEquals("申请人 : 张三", text(busy, R.id.tv_busy_approval_proposer));
        // The approver name is awaited; the copy name is asserted only once it has arrived.
        waitFor(() -> "王五".equals(text(busy, R.id.tv_busy_approval_leader)));
        assertEquals("李四", text(busy, R.id.tv_busy_approval_copy_name));

        // no reason: nothing is sent
        click(busy, R.id.bt_busy_approval_commit);
        assertEquals("请填写原因！", ShadowToast.getTextOfLatestToast());
        assertTrue(server.received("/appApp/saveApproval").isEmpty());

        ((EditText) busy.findViewById(R.id.et_busy_approval_reason)).setText("配电房抢修");
        click(busy, R.id.bt_busy_approval_commit);
        // Finishing marks a completed submit; its result code 1 goes back to request code 1 of the
        // main screen.
        waitFor(busy::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(busy).getResultCode());
        List<JsonObject> approvals = server.store.where("approvals", "approval_reason", "配电房抢修");
        assertEquals(1, approvals.size());
        JsonObject approval = approvals.get(0);
        // Ids as stored: 1001 the applicant, 1003 the approver shown, 1002 the copied person; the
        // type repeats the intent extra.
        assertEquals("1001", approval.get("USER_ID").getAsString());
        assertEquals("1003", approval.get("approval_person").getAsString());
        assertEquals("1002", approval.get("approval_copyper").getAsString());
        assertEquals("115", approval.get("approval_type").getAsString());
        assertEquals("110", approval.get("approval_status").getAsString());
    }
}
