/*
 * Wires the ten view fields of the maintenance task sync screen to views in an inflated layout,
 * and clears them again. bind looks up each id through the finder, which treats every view as
 * required, then casts it to the type of the field it is stored in. unbind sets the same fields
 * back to null. The quoted field names are passed only as descriptions for the finder's error
 * messages.
 */
package com.lansatra.mynec.activity.homefuntions.maintenance.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lansatra.mynec.R;
import com.lansatra.mynec.view.RadarRound;

/**
 * The generic bound lets this binder serve the activity or any subclass, because it writes the
 * activity's package-visible fields directly.
 */
public class MaintenanceTaskSychronizedActivity$$ViewBinder<T extends MaintenanceTaskSychronizedActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, so each findRequiredView and castView pair must
        // use the same id; otherwise the cast would describe a different view than the one found.
        View view;
        view = finder.findRequiredView(source, R.id.iv_left_icon_title_bar, "field 'ivLeftIconTitleBar'");
        target.ivLeftIconTitleBar = finder.castView(view, R.id.iv_left_icon_title_bar, "field 'ivLeftIconTitleBar'");
        view = finder.findRequiredView(source, R.id.tv_title_bar, "field 'tvTitleBar'");
        target.tvTitleBar = finder.castView(view, R.id.tv_title_bar, "field 'tvTitleBar'");
        view = finder.findRequiredView(source, R.id.tv_synchronized_alarm, "field 'tv_alarm'");
        target.tv_alarm = finder.castView(view, R.id.tv_synchronized_alarm, "field 'tv_alarm'");
        view = finder.findRequiredView(source, R.id.tv_sychronized_task_commit, "field 'tv_commit'");
        target.tv_commit = finder.castView(view, R.id.tv_sychronized_task_commit, "field 'tv_commit'");
        view = finder.findRequiredView(source, R.id.tv_sychronized_task_update, "field 'tv_update'");
        target.tv_update = finder.castView(view, R.id.tv_sychronized_task_update, "field 'tv_update'");
        view = finder.findRequiredView(source, R.id.ll_bg, "field 'llBg'");
        target.llBg = finder.castView(view, R.id.ll_bg, "field 'llBg'");
        view = finder.findRequiredView(source, R.id.rl_bg, "field 'rlBg'");
        target.rlBg = finder.castView(view, R.id.rl_bg, "field 'rlBg'");
        view = finder.findRequiredView(source, R.id.tv_task_progress, "field 'tvTaskProgress'");
        target.tvTaskProgress = finder.castView(view, R.id.tv_task_progress, "field 'tvTaskProgress'");
        view = finder.findRequiredView(source, R.id.round_scan, "field 'roundScan'");
        target.roundScan = finder.castView(view, R.id.round_scan, "field 'roundScan'");
        view = finder.findRequiredView(source, R.id.ll_bottom_bg, "field 'llBottomBg'");
        target.llBottomBg = finder.castView(view, R.id.ll_bottom_bg, "field 'llBottomBg'");
    }

    @Override
    public void unbind(T target) {
        target.ivLeftIconTitleBar = null;
        target.tvTitleBar = null;
        target.tv_alarm = null;
        target.tv_commit = null;
        target.tv_update = null;
        target.llBg = null;
        target.rlBg = null;
        target.tvTaskProgress = null;
        target.roundScan = null;
        target.llBottomBg = null;
    }
}
