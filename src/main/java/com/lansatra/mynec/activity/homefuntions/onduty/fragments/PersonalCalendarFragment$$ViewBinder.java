/*
 * Connects PersonalCalendarFragment's annotated fields to views in its layout. bind looks up the
 * month label, the two arrow images and the grid by resource id, casts each one to its field's
 * type, and sends both arrow clicks to the fragment's onClick. unbind clears the same four fields.
 * bind must run after the layout is inflated and before the fragment reads these fields.
 */
package com.lansatra.mynec.activity.homefuntions.onduty.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;

public class PersonalCalendarFragment$$ViewBinder<T extends PersonalCalendarFragment> implements ButterKnife.ViewBinder<T> {
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.tv_month = finder.castView((View)finder.findRequiredView(source, R.id.tv_month, "field 'tv_month'"), R.id.tv_month, "field 'tv_month'");
        // One lookup serves both the preMonth field and its click handler, so the description
        // names both; if the view is missing, the error says which binding failed.
        View view = (View)finder.findRequiredView(source, R.id.left_img, "field 'preMonth' and method 'onClick'");
        target.preMonth = finder.castView(view, R.id.left_img, "field 'preMonth'");
        // The debouncing listener passes the click on to onClick but drops clicks that follow in
        // quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.right_img, "field 'nextMonth' and method 'onClick'");
        target.nextMonth = finder.castView(view, R.id.right_img, "field 'nextMonth'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.gridView = finder.castView((View)finder.findRequiredView(source, R.id.gridview, "field 'gridView'"), R.id.gridview, "field 'gridView'");
    }

    public void unbind(T target) {
        target.tv_month = null;
        target.preMonth = null;
        target.nextMonth = null;
        target.gridView = null;
    }
}
