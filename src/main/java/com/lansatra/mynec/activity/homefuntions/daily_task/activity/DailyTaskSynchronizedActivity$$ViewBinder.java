/*
 * Fills the ten view fields of DailyTaskSynchronizedActivity from its layout, as its ButterKnife
 * ViewBinder, and clears them again on unbind.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lansatra.mynec.R;
import com.lansatra.mynec.view.RadarRound;

/**
 * Bound to the activity through the ButterKnife naming convention; the fields it assigns must stay
 * non-private in the activity for these direct assignments to compile.
 */
public class DailyTaskSynchronizedActivity$$ViewBinder<T extends com.lansatra.mynec.activity.homefuntions.daily_task.activity.DailyTaskSynchronizedActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call looks the id up in source and throws if the view is absent, using
   * the quoted field text in the error, so a layout missing any of these ten ids fails at bind
   * time instead of leaving a null field; castView then casts to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.ivLeftIconTitleBar = finder.castView((View) finder.findRequiredView(source, R.id.iv_left_icon_title_bar, "field 'ivLeftIconTitleBar'"), R.id.iv_left_icon_title_bar, "field 'ivLeftIconTitleBar'");
    target.tvTitleBar = finder.castView((View) finder.findRequiredView(source, R.id.tv_title_bar, "field 'tvTitleBar'"), R.id.tv_title_bar, "field 'tvTitleBar'");
    target.tv_alarm = finder.castView((View) finder.findRequiredView(source, R.id.tv_synchronized_alarm, "field 'tv_alarm'"), R.id.tv_synchronized_alarm, "field 'tv_alarm'");
    target.tv_commit = finder.castView((View) finder.findRequiredView(source, R.id.tv_sychronized_task_commit, "field 'tv_commit'"), R.id.tv_sychronized_task_commit, "field 'tv_commit'");
    target.tv_update = finder.castView((View) finder.findRequiredView(source, R.id.tv_sychronized_task_update, "field 'tv_update'"), R.id.tv_sychronized_task_update, "field 'tv_update'");
    target.llBg = finder.castView((View) finder.findRequiredView(source, R.id.ll_bg, "field 'llBg'"), R.id.ll_bg, "field 'llBg'");
    target.rlBg = finder.castView((View) finder.findRequiredView(source, R.id.rl_bg, "field 'rlBg'"), R.id.rl_bg, "field 'rlBg'");
    target.tvTaskProgress = finder.castView((View) finder.findRequiredView(source, R.id.tv_task_progress, "field 'tvTaskProgress'"), R.id.tv_task_progress, "field 'tvTaskProgress'");
    target.roundScan = finder.castView((View) finder.findRequiredView(source, R.id.round_scan, "field 'roundScan'"), R.id.round_scan, "field 'roundScan'");
    target.llBottomBg = finder.castView((View) finder.findRequiredView(source, R.id.ll_bottom_bg, "field 'llBottomBg'"), R.id.ll_bottom_bg, "field 'llBottomBg'");
  }

  /**
   * Nulls exactly the fields set in bind, so the activity stops holding its views after unbinding.
   */
  @Override public void unbind(T target) {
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
