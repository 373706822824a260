/*
 * Binds the abnormal dispatch screen's seven views into the fields of an AbnormalSendOrderActivity
 * and routes taps on three controls to its onViewClicked. bind needs the target's layout to exist
 * already, because every lookup is required and ButterKnife fails when an id is absent. unbind
 * clears the seven fields afterwards.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;
import com.lansatra.mynec.view.MyNoScrollGridView;

/**
 * Typed on T so the same binder serves AbnormalSendOrderActivity or any subclass, writing straight
 * into its package-visible fields.
 */
public class AbnormalSendOrderActivity$$ViewBinder<T extends AbnormalSendOrderActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is found first, then cast to the field's declared type; the quoted text only names
    // the field in the error raised when a lookup or cast fails.
    view = finder.findRequiredView(source, R.id.tv_title_bar, "field 'tvTitleBar'");
    target.tvTitleBar = finder.castView(view, R.id.tv_title_bar, "field 'tvTitleBar'");
    view = finder.findRequiredView(source, R.id.et_order_name, "field 'mEtOrderName'");
    target.mEtOrderName = finder.castView(view, R.id.et_order_name, "field 'mEtOrderName'");
    view = finder.findRequiredView(source, R.id.et_build_address, "field 'mEtBuildAddress'");
    target.mEtBuildAddress = finder.castView(view, R.id.et_build_address, "field 'mEtBuildAddress'");
    view = finder.findRequiredView(source, R.id.tv_work_station, "field 'mTvWorkStation'");
    target.mTvWorkStation = finder.castView(view, R.id.tv_work_station, "field 'mTvWorkStation'");
    view = finder.findRequiredView(source, R.id.tv_initiate_man, "field 'mTvInitiateMan'");
    target.mTvInitiateMan = finder.castView(view, R.id.tv_initiate_man, "field 'mTvInitiateMan'");
    view = finder.findRequiredView(source, R.id.et_order_instructe, "field 'mEtOrderInstructe'");
    target.mEtOrderInstructe = finder.castView(view, R.id.et_order_instructe, "field 'mEtOrderInstructe'");
    view = finder.findRequiredView(source, R.id.gv_order_detail_images, "field 'mGvOrderDetailImages'");
    target.mGvOrderDetailImages = finder.castView(view, R.id.gv_order_detail_images, "field 'mGvOrderDetailImages'");
    // The back icon and both buttons share one handler, which tells them apart by view id;
    // DebouncingOnClickListener collapses quick repeated taps, so a double tap does not dispatch
    // twice.
    view = finder.findRequiredView(source, R.id.iv_left_icon_title_bar, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_abnormal_send_order, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_abnormal_finish_order, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Only the fields are nulled; the click listeners set in bind stay attached to their views.
   */
  @Override
  public void unbind(T target) {
    target.tvTitleBar = null;
    target.mEtOrderName = null;
    target.mEtBuildAddress = null;
    target.mTvWorkStation = null;
    target.mTvInitiateMan = null;
    target.mEtOrderInstructe = null;
    target.mGvOrderDetailImages = null;
  }
}
