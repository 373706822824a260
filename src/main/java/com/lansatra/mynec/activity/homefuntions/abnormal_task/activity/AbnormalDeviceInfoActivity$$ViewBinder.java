/*
 * Binds an AbnormalDeviceInfoActivity's view fields and click handling under ButterKnife's
 * ViewBinder contract. bind looks up each required view in source by resource id, casts it to the
 * declared type of the matching activity field and stores it. For the action buttons and two
 * title-bar views it also installs a debouncing listener that forwards to the activity's single
 * onClick. unbind later clears the stored view fields on the same target. Every lookup here is
 * required, so bind only succeeds on a source whose layout already holds all of these ids.
 */
package com.lansatra.mynec.activity.homefuntions.abnormal_task.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;
import com.lansatra.mynec.view.MyListView;
import com.lansatra.mynec.view.MyNoScrollGridView;

public class AbnormalDeviceInfoActivity$$ViewBinder<T extends AbnormalDeviceInfoActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Ids are resolved in a fixed order. The first id missing from source makes findRequiredView
     * throw, so the fields after it stay unset. Description strings such as "field 'tvTitleBar'"
     * only name the field or method in that failure message.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each pair of lines follows one two-step pattern. First the view is found by id, then
        // castView converts it to the field's declared type, here TextView. If the layout holds a
        // different type, castView fails with the same description.
        view = finder.findRequiredView(source, R.id.tv_title_bar, "field 'tvTitleBar'");
        target.tvTitleBar = finder.castView(view, R.id.tv_title_bar, "field 'tvTitleBar'");
        view = finder.findRequiredView(source, R.id.tv_device_detail_address, "field 'mTvDeviceDetailAddress1'");
        target.mTvDeviceDetailAddress1 = finder.castView(view, R.id.tv_device_detail_address, "field 'mTvDeviceDetailAddress1'");
        view = finder.findRequiredView(source, R.id.tv_write_man, "field 'mTvWriteMan'");
        target.mTvWriteMan = finder.castView(view, R.id.tv_write_man, "field 'mTvWriteMan'");
        view = finder.findRequiredView(source, R.id.tv_abn_address_device, "field 'mTvDeviceDetailAddress2'");
        target.mTvDeviceDetailAddress2 = finder.castView(view, R.id.tv_abn_address_device, "field 'mTvDeviceDetailAddress2'");
        view = finder.findRequiredView(source, R.id.tv_handing_man, "field 'mTvHandingMan'");
        target.mTvHandingMan = finder.castView(view, R.id.tv_handing_man, "field 'mTvHandingMan'");
        view = finder.findRequiredView(source, R.id.tv_handing_time, "field 'mTvHandingTime'");
        target.mTvHandingTime = finder.castView(view, R.id.tv_handing_time, "field 'mTvHandingTime'");
        // The field is declared as MyListView, so lv_listView in the layout must be that custom
        // class and not a plain ListView, or the cast step fails.
        view = finder.findRequiredView(source, R.id.lv_listView, "field 'mLvListView'");
        target.mLvListView = finder.castView(view, R.id.lv_listView, "field 'mLvListView'");
        view = finder.findRequiredView(source, R.id.ll_order_detail_state, "field 'mLlOrderDetailStatus'");
        target.mLlOrderDetailStatus = finder.castView(view, R.id.ll_order_detail_state, "field 'mLlOrderDetailStatus'");
        view = finder.findRequiredView(source, R.id.iv_abnormal_type, "field 'mIvAbnormalType'");
        target.mIvAbnormalType = finder.castView(view, R.id.iv_abnormal_type, "field 'mIvAbnormalType'");
        view = finder.findRequiredView(source, R.id.tv_check_part, "field 'mTvCheckPart'");
        target.mTvCheckPart = finder.castView(view, R.id.tv_check_part, "field 'mTvCheckPart'");
        view = finder.findRequiredView(source, R.id.tv_check_method_rule_key, "field 'mTvCheckMethodRule'");
        target.mTvCheckMethodRule = finder.castView(view, R.id.tv_check_method_rule_key, "field 'mTvCheckMethodRule'");
        view = finder.findRequiredView(source, R.id.tv_check_method, "field 'mTvCheckMethod'");
        target.mTvCheckMethod = finder.castView(view, R.id.tv_check_method, "field 'mTvCheckMethod'");
        view = finder.findRequiredView(source, R.id.tv_route_record, "field 'mTvRouteRecord'");
        target.mTvRouteRecord = finder.castView(view, R.id.tv_route_record, "field 'mTvRouteRecord'");
        view = finder.findRequiredView(source, R.id.tv_execute_time, "field 'mTvExecuteTime'");
        target.mTvExecuteTime = finder.castView(view, R.id.tv_execute_time, "field 'mTvExecuteTime'");
        view = finder.findRequiredView(source, R.id.tv_content_requirement, "field 'mTvContentRequirement'");
        target.mTvContentRequirement = finder.castView(view, R.id.tv_content_requirement, "field 'mTvContentRequirement'");
        view = finder.findRequiredView(source, R.id.tv_meter_value_key, "field 'tvTitleMeterValue'");
        target.tvTitleMeterValue = finder.castView(view, R.id.tv_meter_value_key, "field 'tvTitleMeterValue'");
        view = finder.findRequiredView(source, R.id.tv_execute_man, "field 'mTvExecuteMan'");
        target.mTvExecuteMan = finder.castView(view, R.id.tv_execute_man, "field 'mTvExecuteMan'");
        // The same type rule holds here: gv_abnormal_detail_images must be a MyNoScrollGridView,
        // the type the activity's image adapter and item-click code work with.
        view = finder.findRequiredView(source, R.id.gv_abnormal_detail_images, "field 'mGridView'");
        target.mGridView = finder.castView(view, R.id.gv_abnormal_detail_images, "field 'mGridView'");
        view = finder.findRequiredView(source, R.id.iv_abnormal_order_state, "field 'mIvAbnormalOrderState'");
        target.mIvAbnormalOrderState = finder.castView(view, R.id.iv_abnormal_order_state, "field 'mIvAbnormalOrderState'");
        // llRouteRecord and llContentRequirement are cast to RelativeLayout, the types the
        // activity declares for them, even though llBtGroupOne just below is a LinearLayout.
        view = finder.findRequiredView(source, R.id.ll_route_record, "field 'llRouteRecord'");
        target.llRouteRecord = finder.castView(view, R.id.ll_route_record, "field 'llRouteRecord'");
        view = finder.findRequiredView(source, R.id.ll_content_requirement, "field 'llContentRequirement'");
        target.llContentRequirement = finder.castView(view, R.id.ll_content_requirement, "field 'llContentRequirement'");
        view = finder.findRequiredView(source, R.id.ll_bt_group_one, "field 'llBtGroupOne'");
        target.llBtGroupOne = finder.castView(view, R.id.ll_bt_group_one, "field 'llBtGroupOne'");
        // Button ids carry both a field and a click binding, so the description names onClick as
        // well. The listener is attached to the same View instance that was just stored in the
        // field.
        view = finder.findRequiredView(source, R.id.bt_item_order_detail_back, "field 'btItemOrderDetailBack' and method 'onClick'");
        target.btItemOrderDetailBack = finder.castView(view, R.id.bt_item_order_detail_back, "field 'btItemOrderDetailBack'");
        // DebouncingOnClickListener ignores taps that arrive before the main thread re-enables
        // clicks, so a fast double tap reaches target.onClick only once. target is final so that
        // this anonymous listener can capture it.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        // Every button funnels into the one onClick, which tells the actions apart by v.getId().
        target.onClick(v);
      }
    });
        view = finder.findRequiredView(source, R.id.bt_item_order_detail_appointment, "field 'btItemOrderDetailAppointment' and method 'onClick'");
        target.btItemOrderDetailAppointment = finder.castView(view, R.id.bt_item_order_detail_appointment, "field 'btItemOrderDetailAppointment'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
        view = finder.findRequiredView(source, R.id.bt_item_order_detail_reminder, "field 'btItemOrderDetailReminder' and method 'onClick'");
        target.btItemOrderDetailReminder = finder.castView(view, R.id.bt_item_order_detail_reminder, "field 'btItemOrderDetailReminder'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
        view = finder.findRequiredView(source, R.id.bt_item_order_detail_door, "field 'btItemOrderDetailDoor' and method 'onClick'");
        target.btItemOrderDetailDoor = finder.castView(view, R.id.bt_item_order_detail_door, "field 'btItemOrderDetailDoor'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
        view = finder.findRequiredView(source, R.id.bt_item_order_detail_dispatch, "field 'btItemOrderDetailDispatch' and method 'onClick'");
        target.btItemOrderDetailDispatch = finder.castView(view, R.id.bt_item_order_detail_dispatch, "field 'btItemOrderDetailDispatch'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
        view = finder.findRequiredView(source, R.id.bt_item_order_detail_fix, "field 'btItemOrderDetailFix' and method 'onClick'");
        target.btItemOrderDetailFix = finder.castView(view, R.id.bt_item_order_detail_fix, "field 'btItemOrderDetailFix'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
        view = finder.findRequiredView(source, R.id.bt_item_order_detail_orders, "field 'btItemOrderDetailOrders' and method 'onClick'");
        target.btItemOrderDetailOrders = finder.castView(view, R.id.bt_item_order_detail_orders, "field 'btItemOrderDetailOrders'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
        view = finder.findRequiredView(source, R.id.bt_item_order_detail_cancel, "field 'btItemOrderDetailCancel' and method 'onClick'");
        target.btItemOrderDetailCancel = finder.castView(view, R.id.bt_item_order_detail_cancel, "field 'btItemOrderDetailCancel'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
        view = finder.findRequiredView(source, R.id.bt_item_order_detail_complete, "field 'btItemOrderDetailComplete' and method 'onClick'");
        target.btItemOrderDetailComplete = finder.castView(view, R.id.bt_item_order_detail_complete, "field 'btItemOrderDetailComplete'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
        view = finder.findRequiredView(source, R.id.bt_item_order_detail_wait, "field 'btItemOrderDetailWait' and method 'onClick'");
        target.btItemOrderDetailWait = finder.castView(view, R.id.bt_item_order_detail_wait, "field 'btItemOrderDetailWait'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
        // The back icon and the right title text get a click binding but no field. The found view
        // is used only to attach the listener, and nothing is stored on target.
        view = finder.findRequiredView(source, R.id.iv_left_icon_title_bar, "method 'onClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
        view = finder.findRequiredView(source, R.id.tv_right_text_title_bar, "method 'onClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    }

  /**
   * Clears exactly the fields that bind assigned, so the activity drops its view references.
   * Listeners set in bind stay on the views. The two listener-only views have no field to clear.
   * After this, activity code reading these fields sees null, which is why setCreateTime checks
   * mTvHandingTime first.
   */
  @Override public void unbind(T target) {
    target.tvTitleBar = null;
    target.mTvDeviceDetailAddress1 = null;
    target.mTvWriteMan = null;
    target.mTvDeviceDetailAddress2 = null;
    target.mTvHandingMan = null;
    target.mTvHandingTime = null;
    target.mLvListView = null;
    target.mLlOrderDetailStatus = null;
    target.mIvAbnormalType = null;
    target.mTvCheckPart = null;
    target.mTvCheckMethodRule = null;
    target.mTvCheckMethod = null;
    target.mTvRouteRecord = null;
    target.mTvExecuteTime = null;
    target.mTvContentRequirement = null;
    target.tvTitleMeterValue = null;
    target.mTvExecuteMan = null;
    target.mGridView = null;
    target.mIvAbnormalOrderState = null;
    target.llRouteRecord = null;
    target.llContentRequirement = null;
    target.llBtGroupOne = null;
    target.btItemOrderDetailBack = null;
    target.btItemOrderDetailAppointment = null;
    target.btItemOrderDetailReminder = null;
    target.btItemOrderDetailDoor = null;
    target.btItemOrderDetailDispatch = null;
    target.btItemOrderDetailFix = null;
    target.btItemOrderDetailOrders = null;
    target.btItemOrderDetailCancel = null;
    target.btItemOrderDetailComplete = null;
    target.btItemOrderDetailWait = null;
  }
}
