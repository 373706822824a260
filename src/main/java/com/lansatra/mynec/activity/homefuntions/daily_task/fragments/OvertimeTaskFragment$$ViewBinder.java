/*
 * ButterKnife view binder for OvertimeTaskFragment. bind finds the required pull-to-refresh list
 * by id, casts it and stores it in lv_refresh. unbind clears that field again.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatra.mynec.R;

public class OvertimeTaskFragment$$ViewBinder<T extends OvertimeTaskFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.lv_pull_to_refresh, "field 'lv_refresh'");
        target.lv_refresh = (PullToRefreshListView) finder.castView(view, R.id.lv_pull_to_refresh, "field 'lv_refresh'");
    }

    @Override
    public void unbind(T target) {
        // Because this clears the field, the fragment's handler checks lv_refresh for null before
        // it touches the view.
        target.lv_refresh = null;
    }
}
