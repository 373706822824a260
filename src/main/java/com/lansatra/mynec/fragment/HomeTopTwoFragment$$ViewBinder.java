/*
 * Binds the six TextView fields of HomeTopTwoFragment to their layout ids and nulls them on
 * unbind. Each lookup is followed by a cast to the field's declared type, so a missing id or a
 * view of the wrong class raises an exception that quotes the field description.
 */
package com.lansatra.mynec.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lansatra.mynec.R;

public class HomeTopTwoFragment$$ViewBinder<T extends com.lansatra.mynec.fragment.HomeTopTwoFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_two_current_station, "field 'mTvTwoCurrentStation'");
        target.mTvTwoCurrentStation = finder.castView(view, R.id.tv_two_current_station, "field 'mTvTwoCurrentStation'");
        // The order count, date and completion ids are the same ones HomeTopOneFragment binds.
        // Each fragment looks them up only inside the source view passed to bind.
        view = finder.findRequiredView(source, R.id.tv_home_order_count, "field 'mTvHomeOrderCount'");
        target.mTvHomeOrderCount = finder.castView(view, R.id.tv_home_order_count, "field 'mTvHomeOrderCount'");
        view = finder.findRequiredView(source, R.id.tv_current_date, "field 'mTvCurrentDate'");
        target.mTvCurrentDate = finder.castView(view, R.id.tv_current_date, "field 'mTvCurrentDate'");
        view = finder.findRequiredView(source, R.id.tv_finish_order, "field 'mTvFinishOrder'");
        target.mTvFinishOrder = finder.castView(view, R.id.tv_finish_order, "field 'mTvFinishOrder'");
        view = finder.findRequiredView(source, R.id.tv_unreceive_order, "field 'mTvUnreceiveOrder'");
        target.mTvUnreceiveOrder = finder.castView(view, R.id.tv_unreceive_order, "field 'mTvUnreceiveOrder'");
        view = finder.findRequiredView(source, R.id.tv_home_completion, "field 'mTvHomeCompletion'");
        target.mTvHomeCompletion = finder.castView(view, R.id.tv_home_completion, "field 'mTvHomeCompletion'");
    }

    @Override
    public void unbind(T target) {
        // unbind mirrors bind field for field, so a field added to bind must also be cleared here.
        target.mTvTwoCurrentStation = null;
        target.mTvHomeOrderCount = null;
        target.mTvCurrentDate = null;
        target.mTvFinishOrder = null;
        target.mTvUnreceiveOrder = null;
        target.mTvHomeCompletion = null;
    }
}
