/*
 * Binds TaskMaintenanceActivity's title, tab layout, view pager and right-hand title-bar text to
 * their views by id. Clicks on that text and on the left title-bar icon go to the activity's
 * onClick(View). unbind clears the four fields that bind filled; the left icon has only a
 * listener, so there is no field for it.
 */
package com.lansatra.mynec.activity.homefuntions.maintenance.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;

public class TaskMaintenanceActivity$$ViewBinder<T extends com.lansatra.mynec.activity.homefuntions.maintenance.activity.TaskMaintenanceActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.tvTitleBar = finder.castView(finder.findRequiredView(source, R.id.tv_title_bar, "field 'tvTitleBar'"), R.id.tv_title_bar, "field 'tvTitleBar'");
    target.tlApproval = finder.castView(finder.findRequiredView(source, R.id.tl_vp_with_tab, "field 'tlApproval'"), R.id.tl_vp_with_tab, "field 'tlApproval'");
    target.vpApproval = finder.castView(finder.findRequiredView(source, R.id.vp_vp_with_tab, "field 'vpApproval'"), R.id.vp_vp_with_tab, "field 'vpApproval'");
    // One lookup serves both the field and its listener, so the listener is attached to the very
    // view stored in tv_right.
    view = finder.findRequiredView(source, R.id.tv_right_text_title_bar, "field 'tv_right' and method 'onClick'");
    target.tv_right = finder.castView(view, R.id.tv_right_text_title_bar, "field 'tv_right'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The left icon is looked up with findRequiredView as well, so a layout without it fails
    // binding just as a missing field would.
    view = finder.findRequiredView(source, R.id.iv_left_icon_title_bar, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.tvTitleBar = null;
    target.tlApproval = null;
    target.vpApproval = null;
    target.tv_right = null;
  }
}
