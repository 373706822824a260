/*
 * Connects the pull-to-refresh list in the fragment's layout to the lvUntreatedOrderList field,
 * and clears that field when unbinding.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lansatra.mynec.R;

public class UntreatedOrderListFragment$$ViewBinder<T extends com.lansatra.mynec.activity.homefuntions.ordermanager.fragment.UntreatedOrderListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if source contains no
    // lv_pull_to_refresh view.
    view = finder.findRequiredView(source, R.id.lv_pull_to_refresh, "field 'lvUntreatedOrderList'");
    target.lvUntreatedOrderList = finder.castView(view, R.id.lv_pull_to_refresh, "field 'lvUntreatedOrderList'");
  }

  @Override
  public void unbind(T target) {
    // Once this is null, the fragment's handler no longer calls onRefreshComplete for late
    // messages.
    target.lvUntreatedOrderList = null;
  }
}
