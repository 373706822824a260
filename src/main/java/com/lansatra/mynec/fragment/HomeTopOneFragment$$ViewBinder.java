/*
 * Wires the seven TextView fields of HomeTopOneFragment to views in its layout by id, and clears
 * them again. bind looks each id up in the given source and casts the result to the field's type,
 * and unbind sets the same seven fields back to null.
 */
package com.lansatra.mynec.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lansatra.mynec.R;

public class HomeTopOneFragment$$ViewBinder<T extends com.lansatra.mynec.fragment.HomeTopOneFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView throws an exception naming the quoted field when the id is absent from
        // source, so every id listed here must exist in the layout being bound. The same string
        // labels a failed cast in castView.
        view = finder.findRequiredView(source, R.id.tv_one_current_station, "field 'mTvCurrentStation'");
        target.mTvCurrentStation = finder.castView(view, R.id.tv_one_current_station, "field 'mTvCurrentStation'");
        view = finder.findRequiredView(source, R.id.tv_home_order_count, "field 'mTvHomeOrderCount'");
        target.mTvHomeOrderCount = finder.castView(view, R.id.tv_home_order_count, "field 'mTvHomeOrderCount'");
        view = finder.findRequiredView(source, R.id.tv_current_date, "field 'mTvCurrentDate'");
        target.mTvCurrentDate = finder.castView(view, R.id.tv_current_date, "field 'mTvCurrentDate'");
        view = finder.findRequiredView(source, R.id.tv_home_finish, "field 'mTvHomeFinish'");
        target.mTvHomeFinish = finder.castView(view, R.id.tv_home_finish, "field 'mTvHomeFinish'");
        view = finder.findRequiredView(source, R.id.tv_home_timeout, "field 'mTvHomeTimeout'");
        target.mTvHomeTimeout = finder.castView(view, R.id.tv_home_timeout, "field 'mTvHomeTimeout'");
        view = finder.findRequiredView(source, R.id.tv_home_all, "field 'mTvHomeAll'");
        target.mTvHomeAll = finder.castView(view, R.id.tv_home_all, "field 'mTvHomeAll'");
        view = finder.findRequiredView(source, R.id.tv_home_completion, "field 'mTvHomeCompletion'");
        target.mTvHomeCompletion = finder.castView(view, R.id.tv_home_completion, "field 'mTvHomeCompletion'");
    }

    @Override
    public void unbind(T target) {
        // Nulling each field lets the detached views be collected, so code that still reads them
        // afterwards must check for null.
        target.mTvCurrentStation = null;
        target.mTvHomeOrderCount = null;
        target.mTvCurrentDate = null;
        target.mTvHomeFinish = null;
        target.mTvHomeTimeout = null;
        target.mTvHomeAll = null;
        target.mTvHomeCompletion = null;
    }
}
