/*
 * Binds the fragment's pull-to-refresh list field to the layout view with id lv_pull_to_refresh,
 * failing if that view is missing or of another type, and clears the field again on unbind.
 */
package com.lansatra.mynec.activity.homefuntions.abnormal_task.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatra.mynec.R;

public class AbnormalDeviceFragment$$ViewBinder<T extends com.lansatra.mynec.activity.homefuntions.abnormal_task.fragment.AbnormalDeviceFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_pull_to_refresh, "field 'lv_refresh'");
    target.lv_refresh = (PullToRefreshListView) finder.castView(view, R.id.lv_pull_to_refresh, "field 'lv_refresh'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the reference lets callbacks that outlive the view see null.
    target.lv_refresh = null;
  }
}
