/*
 * Binds and releases the list view for AllMaintenanceFragment. bind finds the required view with
 * id lv_pull_to_refresh in the source, casts it to PullToRefreshListView and stores it in
 * lv_refresh, and unbind sets that field back to null.
 */
package com.lansatra.mynec.activity.homefuntions.maintenance.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatra.mynec.R;

public class AllMaintenanceFragment$$ViewBinder<T extends AllMaintenanceFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.lv_pull_to_refresh, "field 'lv_refresh'");
    target.lv_refresh = (PullToRefreshListView) finder.castView(view, R.id.lv_pull_to_refresh, "field 'lv_refresh'");
  }

  @Override
  public void unbind(T target) {
    target.lv_refresh = null;
  }
}
