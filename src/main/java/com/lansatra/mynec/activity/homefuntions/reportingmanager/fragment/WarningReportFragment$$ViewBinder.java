/*
 * Connects WarningReportFragment's eight annotated fields to views in its layout and routes clicks
 * on the calendar icon to target.onClick(). Each lookup is required, so bind fails if any of these
 * ids is missing from the layout.
 */
package com.lansatra.mynec.activity.homefuntions.reportingmanager.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;

public class WarningReportFragment$$ViewBinder<T extends WarningReportFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is looked up, cast to the field's declared type and stored on the target. The quoted
   * text names the field in any error the finder raises.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_view_report_complete_title, "field 'tv_completeTitle'");
    target.tv_completeTitle = finder.castView(view, R.id.tv_view_report_complete_title, "field 'tv_completeTitle'");
    view = finder.findRequiredView(source, R.id.cb_view_complete_report, "field 'cb_complete'");
    target.cb_complete = finder.castView(view, R.id.cb_view_complete_report, "field 'cb_complete'");
    view = finder.findRequiredView(source, R.id.tv_view_report_haveComplete_num, "field 'tv_finishComplete'");
    target.tv_finishComplete = finder.castView(view, R.id.tv_view_report_haveComplete_num, "field 'tv_finishComplete'");
    view = finder.findRequiredView(source, R.id.tv_view_report_haveComplete_percent, "field 'tv_finishCompletePercent'");
    target.tv_finishCompletePercent = finder.castView(view, R.id.tv_view_report_haveComplete_percent, "field 'tv_finishCompletePercent'");
    view = finder.findRequiredView(source, R.id.tv_view_report_unComplete_num, "field 'tv_noFinishComplete'");
    target.tv_noFinishComplete = finder.castView(view, R.id.tv_view_report_unComplete_num, "field 'tv_noFinishComplete'");
    view = finder.findRequiredView(source, R.id.tv_view_report_unComplete_percent, "field 'tv_noFinishCompletePercent'");
    target.tv_noFinishCompletePercent = finder.castView(view, R.id.tv_view_report_unComplete_percent, "field 'tv_noFinishCompletePercent'");
    view = finder.findRequiredView(source, R.id.tv_view_report_complete_all_num, "field 'tv_completeAllCount'");
    target.tv_completeAllCount = finder.castView(view, R.id.tv_view_report_complete_all_num, "field 'tv_completeAllCount'");
    view = finder.findRequiredView(source, R.id.tv_view_report_complete_all_percent, "field 'tv_allPercent_complete'");
    target.tv_allPercent_complete = finder.castView(view, R.id.tv_view_report_complete_all_percent, "field 'tv_allPercent_complete'");
    // The calendar icon is looked up only to attach a click listener; it is not stored on the
    // target.
    view = finder.findRequiredView(source, R.id.iv_calendar_complete_select, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      // The debouncing listener ignores a second click that lands before the first has finished
      // dispatching, so one tap opens one date picker.
      @Override public void doClick(View clickedView) {
        target.onClick();
      }
    });
  }

  /**
   * Clears the same eight fields that bind assigned; the icon's listener is not removed here.
   */
  @Override public void unbind(T target) {
    target.tv_completeTitle = null;
    target.cb_complete = null;
    target.tv_finishComplete = null;
    target.tv_finishCompletePercent = null;
    target.tv_noFinishComplete = null;
    target.tv_noFinishCompletePercent = null;
    target.tv_completeAllCount = null;
    target.tv_allPercent_complete = null;
  }
}
