/*
 * Binds MeterHistoryActivity's back icon, title and list fields to views found by id in its
 * layout, and routes back-icon clicks to the activity's onClick. findRequiredView fails with the
 * quoted description when a view is missing from the layout; unbind clears the three fields so the
 * activity no longer holds its views.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;

public class MeterHistoryActivity$$ViewBinder<T extends com.lansatra.mynec.activity.homefuntions.daily_task.activity.MeterHistoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the click method that depend on this id.
    view = finder.findRequiredView(source, R.id.iv_left_icon_title_bar, "field 'iv_back' and method 'onClick'");
    target.iv_back = finder.castView(view, R.id.iv_left_icon_title_bar, "field 'iv_back'");
    // ButterKnife's debouncing listener ignores further clicks until it re-enables itself on the
    // main thread, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title_bar, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title_bar, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.lv_history_record_task_polling, "field 'listView'");
    target.listView = finder.castView(view, R.id.lv_history_record_task_polling, "field 'listView'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields lets the views be released once the activity is unbound.
    target.iv_back = null;
    target.tv_title = null;
    target.listView = null;
  }
}
