/*
 * Binds WorkHoursReportFragment's title text view and chart container from the inflated layout,
 * and sends clicks on the calendar icon to the fragment's onClick. bind must run before the
 * fragment reads tv_title or ll_static. unbind clears both fields, so the fragment keeps no view
 * references.
 */
package com.lansatra.mynec.activity.homefuntions.reportingmanager.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;

public class WorkHoursReportFragment$$ViewBinder<T extends WorkHoursReportFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_working_hours_title, "field 'tv_title'");
        target.tv_title = finder.castView(view, R.id.tv_working_hours_title, "field 'tv_title'");
        view = finder.findRequiredView(source, R.id.ll_working_hours_static, "field 'll_static'");
        target.ll_static = finder.castView(view, R.id.ll_working_hours_static, "field 'll_static'");
        view = finder.findRequiredView(source, R.id.iv_calendar_workHours_select, "method 'onClick'");
        // DebouncingOnClickListener ignores further clicks until its pending reset runs, so a
        // quick double tap does not call onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.tv_title = null;
        target.ll_static = null;
    }
}
