/*
 * Butter Knife binder that finds the required view R.id.lv_pull_to_refresh in source and casts it
 * into the target's lvSendToMeApproval field. It sets that field back to null on unbind.
 */
package com.lansatra.mynec.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lansatra.mynec.R;

public class SendToMeApprovalFragment$$ViewBinder<T extends SendToMeApprovalFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_pull_to_refresh, "field 'lvSendToMeApproval'");
    target.lvSendToMeApproval = finder.castView(view, R.id.lv_pull_to_refresh, "field 'lvSendToMeApproval'");
  }

  @Override
  public void unbind(T target) {
    target.lvSendToMeApproval = null;
  }
}
