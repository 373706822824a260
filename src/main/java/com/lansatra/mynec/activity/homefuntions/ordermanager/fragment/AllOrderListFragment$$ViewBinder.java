/*
 * Connects the pull-to-refresh list in the fragment's layout to the lvAllOrderList field, and
 * clears that field again on unbind.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lansatra.mynec.R;

public class AllOrderListFragment$$ViewBinder<T extends com.lansatra.mynec.activity.homefuntions.ordermanager.fragment.AllOrderListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if source has no lv_pull_to_refresh
    // view.
    view = finder.findRequiredView(source, R.id.lv_pull_to_refresh, "field 'lvAllOrderList'");
    target.lvAllOrderList = finder.castView(view, R.id.lv_pull_to_refresh, "field 'lvAllOrderList'");
  }

  @Override
  public void unbind(T target) {
    // Once this is null, the fragment's handler skips onRefreshComplete for any message that
    // arrives later.
    target.lvAllOrderList = null;
  }
}
