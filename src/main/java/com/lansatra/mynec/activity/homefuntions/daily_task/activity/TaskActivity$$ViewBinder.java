/*
 * Binds the daily task screen's layout views onto the activity's fields, wires its two title-bar
 * click targets, and clears those fields on unbind. bind looks up each id with findRequiredView,
 * so a layout missing any of these ids fails at bind time with a message naming the field. Views
 * that need a specific type pass through castView before they are assigned.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;

public class TaskActivity$$ViewBinder<T extends com.lansatra.mynec.activity.homefuntions.daily_task.activity.TaskActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title_bar, "field 'tvTitleBar'");
    target.tvTitleBar = finder.castView(view, R.id.tv_title_bar, "field 'tvTitleBar'");
    view = finder.findRequiredView(source, R.id.tl_vp_with_tab, "field 'tlApproval'");
    target.tlApproval = finder.castView(view, R.id.tl_vp_with_tab, "field 'tlApproval'");
    view = finder.findRequiredView(source, R.id.vp_vp_with_tab, "field 'vpApproval'");
    target.vpApproval = finder.castView(view, R.id.vp_vp_with_tab, "field 'vpApproval'");
    view = finder.findRequiredView(source, R.id.tv_right_text_title_bar, "field 'tv_right' and method 'onClick'");
    target.tv_right = finder.castView(view, R.id.tv_right_text_title_bar, "field 'tv_right'");
    // The right-hand title text and the left title icon both send clicks to the same onClick,
    // which tells them apart by view id. The debouncing listener ignores rapid repeated taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_uncommit_alarm, "field 'tv_uncommit_alarm'");
    target.tv_uncommit_alarm = finder.castView(view, R.id.tv_uncommit_alarm, "field 'tv_uncommit_alarm'");
    view = finder.findRequiredView(source, R.id.iv_left_icon_title_bar, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only the five bound fields are cleared; the click listeners set in bind are not removed from
   * the views.
   */
  @Override public void unbind(T target) {
    target.tvTitleBar = null;
    target.tlApproval = null;
    target.vpApproval = null;
    target.tv_right = null;
    target.tv_uncommit_alarm = null;
  }
}
