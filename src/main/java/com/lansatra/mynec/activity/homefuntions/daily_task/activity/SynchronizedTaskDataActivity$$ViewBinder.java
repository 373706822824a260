/*
 * Connects the activity's layout views to its fields and click handling. bind looks up each
 * required view by id in the source, casts it into the matching field on the target, and gives the
 * commit, update and cancel views a listener that forwards clicks to the target's onClick. unbind
 * sets the six view fields back to null, so the target no longer holds those views afterwards.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;
import com.lansatra.mynec.view.NumberProgressBar;

public class SynchronizedTaskDataActivity$$ViewBinder<T extends SynchronizedTaskDataActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at bind time if the id is absent from the layout, and the description
    // string names the field and method in that error.
    view = finder.findRequiredView(source, R.id.tv_sychronized_task_commit, "field 'tv_commit' and method 'onClick'");
    target.tv_commit = finder.castView(view, R.id.tv_sychronized_task_commit, "field 'tv_commit'");
    // The debouncing listener lets through one click at a time, so a rapid double tap on commit
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lv_sychronized_data, "field 'listView'");
    target.listView = finder.castView(view, R.id.lv_sychronized_data, "field 'listView'");
    view = finder.findRequiredView(source, R.id.pb_synchronized_update, "field 'progress'");
    target.progress = finder.castView(view, R.id.pb_synchronized_update, "field 'progress'");
    view = finder.findRequiredView(source, R.id.fl_sychronized_top, "field 'fl_top_container'");
    target.fl_top_container = finder.castView(view, R.id.fl_sychronized_top, "field 'fl_top_container'");
    view = finder.findRequiredView(source, R.id.tv_sychronized_task_update, "field 'tv_update' and method 'onClick'");
    target.tv_update = finder.castView(view, R.id.tv_sychronized_task_update, "field 'tv_update'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_synchronized_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_synchronized_title, "field 'tv_title'");
    // The cancel view only gets a listener and no field, which is why unbind has nothing to clear
    // for it.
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
    // Only the fields assigned in bind are nulled; the click listeners stay attached to the views
    // themselves.
    target.tv_commit = null;
    target.listView = null;
    target.progress = null;
    target.fl_top_container = null;
    target.tv_update = null;
    target.tv_title = null;
  }
}
