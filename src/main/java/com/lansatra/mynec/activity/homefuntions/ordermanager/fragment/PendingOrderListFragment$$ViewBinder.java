/*
 * Connects the pull-to-refresh list in the fragment's layout to the lvPendingOrderList field, and
 * sets that field to null on unbind.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lansatra.mynec.R;

public class PendingOrderListFragment$$ViewBinder<T extends com.lansatra.mynec.activity.homefuntions.ordermanager.fragment.PendingOrderListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if source lacks a lv_pull_to_refresh
    // view.
    view = finder.findRequiredView(source, R.id.lv_pull_to_refresh, "field 'lvPendingOrderList'");
    target.lvPendingOrderList = finder.castView(view, R.id.lv_pull_to_refresh, "field 'lvPendingOrderList'");
  }

  @Override
  public void unbind(T target) {
    // With the field null, the fragment's handler skips onRefreshComplete for messages that arrive
    // after unbind.
    target.lvPendingOrderList = null;
  }
}
