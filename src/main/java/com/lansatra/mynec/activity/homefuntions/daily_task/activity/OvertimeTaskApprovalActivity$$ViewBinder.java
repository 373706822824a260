/*
 * Connects the overtime approval screen's layout to its activity. bind looks up eleven views by
 * resource id in the source and casts each into the matching field of the target. It also routes
 * the back, commit and cancel views to the target's single onClick handler, which tells them apart
 * by view id. unbind clears the same eleven fields, so it must run only once the activity is done
 * with them.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;
import com.lansatra.mynec.view.MyNoScrollGridView;

public class OvertimeTaskApprovalActivity$$ViewBinder<T extends OvertimeTaskApprovalActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the layout, so
    // every view here must exist. The same view object is then cast into the field and given the
    // click listener.
    view = finder.findRequiredView(source, R.id.iv_left_icon_title_bar, "field 'iv_back' and method 'onClick'");
    target.iv_back = finder.castView(view, R.id.iv_left_icon_title_bar, "field 'iv_back'");
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // then forwards the view to the target's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title_bar, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title_bar, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.tv_overtime_task_approval_proposer, "field 'tv_proposer'");
    target.tv_proposer = finder.castView(view, R.id.tv_overtime_task_approval_proposer, "field 'tv_proposer'");
    view = finder.findRequiredView(source, R.id.tv_overtime_task_approval_time, "field 'tv_approvalTime'");
    target.tv_approvalTime = finder.castView(view, R.id.tv_overtime_task_approval_time, "field 'tv_approvalTime'");
    view = finder.findRequiredView(source, R.id.tv_overtime_task_approval_taskName, "field 'tv_taskName'");
    target.tv_taskName = finder.castView(view, R.id.tv_overtime_task_approval_taskName, "field 'tv_taskName'");
    view = finder.findRequiredView(source, R.id.et_overtime_task_approval_reason, "field 'et_approvalReason'");
    target.et_approvalReason = finder.castView(view, R.id.et_overtime_task_approval_reason, "field 'et_approvalReason'");
    // The cast must yield a MyNoScrollGridView, so the view under this id has to be of that type
    // or the bind fails.
    view = finder.findRequiredView(source, R.id.gv_create_order_photos, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.gv_create_order_photos, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.bt_overtime_task_approval_commit, "field 'bt_commit' and method 'onClick'");
    target.bt_commit = finder.castView(view, R.id.bt_overtime_task_approval_commit, "field 'bt_commit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Commit, cancel and back all share one onClick, so adding another clickable view here also
    // needs a new case in the activity's switch.
    view = finder.findRequiredView(source, R.id.bt_overtime_task_approval_cancel, "field 'bt_cancel' and method 'onClick'");
    target.bt_cancel = finder.castView(view, R.id.bt_overtime_task_approval_cancel, "field 'bt_cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_overtime_task_approval_target, "field 'tv_target'");
    target.tv_target = finder.castView(view, R.id.tv_overtime_task_approval_target, "field 'tv_target'");
    view = finder.findRequiredView(source, R.id.tv_overtime_task_approval_copyer, "field 'tv_copyer'");
    target.tv_copyer = finder.castView(view, R.id.tv_overtime_task_approval_copyer, "field 'tv_copyer'");
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared here; the click listeners attached in bind stay on the views.
    target.iv_back = null;
    target.tv_title = null;
    target.tv_proposer = null;
    target.tv_approvalTime = null;
    target.tv_taskName = null;
    target.et_approvalReason = null;
    target.gridView = null;
    target.bt_commit = null;
    target.bt_cancel = null;
    target.tv_target = null;
    target.tv_copyer = null;
  }
}
