/*
 * Connects FromMeApprovalFragment to its layout. bind finds the required view with id
 * lv_pull_to_refresh in source and stores it, cast to PullToRefreshListView, in lvFromMeApproval,
 * and unbind sets that field back to null.
 */
package com.lansatra.mynec.fragment;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatra.mynec.R;

public class FromMeApprovalFragment$$ViewBinder<T extends com.lansatra.mynec.fragment.FromMeApprovalFragment> implements ViewBinder<T> {

  @Override
  public void bind(final Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the id is absent, so the layout must
    // contain lv_pull_to_refresh.
    view = finder.findRequiredView(source, R.id.lv_pull_to_refresh, "field 'lvFromMeApproval'");
    target.lvFromMeApproval = finder.<PullToRefreshListView>castView(view, R.id.lv_pull_to_refresh, "field 'lvFromMeApproval'");
  }

  @Override
  public void unbind(T target) {
    target.lvFromMeApproval = null;
  }
}
