/*
 * Binds the pull-to-refresh list with id lv_pull_to_refresh from the layout into the fragment's
 * lv_refresh field, and sets that field back to null on unbind so the fragment keeps no view
 * reference afterwards.
 */
package com.lansatra.mynec.activity.homefuntions.maintenance.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatra.mynec.R;

public class CurrentMaintenanceFragment$$ViewBinder<T extends CurrentMaintenanceFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_pull_to_refresh, "field 'lv_refresh'");
    target.lv_refresh = finder.castView(view, R.id.lv_pull_to_refresh, "field 'lv_refresh'");
  }

  @Override public void unbind(T target) {
    target.lv_refresh = null;
  }
}
