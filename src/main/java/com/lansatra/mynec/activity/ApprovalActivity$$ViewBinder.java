/*
 * Connects ApprovalActivity's title text, tab bar and pager fields to views found in the given
 * source, and sends clicks on the title-bar back icon to the activity's no-argument onClick. Each
 * lookup is required, so binding stops with an error that names the field if a view id is absent.
 * unbind clears the three view fields.
 */
package com.lansatra.mynec.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;

public class ApprovalActivity$$ViewBinder<T extends com.lansatra.mynec.activity.ApprovalActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title_bar, "field 'tvTitleBar'");
    target.tvTitleBar = finder.castView(view, R.id.tv_title_bar, "field 'tvTitleBar'");
    view = finder.findRequiredView(source, R.id.tl_vp_with_tab, "field 'tlApproval'");
    target.tlApproval = finder.castView(view, R.id.tl_vp_with_tab, "field 'tlApproval'");
    view = finder.findRequiredView(source, R.id.vp_vp_with_tab, "field 'vpApproval'");
    target.vpApproval = finder.castView(view, R.id.vp_vp_with_tab, "field 'vpApproval'");
    // The back icon gets a listener but no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.iv_left_icon_title_bar, "method 'onClick'");
    // ButterKnife's debouncing listener drops a tap that arrives while an earlier one is still
    // pending, so rapid double taps call finish only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvTitleBar = null;
    target.tlApproval = null;
    target.vpApproval = null;
  }
}
