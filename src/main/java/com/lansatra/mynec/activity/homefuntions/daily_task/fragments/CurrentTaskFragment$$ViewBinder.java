/*
 * Binds the pull-to-refresh list from the inflated layout into CurrentTaskFragment's lv_refresh
 * field. A layout without that view fails at bind time, and unbind sets the field back to null.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.lansatra.mynec.R;

public class CurrentTaskFragment$$ViewBinder<T extends com.lansatra.mynec.activity.homefuntions.daily_task.fragments.CurrentTaskFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_pull_to_refresh, "field 'lv_refresh'");
    target.lv_refresh = finder.castView(view, R.id.lv_pull_to_refresh, "field 'lv_refresh'");
  }

  @Override
  public void unbind(T target) {
    target.lv_refresh = null;
  }
}
