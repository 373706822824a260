/*
 * Binds the fragment's commit button and pull-to-refresh list from the given source and routes
 * button clicks to the fragment's onClick. unbind clears both fields so the fragment no longer
 * holds the views.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;

public class GetTaskFragment$$ViewBinder<T extends GetTaskFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bt_not_get_task_commit, "field 'bt_commit' and method 'onClick'");
    target.bt_commit = finder.castView(view, R.id.bt_not_get_task_commit, "field 'bt_commit'");
    // DebouncingOnClickListener ignores a further click until the first has been handled, so quick
    // repeated taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    target.lv_refresh = finder.castView((View) finder.findRequiredView(source, R.id.lv_task_not_get, "field 'lv_refresh'"), R.id.lv_task_not_get, "field 'lv_refresh'");
  }

  @Override public void unbind(T target) {
    target.bt_commit = null;
    target.lv_refresh = null;
  }
}
