/*
 * Butter Knife binder that finds the required view R.id.lv_pull_to_refresh in source and casts it
 * into the target's lvWaitApproval field. It clears that field on unbind.
 */
package com.lansatra.mynec.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lansatra.mynec.R;

public class WaitApprovalFragment$$ViewBinder<T extends WaitApprovalFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_pull_to_refresh, "field 'lvWaitApproval'");
    target.lvWaitApproval = finder.castView(view, R.id.lv_pull_to_refresh, "field 'lvWaitApproval'");
  }

  @Override
  public void unbind(T target) {
    target.lvWaitApproval = null;
  }
}
