/*
 * Connects RoutReportFragment's annotated fields to views in its layout and sends clicks on the
 * calendar icon to target.onClick(). bind looks up each id in source through the finder, casts the
 * view to the field's type and stores it on the target. unbind later clears those same seventeen
 * fields. Every lookup is required, so a layout missing any of these ids fails during bind instead
 * of leaving a null field behind.
 */
package com.lansatra.mynec.activity.homefuntions.reportingmanager.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;

public class RoutReportFragment$$ViewBinder<T extends RoutReportFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup passes a quoted string naming the field or method being bound, and the finder puts
   * that name in the error it raises when the id is absent or the view has the wrong type.
   * castView takes its result type from the assignment, so each field receives the view type the
   * fragment declares for it.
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
    view = finder.findRequiredView(source, R.id.tv_view_report_complete_all_percent, "field 'tv_allPercent_complete'");
    target.tv_allPercent_complete = finder.castView(view, R.id.tv_view_report_complete_all_percent, "field 'tv_allPercent_complete'");
    view = finder.findRequiredView(source, R.id.tv_view_report_disposal_all_percent, "field 'tv_allPercent_dispose'");
    target.tv_allPercent_dispose = finder.castView(view, R.id.tv_view_report_disposal_all_percent, "field 'tv_allPercent_dispose'");
    // The calendar icon is not kept in a field. It is looked up only so the click handler can be
    // attached, and the quoted text marks it as bound for a method.
    view = finder.findRequiredView(source, R.id.iv_calendar_complete_select, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      // DebouncingOnClickListener drops a click that arrives before the previous one has finished
      // dispatching, so a fast double tap calls onClick once and opens one date picker.
      @Override public void doClick(View clickedView) {
        target.onClick();
      }
    });
  }

  /**
   * unbind nulls exactly the fields that bind assigned, so the fragment stops holding references
   * into the old view tree. The listener on the calendar icon is not removed here.
   */
  @Override public void unbind(T target) {
    target.tv_completeTitle = null;
    target.cb_complete = null;
    target.tv_finishComplete = null;
    target.tv_finishCompletePercent = null;
    target.tv_noFinishComplete = null;
    target.tv_noFinishCompletePercent = null;
    target.tv_completeAllCount = null;
    target.tv_disposeTitle = null;
    target.cb_dispose = null;
    target.tv_finishDispose = null;
    target.tv_finishDisposePercent = null;
    target.tv_noFinishDispose = null;
    target.tv_noFinishDisposePercent = null;
    target.tv_disposeAllNum = null;
    target.tv_bottom = null;
    target.tv_allPercent_complete = null;
    target.tv_allPercent_dispose = null;
  }
}
