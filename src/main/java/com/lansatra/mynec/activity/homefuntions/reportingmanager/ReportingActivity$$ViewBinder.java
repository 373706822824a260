/*
 * Wires the report screen's title text, tab strip and pager into the activity's fields, and sends
 * taps on the title bar's left icon to onClick. bind must run before those fields are used, and
 * unbind clears them afterwards.
 */
package com.lansatra.mynec.activity.homefuntions.reportingmanager;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;

public class ReportingActivity$$ViewBinder<T extends ReportingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error when an id is absent, so all four ids must exist in the
    // inflated layout.
    view = finder.findRequiredView(source, R.id.tv_title_bar, "field 'tvTitleBar'");
    target.tvTitleBar = finder.castView(view, R.id.tv_title_bar, "field 'tvTitleBar'");
    view = finder.findRequiredView(source, R.id.tl_vp_with_tab, "field 'tlReportTabs'");
    target.tlReportTabs = finder.castView(view, R.id.tl_vp_with_tab, "field 'tlReportTabs'");
    view = finder.findRequiredView(source, R.id.vp_vp_with_tab, "field 'vpReportPage'");
    target.vpReportPage = finder.castView(view, R.id.vp_vp_with_tab, "field 'vpReportPage'");
    view = finder.findRequiredView(source, R.id.iv_left_icon_title_bar, "method 'onClick'");
    // The debouncing listener ignores taps that come too soon after one it accepted.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the three fields are cleared; the click listener stays on the icon view.
    target.tvTitleBar = null;
    target.tlReportTabs = null;
    target.vpReportPage = null;
  }
}
