/*
 * Binds the title text, the statistics container and the calendar icon of the working-hours layout
 * into DeviceReportFragment's fields, and nulls them again on unbind.
 */
package com.lansatra.mynec.activity.homefuntions.reportingmanager.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lansatra.mynec.R;

public class DeviceReportFragment$$ViewBinder<T extends DeviceReportFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so the inflated layout must contain all three ids or binding fails
    // with an error.
    view = finder.findRequiredView(source, R.id.tv_working_hours_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_working_hours_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.ll_working_hours_static, "field 'll_static'");
    target.ll_static = finder.castView(view, R.id.ll_working_hours_static, "field 'll_static'");
    view = finder.findRequiredView(source, R.id.iv_calendar_workHours_select, "field 'iv_calendar'");
    target.iv_calendar = finder.castView(view, R.id.iv_calendar_workHours_select, "field 'iv_calendar'");
  }

  @Override
  public void unbind(T target) {
    // After this the fields must not be touched until bind runs again.
    target.tv_title = null;
    target.ll_static = null;
    target.iv_calendar = null;
  }
}
