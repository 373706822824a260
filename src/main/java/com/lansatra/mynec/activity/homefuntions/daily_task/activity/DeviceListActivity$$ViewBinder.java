/*
 * Binds the activity's title-bar views and pull-to-refresh list to its fields by resource id.
 * Clicks on the back icon and on the right-hand link text both go to the activity's onClick
 * through debouncing listeners. bind must run before these fields are used, and unbind nulls the
 * same five fields.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatra.mynec.R;

public class DeviceListActivity$$ViewBinder<T extends com.lansatra.mynec.activity.homefuntions.daily_task.activity.DeviceListActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is not in the layout, and the description string names
    // the field and method in that error.
    view = finder.findRequiredView(source, R.id.iv_left_icon_title_bar, "field 'iv_back' and method 'onClick'");
    target.iv_back = finder.castView(view, R.id.iv_left_icon_title_bar, "field 'iv_back'");
    // DebouncingOnClickListener ignores a second click that arrives right after the first, so a
    // double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_title = finder.castView((View) finder.findRequiredView(source, R.id.tv_title_bar, "field 'tv_title'"), R.id.tv_title_bar, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.tv_right_linke, "field 'mTvLink' and method 'onClick'");
    target.mTvLink = finder.castView(view, R.id.tv_right_linke, "field 'mTvLink'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.refreshListView = finder.castView((View) finder.findRequiredView(source, R.id.lv_pull_to_refresh, "field 'refreshListView'"), R.id.lv_pull_to_refresh, "field 'refreshListView'");
    target.titleView = (View) finder.findRequiredView(source, R.id.layout_title, "field 'titleView'");
  }

  /**
   * Only the fields are cleared here; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.iv_back = null;
    target.tv_title = null;
    target.mTvLink = null;
    target.refreshListView = null;
    target.titleView = null;
  }
}
