/*
 * Connects SynchronizedMaintenanceActivity's annotated fields to views looked up by id in the
 * given source. It also sends clicks on the commit, update and cancel views to the activity's
 * single onClick(View). bind fills seven fields and attaches three debouncing listeners, and
 * unbind nulls the same seven fields. The cancel view gets a listener but no field, so unbind has
 * nothing of it to clear.
 */
package com.lansatra.mynec.activity.homefuntions.maintenance.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;
import com.lansatra.mynec.view.NumberProgressBar;

public class SynchronizedMaintenanceActivity$$ViewBinder<T extends com.lansatra.mynec.activity.homefuntions.maintenance.activity.SynchronizedMaintenanceActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the description string names the field and
    // method in that failure so the broken binding can be traced.
    view = finder.findRequiredView(source, R.id.tv_sychronized_task_commit, "field 'tv_commit' and method 'onClick'");
    target.tv_commit = finder.castView(view, R.id.tv_sychronized_task_commit, "field 'tv_commit'");
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, so a rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_alarm = finder.castView(finder.findRequiredView(source, R.id.tv_synchronized_alarm, "field 'tv_alarm'"), R.id.tv_synchronized_alarm, "field 'tv_alarm'");
    target.listView = finder.castView(finder.findRequiredView(source, R.id.lv_sychronized_data, "field 'listView'"), R.id.lv_sychronized_data, "field 'listView'");
    target.progress = finder.castView(finder.findRequiredView(source, R.id.pb_synchronized_update, "field 'progress'"), R.id.pb_synchronized_update, "field 'progress'");
    target.fl_top_container = finder.castView(finder.findRequiredView(source, R.id.fl_sychronized_top, "field 'fl_top_container'"), R.id.fl_sychronized_top, "field 'fl_top_container'");
    // The same lookup supplies both the field and the listener, so the listener sits on the exact
    // view stored in tv_update.
    view = finder.findRequiredView(source, R.id.tv_sychronized_task_update, "field 'tv_update' and method 'onClick'");
    target.tv_update = finder.castView(view, R.id.tv_sychronized_task_update, "field 'tv_update'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_title = finder.castView(finder.findRequiredView(source, R.id.tv_synchronized_title, "field 'tv_title'"), R.id.tv_synchronized_title, "field 'tv_title'");
    // Only a listener is bound here; the activity keeps no field for the cancel view.
    view = finder.findRequiredView(source, R.id.tv_sychronized_task_cancel, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Listeners set in bind stay on the views; only the activity's references are cleared, which
    // is why handlers elsewhere check fields such as tv_alarm for null.
    target.tv_commit = null;
    target.tv_alarm = null;
    target.listView = null;
    target.progress = null;
    target.fl_top_container = null;
    target.tv_update = null;
    target.tv_title = null;
  }
}
