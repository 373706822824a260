/*
 * Binds the staff-clock activity's view fields by looking up each view id in the layout source and
 * casting it to the field's declared type, then routes clicks on the clock button and the
 * title-bar back icon to the activity's onClick. bind must run before the activity touches any of
 * these fields. unbind sets the same ten fields back to null so the activity no longer holds those
 * view references.
 */
package com.lansatra.mynec.activity.homefuntions.staffclock.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lansatra.mynec.R;
import com.lansatra.mynec.view.CircleImageView;
import com.lansatra.mynec.view.MyListView;

public class StaffClockActivity$$ViewBinder<T extends com.lansatra.mynec.activity.homefuntions.staffclock.activity.StaffClockActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description text when the id is absent, so every view bound
    // here must exist in the activity's layout.
    view = finder.findRequiredView(source, R.id.tv_title_bar, "field 'tvTitleBar'");
    target.tvTitleBar = (TextView) finder.castView(view, R.id.tv_title_bar, "field 'tvTitleBar'");
    view = finder.findRequiredView(source, R.id.week_staff_clock_info, "field 'weekStaffClockInfo'");
    target.weekStaffClockInfo = (TextView) finder.castView(view, R.id.week_staff_clock_info, "field 'weekStaffClockInfo'");
    view = finder.findRequiredView(source, R.id.time_staff_clock_info, "field 'timeStaffClockInfo'");
    target.timeStaffClockInfo = (TextView) finder.castView(view, R.id.time_staff_clock_info, "field 'timeStaffClockInfo'");
    view = finder.findRequiredView(source, R.id.iv_user_head_staff_clock, "field 'ivUserHeadStaffClock'");
    target.ivUserHeadStaffClock = (CircleImageView) finder.castView(view, R.id.iv_user_head_staff_clock, "field 'ivUserHeadStaffClock'");
    view = finder.findRequiredView(source, R.id.tv_user_name_staff_clock, "field 'tvUserNameStaffClock'");
    target.tvUserNameStaffClock = (TextView) finder.castView(view, R.id.tv_user_name_staff_clock, "field 'tvUserNameStaffClock'");
    view = finder.findRequiredView(source, R.id.tv_num_staff_clock, "field 'tvNumStaffClock'");
    target.tvNumStaffClock = (TextView) finder.castView(view, R.id.tv_num_staff_clock, "field 'tvNumStaffClock'");
    view = finder.findRequiredView(source, R.id.lv_duty_staff_clock_info, "field 'lvDutyStaffClockInfo'");
    target.lvDutyStaffClockInfo = (MyListView) finder.castView(view, R.id.lv_duty_staff_clock_info, "field 'lvDutyStaffClockInfo'");
    // This one view fills a field and also receives a click handler, so its description names both
    // and a missing-view error mentions both.
    view = finder.findRequiredView(source, R.id.bt_mark_staff_clock, "field 'btMarkStaffClock' and method 'onClick'");
    target.btMarkStaffClock = (Button) finder.castView(view, R.id.bt_mark_staff_clock, "field 'btMarkStaffClock'");
    // DebouncingOnClickListener filters out rapid repeat taps before they reach onClick; the
    // activity's clocking flag adds a second guard against duplicate submissions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.sv_staff_clock, "field 'refreshView'");
    target.refreshView = (PullToRefreshScrollView) finder.castView(view, R.id.sv_staff_clock, "field 'refreshView'");
    view = finder.findRequiredView(source, R.id.date_staff_clock_info, "field 'dateStaffClockInfo'");
    target.dateStaffClockInfo = (TextView) finder.castView(view, R.id.date_staff_clock_info, "field 'dateStaffClockInfo'");
    // The back icon is bound only for its click and has no field, so unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.iv_left_icon_title_bar, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only field references are cleared here; the click listeners attached in bind stay set on their
   * views.
   */
  @Override public void unbind(T target) {
    target.tvTitleBar = null;
    target.weekStaffClockInfo = null;
    target.timeStaffClockInfo = null;
    target.ivUserHeadStaffClock = null;
    target.tvUserNameStaffClock = null;
    target.tvNumStaffClock = null;
    target.lvDutyStaffClockInfo = null;
    target.btMarkStaffClock = null;
    target.refreshView = null;
    target.dateStaffClockInfo = null;
  }
}
