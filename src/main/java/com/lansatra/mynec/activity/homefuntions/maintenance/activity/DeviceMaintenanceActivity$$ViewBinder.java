/*
 * Connects the device list screen's fields to views in its inflated layout and hooks the back
 * icon's tap to the target's onClick. bind must run before the target reads these fields, and
 * unbind clears them so the closed activity keeps no view references.
 */
package com.lansatra.mynec.activity.homefuntions.maintenance.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;

public class DeviceMaintenanceActivity$$ViewBinder<T extends com.lansatra.mynec.activity.homefuntions.maintenance.activity.DeviceMaintenanceActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent, so any layout used
    // by this target must contain all five ids.
    view = finder.findRequiredView(source, R.id.iv_left_icon_title_bar, "field 'iv_back' and method 'onClick'");
    target.iv_back = finder.castView(view, R.id.iv_left_icon_title_bar, "field 'iv_back'");
    // The debouncing listener drops taps that come too close together, so a quick double tap on
    // back calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title_bar, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title_bar, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.lv_pull_to_refresh, "field 'refreshListView'");
    target.refreshListView = finder.castView(view, R.id.lv_pull_to_refresh, "field 'refreshListView'");
    // titleView is a plain View field, so no cast step is needed.
    view = finder.findRequiredView(source, R.id.layout_title, "field 'titleView'");
    target.titleView = view;
    view = finder.findRequiredView(source, R.id.tv_right_linke, "field 'tvRightLinke'");
    target.tvRightLinke = finder.castView(view, R.id.tv_right_linke, "field 'tvRightLinke'");
  }

  @Override
  public void unbind(T target) {
    target.iv_back = null;
    target.tv_title = null;
    target.refreshListView = null;
    target.titleView = null;
    target.tvRightLinke = null;
  }
}
