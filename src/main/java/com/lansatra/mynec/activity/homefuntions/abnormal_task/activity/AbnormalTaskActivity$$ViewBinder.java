/*
 * Binds the activity's title text, tab strip and pager fields to views found in the given source,
 * and clears those fields again on unbind. It also sets click listeners on the two title-bar
 * views. bind must run before the activity reads any bound field. findRequiredView fails when an
 * id is absent, and its message names the field or method.
 */
package com.lansatra.mynec.activity.homefuntions.abnormal_task.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;

public class AbnormalTaskActivity$$ViewBinder<T extends com.lansatra.mynec.activity.homefuntions.abnormal_task.activity.AbnormalTaskActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.tvTitleBar = finder.castView(finder.findRequiredView(source, R.id.tv_title_bar, "field 'tvTitleBar'"), R.id.tv_title_bar, "field 'tvTitleBar'");

        target.tlApproval = finder.castView(finder.findRequiredView(source, R.id.tl_vp_with_tab, "field 'tlApproval'"), R.id.tl_vp_with_tab, "field 'tlApproval'");

        target.vpApproval = finder.castView(finder.findRequiredView(source, R.id.vp_vp_with_tab, "field 'vpApproval'"), R.id.vp_vp_with_tab, "field 'vpApproval'");


        // Both title-bar views get their own debounced listener, and each one forwards to the same
        // target.onClick, which then switches on the clicked view's id.
        View view;
        view = finder.findRequiredView(source, R.id.iv_left_icon_title_bar, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = finder.findRequiredView(source, R.id.tv_right_text_title_bar, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

    }

    @Override
    public void unbind(T target) {
        // Only the three view fields are cleared here; the click listeners set in bind stay
        // attached to their views.
        target.tvTitleBar = null;

        target.tlApproval = null;

        target.vpApproval = null;

    }
}
