/*
 * Connects MeterDetailActivity's annotated view fields to its inflated layout and wires four of
 * those views to the activity's shared onClick method. bind looks up each view by resource ID on
 * the given source through the Finder. It casts each view to the field's declared type and stores
 * it on the target. The string arguments only name the field in the error raised when a view is
 * absent or of the wrong type. unbind reverses this by clearing every field that bind set, so the
 * activity's view fields are valid only between the two calls.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;
import com.lansatra.mynec.view.MyNoScrollGridView;

public class MeterDetailActivity$$ViewBinder<T extends com.lansatra.mynec.activity.homefuntions.daily_task.activity.MeterDetailActivity>
        implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is a required one, so a layout that lacks any of these IDs fails here, at bind
   * time, rather than later through a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title_bar, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title_bar, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.tv_history_record_detail_building, "field 'tv_building'");
    target.tv_building = finder.castView(view, R.id.tv_history_record_detail_building, "field 'tv_building'");
    view = finder.findRequiredView(source, R.id.tv_history_record_detail_deviceName, "field 'tv_deviceName'");
    target.tv_deviceName = finder.castView(view, R.id.tv_history_record_detail_deviceName, "field 'tv_deviceName'");
    view = finder.findRequiredView(source, R.id.tv_history_record_detail_checkPostion, "field 'tv_checkPostion'");
    target.tv_checkPostion = finder.castView(view, R.id.tv_history_record_detail_checkPostion, "field 'tv_checkPostion'");
    view = finder.findRequiredView(source, R.id.tv_history_record_detail_taskTime, "field 'tv_taskTime'");
    target.tv_taskTime = finder.castView(view, R.id.tv_history_record_detail_taskTime, "field 'tv_taskTime'");
    view = finder.findRequiredView(source, R.id.tv_history_record_detail_addressInfo, "field 'tv_addressInfo'");
    target.tv_addressInfo = finder.castView(view, R.id.tv_history_record_detail_addressInfo, "field 'tv_addressInfo'");
    view = finder.findRequiredView(source, R.id.et_history_record_detail_remark, "field 'et_remark'");
    target.et_remark = finder.castView(view, R.id.et_history_record_detail_remark, "field 'et_remark'");
    view = finder.findRequiredView(source, R.id.ll_history_record_detail_update, "field 'll_update'");
    target.ll_update = finder.castView(view, R.id.ll_history_record_detail_update, "field 'll_update'");
    // The back icon and the update, cancel and send-order buttons are both stored and given a
    // listener; the local view reference is used for the listener before the next lookup
    // overwrites it.
    view = finder.findRequiredView(source, R.id.iv_left_icon_title_bar, "field 'iv_back' and method 'onClick'");
    target.iv_back = finder.castView(view, R.id.iv_left_icon_title_bar, "field 'iv_back'");
    // DebouncingOnClickListener drops clicks that arrive before it re-enables itself on the main
    // thread, so a fast double tap reaches target.onClick once; all four listeners call the same
    // onClick, which branches on the view ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // bt_normal is only bound, with no listener; the activity changes its background to show the
    // normal or abnormal status.
    view = finder.findRequiredView(source, R.id.bt_record_polling_detail_normal, "field 'bt_normal'");
    target.bt_normal = finder.castView(view, R.id.bt_record_polling_detail_normal, "field 'bt_normal'");
    view = finder.findRequiredView(source, R.id.gv_polling_record_detail_photo, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.gv_polling_record_detail_photo, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.bt_history_record_detail_update, "field 'bt_update' and method 'onClick'");
    target.bt_update = finder.castView(view, R.id.bt_history_record_detail_update, "field 'bt_update'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_history_record_detail_cancel, "field 'bt_cancel' and method 'onClick'");
    target.bt_cancel = finder.castView(view, R.id.bt_history_record_detail_cancel, "field 'bt_cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_record_polling_detail_range, "field 'tv_normal_range'");
    target.tv_normal_range = finder.castView(view, R.id.tv_record_polling_detail_range, "field 'tv_normal_range'");
    view = finder.findRequiredView(source, R.id.et_record_polling_detail_current, "field 'et_current'");
    target.et_current = finder.castView(view, R.id.et_record_polling_detail_current, "field 'et_current'");
    view = finder.findRequiredView(source, R.id.bt_item_meter_details_sendOrder, "field 'bt_sendOrder' and method 'onClick'");
    target.bt_sendOrder = finder.castView(view, R.id.bt_item_meter_details_sendOrder, "field 'bt_sendOrder'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Sets each field that bind assigned back to null; the click listeners attached in bind remain
   * on the views themselves.
   */
  @Override public void unbind(T target) {
    target.tv_title = null;
    target.tv_building = null;
    target.tv_deviceName = null;
    target.tv_checkPostion = null;
    target.tv_taskTime = null;
    target.tv_addressInfo = null;
    target.et_remark = null;
    target.ll_update = null;
    target.iv_back = null;
    target.bt_normal = null;
    target.gridView = null;
    target.bt_update = null;
    target.bt_cancel = null;
    target.tv_normal_range = null;
    target.et_current = null;
    target.bt_sendOrder = null;
  }
}
