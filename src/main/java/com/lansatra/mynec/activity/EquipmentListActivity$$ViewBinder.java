/*
 * Binds the equipment list screen's title text, pull-to-refresh list and title bar container to
 * the activity, and routes taps on the back icon to its no-argument onClick; unbind clears the
 * three stored fields.
 */
package com.lansatra.mynec.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatra.mynec.R;

public class EquipmentListActivity$$ViewBinder<T extends EquipmentListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title_bar, "field 'tvTitleBar'");
    target.tvTitleBar = finder.castView(view, R.id.tv_title_bar, "field 'tvTitleBar'");
    view = finder.findRequiredView(source, R.id.lv_pull_to_refresh, "field 'lvPullToRefresh'");
    target.lvPullToRefresh = finder.castView(view, R.id.lv_pull_to_refresh, "field 'lvPullToRefresh'");
    view = finder.findRequiredView(source, R.id.layout_title, "field 'titleBarView'");
    // The title bar is stored as a plain View with no cast, since the activity only changes its
    // visibility.
    target.titleBarView = view;
    view = finder.findRequiredView(source, R.id.iv_left_icon_title_bar, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Unlike the detail screen, the handler takes no view, because only one view is wired to
        // it.
        target.onClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.tvTitleBar = null;
    target.lvPullToRefresh = null;
    target.titleBarView = null;
  }
}
