/*
 * Connects an OrderReportFragment to its layout. bind finds each view by id, casts it into the
 * matching fragment field and attaches a debounced click on the calendar icon that calls the
 * fragment's onClick. unbind nulls those fields again. Compared with the meter report binding, it
 * covers a single chart group and also keeps the calendar icon as a field.
 */
package com.lansatra.mynec.activity.homefuntions.reportingmanager.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;

public class OrderReportFragment$$ViewBinder<T extends com.lansatra.mynec.activity.homefuntions.reportingmanager.fragment.OrderReportFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup fails at once, quoting its description, if the layout lacks the id or holds a view
   * of another type. Every id here must therefore exist in the fragment's layout with the field's
   * type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_view_report_disposal_title, "field 'tv_disposeTitle'");
    target.tv_disposeTitle = finder.castView(view, R.id.tv_view_report_disposal_title, "field 'tv_disposeTitle'");
    view = finder.findRequiredView(source, R.id.cb_view_dispose_report, "field 'cb_dispose'");
    target.cb_dispose = finder.castView(view, R.id.cb_view_dispose_report, "field 'cb_dispose'");
    view = finder.findRequiredView(source, R.id.tv_view_report_haveDisposal_num, "field 'tv_finishDispose'");
    target.tv_finishDispose = finder.castView(view, R.id.tv_view_report_haveDisposal_num, "field 'tv_finishDispose'");
    view = finder.findRequiredView(source, R.id.tv_view_report_haveDisposal_percent, "field 'tv_finishDisposePercent'");
    target.tv_finishDisposePercent = finder.castView(view, R.id.tv_view_report_haveDisposal_percent, "field 'tv_finishDisposePercent'");
    view = finder.findRequiredView(source, R.id.tv_view_report_unDisposal_num, "field 'tv_noFinishDispose'");
    target.tv_noFinishDispose = finder.castView(view, R.id.tv_view_report_unDisposal_num, "field 'tv_noFinishDispose'");
    view = finder.findRequiredView(source, R.id.tv_view_report_unDisposal_percent, "field 'tv_noFinishDisposePercent'");
    target.tv_noFinishDisposePercent = finder.castView(view, R.id.tv_view_report_unDisposal_percent, "field 'tv_noFinishDisposePercent'");
    view = finder.findRequiredView(source, R.id.tv_view_report_disposal_all_num, "field 'tv_disposeAllNum'");
    target.tv_disposeAllNum = finder.castView(view, R.id.tv_view_report_disposal_all_num, "field 'tv_disposeAllNum'");
    view = finder.findRequiredView(source, R.id.tv_view_report_disposal_bottom, "field 'tv_bottom'");
    target.tv_bottom = finder.castView(view, R.id.tv_view_report_disposal_bottom, "field 'tv_bottom'");
    view = finder.findRequiredView(source, R.id.tv_view_report_disposal_all_percent, "field 'tv_allPercent_dispose'");
    target.tv_allPercent_dispose = finder.castView(view, R.id.tv_view_report_disposal_all_percent, "field 'tv_allPercent_dispose'");
    // One lookup serves both the iv_calendar field and the click handler, so the description names
    // the field and the method together.
    view = finder.findRequiredView(source, R.id.iv_calendar_disposal_select, "field 'iv_calendar' and method 'onClick'");
    target.iv_calendar = finder.castView(view, R.id.iv_calendar_disposal_select, "field 'iv_calendar'");
    // Taps that arrive before clicks are re-enabled on the next main-thread pass are ignored, so
    // one quick double tap opens one picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  /**
   * Clears all ten fields set in bind, including iv_calendar. The click listener itself stays on
   * the view.
   */
  @Override public void unbind(T target) {
    target.tv_disposeTitle = null;
    target.cb_dispose = null;
    target.tv_finishDispose = null;
    target.tv_finishDisposePercent = null;
    target.tv_noFinishDispose = null;
    target.tv_noFinishDisposePercent = null;
    target.tv_disposeAllNum = null;
    target.tv_bottom = null;
    target.tv_allPercent_dispose = null;
    target.iv_calendar = null;
  }
}
