/*
 * Finds each view BusyApproveActivity needs in the given source and stores it in that activity's
 * fields, casting each to the field's type. Clicks on the back icon and on the commit button go to
 * the same onClick(View). That method tells the two apart by the id of the clicked view. A missing
 * id or a view of the wrong type stops binding with an error that names the field. unbind nulls
 * all eight view fields.
 */
package com.lansatra.mynec.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;

public class BusyApproveActivity$$ViewBinder<T extends com.lansatra.mynec.activity.BusyApproveActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_left_icon_title_bar, "field 'iv_back' and method 'onClick'");
    target.iv_back = finder.castView(view, R.id.iv_left_icon_title_bar, "field 'iv_back'");
    // Passes the clicked view on, because the activity's onClick switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title_bar, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title_bar, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.tv_busy_approval_proposer, "field 'tv_proposer'");
    target.tv_proposer = finder.castView(view, R.id.tv_busy_approval_proposer, "field 'tv_proposer'");
    view = finder.findRequiredView(source, R.id.tv_busy_approval_copy_name, "field 'tv_copy_name'");
    target.tv_copy_name = finder.castView(view, R.id.tv_busy_approval_copy_name, "field 'tv_copy_name'");
    view = finder.findRequiredView(source, R.id.tv_busy_approval_time, "field 'tv_time'");
    target.tv_time = finder.castView(view, R.id.tv_busy_approval_time, "field 'tv_time'");
    // The commit button uses the same listener pattern as the back icon, so both reach one handler
    // and are told apart only by view id.
    view = finder.findRequiredView(source, R.id.bt_busy_approval_commit, "field 'bt_commit' and method 'onClick'");
    target.bt_commit = finder.castView(view, R.id.bt_busy_approval_commit, "field 'bt_commit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_busy_approval_leader, "field 'tv_approval_leader'");
    target.tv_approval_leader = finder.castView(view, R.id.tv_busy_approval_leader, "field 'tv_approval_leader'");
    // The reason field must be a ContainsEmojiEditText in the layout, otherwise castView fails
    // here.
    view = finder.findRequiredView(source, R.id.et_busy_approval_reason, "field 'et_reason'");
    target.et_reason = finder.castView(view, R.id.et_busy_approval_reason, "field 'et_reason'");
  }

  /**
   * Only the field references are cleared; the click listeners set in bind are not removed here.
   */
  @Override public void unbind(T target) {
    target.iv_back = null;
    target.tv_title = null;
    target.tv_proposer = null;
    target.tv_copy_name = null;
    target.tv_time = null;
    target.bt_commit = null;
    target.tv_approval_leader = null;
    target.et_reason = null;
  }
}
