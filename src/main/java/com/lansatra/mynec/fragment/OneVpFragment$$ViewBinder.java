/*
 * Binds OneVpFragment's seven view fields to their layout views and sends taps on the date text to
 * the fragment's onClick. unbind nulls every field so the fragment drops its view references.
 */
package com.lansatra.mynec.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;
import com.lansatra.mynec.view.CircleBar;

public class OneVpFragment$$ViewBinder<T extends OneVpFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Kept in a local because the date view is used twice: it is cast into the field and also
        // given the click listener.
        View view;
        view = finder.findRequiredView(source, R.id.tv_date_vp_one, "field 'tvDateVpOne' and method 'onClick'");
        target.tvDateVpOne = finder.castView(view, R.id.tv_date_vp_one, "field 'tvDateVpOne'");
        // DebouncingOnClickListener collapses rapid repeat taps, so a quick double tap reaches
        // onClick only once instead of opening the picker twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // These views need no listener, so each is found and cast in one step. A missing id stops
        // the bind with an error naming the field.
        target.cbVpOne = finder.castView((View) finder.findRequiredView(source, R.id.cb_vp_one, "field 'cbVpOne'"), R.id.cb_vp_one, "field 'cbVpOne'");
        target.tvHaveDoneNum = finder.castView((View) finder.findRequiredView(source, R.id.tv_have_done_num, "field 'tvHaveDoneNum'"), R.id.tv_have_done_num, "field 'tvHaveDoneNum'");
        target.tvHaveNotDoneNum = finder.castView((View) finder.findRequiredView(source, R.id.tv_have_not_done_num, "field 'tvHaveNotDoneNum'"), R.id.tv_have_not_done_num, "field 'tvHaveNotDoneNum'");
        target.tvNormalNum = finder.castView((View) finder.findRequiredView(source, R.id.tv_normal_num, "field 'tvNormalNum'"), R.id.tv_normal_num, "field 'tvNormalNum'");
        target.tvExpireTimeNum = finder.castView((View) finder.findRequiredView(source, R.id.tv_expire_time_num, "field 'tvExpireTimeNum'"), R.id.tv_expire_time_num, "field 'tvExpireTimeNum'");
        target.tvDoneRateNum = finder.castView((View) finder.findRequiredView(source, R.id.tv_done_rate_num, "field 'tvDoneRateNum'"), R.id.tv_done_rate_num, "field 'tvDoneRateNum'");
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared. The click listener stays on the date view and still refers
        // to the target.
        target.tvDateVpOne = null;
        target.cbVpOne = null;
        target.tvHaveDoneNum = null;
        target.tvHaveNotDoneNum = null;
        target.tvNormalNum = null;
        target.tvExpireTimeNum = null;
        target.tvDoneRateNum = null;
    }
}
