/*
 * Connects AbnormalTaskFragment's list field to its layout for ButterKnife: bind finds the
 * required view with id lv_pull_to_refresh in the source, casts it and stores it in lv_refresh,
 * and unbind sets that field back to null.
 */
package com.lansatra.mynec.activity.homefuntions.abnormal_task.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatra.mynec.R;

public class AbnormalTaskFragment$$ViewBinder<T extends AbnormalTaskFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_pull_to_refresh, "field 'lv_refresh'");
    target.lv_refresh = finder.castView(view, R.id.lv_pull_to_refresh, "field 'lv_refresh'");
  }

  @Override public void unbind(T target) {
    target.lv_refresh = null;
  }
}
