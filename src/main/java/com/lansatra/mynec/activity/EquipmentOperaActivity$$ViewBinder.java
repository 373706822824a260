/*
 * Binds the views of EquipmentOperaActivity for Butter Knife by looking up each required id in the
 * source and storing the cast view in the matching package-visible field of the target. Two ids,
 * the title-bar back icon and the save button, send their clicks to target.onClick through
 * DebouncingOnClickListener. unbind clears the view fields after the activity is done with them.
 * bind must run after the layout holding all of these ids has been set, because every lookup here
 * is required.
 */
package com.lansatra.mynec.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;

/**
 * The type bound T allows a subclass of EquipmentOperaActivity to reuse this binder, since only
 * fields and onClick declared on that class are touched.
 */
public class EquipmentOperaActivity$$ViewBinder<T extends EquipmentOperaActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView fails with an error naming the quoted field or method if the id is
   * absent from source. The same text is passed to castView so that a view of the wrong type names
   * the field it was meant for.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every bound field follows the same two steps: a required lookup, then a cast to the field's
    // declared type (TextView, RadioButton or RadioGroup).
    view = finder.findRequiredView(source, R.id.tv_left_text_title_bar, "field 'tvLeftTextTitleBar'");
    target.tvLeftTextTitleBar = finder.castView(view, R.id.tv_left_text_title_bar, "field 'tvLeftTextTitleBar'");
    view = finder.findRequiredView(source, R.id.tv_device_start_or_stop_name, "field 'tvDeviceStartOrStopName'");
    target.tvDeviceStartOrStopName = finder.castView(view, R.id.tv_device_start_or_stop_name, "field 'tvDeviceStartOrStopName'");
    view = finder.findRequiredView(source, R.id.tv_device_start_or_stop_classify, "field 'tvDeviceStartOrStopClassify'");
    target.tvDeviceStartOrStopClassify = finder.castView(view, R.id.tv_device_start_or_stop_classify, "field 'tvDeviceStartOrStopClassify'");
    view = finder.findRequiredView(source, R.id.tv_device_start_or_stop_address, "field 'tvDeviceStartOrStopAddress'");
    target.tvDeviceStartOrStopAddress = finder.castView(view, R.id.tv_device_start_or_stop_address, "field 'tvDeviceStartOrStopAddress'");
    view = finder.findRequiredView(source, R.id.tv_device_start_or_stop_charge, "field 'tvDeviceStartOrStopCharge'");
    target.tvDeviceStartOrStopCharge = finder.castView(view, R.id.tv_device_start_or_stop_charge, "field 'tvDeviceStartOrStopCharge'");
    view = finder.findRequiredView(source, R.id.tv_device_start_or_stop_install_date, "field 'tvDeviceStartOrStopInstallDate'");
    target.tvDeviceStartOrStopInstallDate = finder.castView(view, R.id.tv_device_start_or_stop_install_date, "field 'tvDeviceStartOrStopInstallDate'");
    view = finder.findRequiredView(source, R.id.tv_device_start_or_stop_start_date, "field 'tvDeviceStartOrStopStartDate'");
    target.tvDeviceStartOrStopStartDate = finder.castView(view, R.id.tv_device_start_or_stop_start_date, "field 'tvDeviceStartOrStopStartDate'");
    // The radio buttons and their groups are bound separately because the activity both sets
    // buttons checked and listens on the groups.
    view = finder.findRequiredView(source, R.id.rb_device_state_start_or_stop_normal, "field 'rbDeviceStateStartOrStopNormal'");
    target.rbDeviceStateStartOrStopNormal = finder.castView(view, R.id.rb_device_state_start_or_stop_normal, "field 'rbDeviceStateStartOrStopNormal'");
    view = finder.findRequiredView(source, R.id.rb_device_state_start_or_stop_unnormal, "field 'rbDeviceStateStartOrStopUnnormal'");
    target.rbDeviceStateStartOrStopUnnormal = finder.castView(view, R.id.rb_device_state_start_or_stop_unnormal, "field 'rbDeviceStateStartOrStopUnnormal'");
    view = finder.findRequiredView(source, R.id.rg_device_state_start_or_stop, "field 'rgDeviceStateStartOrStop'");
    target.rgDeviceStateStartOrStop = finder.castView(view, R.id.rg_device_state_start_or_stop, "field 'rgDeviceStateStartOrStop'");
    view = finder.findRequiredView(source, R.id.rb_device_use_state_start_or_stop_start, "field 'rbDeviceUseStateStartOrStopStart'");
    target.rbDeviceUseStateStartOrStopStart = finder.castView(view, R.id.rb_device_use_state_start_or_stop_start, "field 'rbDeviceUseStateStartOrStopStart'");
    view = finder.findRequiredView(source, R.id.rb_device_use_state_start_or_stop_standby, "field 'rbDeviceUseStateStartOrStopStandby'");
    target.rbDeviceUseStateStartOrStopStandby = finder.castView(view, R.id.rb_device_use_state_start_or_stop_standby, "field 'rbDeviceUseStateStartOrStopStandby'");
    view = finder.findRequiredView(source, R.id.rb_device_use_state_start_or_stop_stop, "field 'rbDeviceUseStateStartOrStopStop'");
    target.rbDeviceUseStateStartOrStopStop = finder.castView(view, R.id.rb_device_use_state_start_or_stop_stop, "field 'rbDeviceUseStateStartOrStopStop'");
    view = finder.findRequiredView(source, R.id.rg_device_use_state_start_or_stop, "field 'rgDeviceUseStateStartOrStop'");
    target.rgDeviceUseStateStartOrStop = finder.castView(view, R.id.rg_device_use_state_start_or_stop, "field 'rgDeviceUseStateStartOrStop'");
    // For a method binding, the description names the method, so a missing id reports that onClick
    // could not be wired.
    view = finder.findRequiredView(source, R.id.iv_left_icon_title_bar, "method 'onClick'");
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap on save does not send
    // two save requests at once. The view is passed through so that onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clickedView
      ) {
        target.onClick(clickedView);
      }
    });
    // The save button shares the same onClick as the back icon; the activity tells them apart by
    // view id.
    view = finder.findRequiredView(source, R.id.bt_device_start_or_stop_save, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clickedView
      ) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * Only the fourteen view fields are set to null; the two click listeners stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.tvLeftTextTitleBar = null;
    target.tvDeviceStartOrStopName = null;
    target.tvDeviceStartOrStopClassify = null;
    target.tvDeviceStartOrStopAddress = null;
    target.tvDeviceStartOrStopCharge = null;
    target.tvDeviceStartOrStopInstallDate = null;
    target.tvDeviceStartOrStopStartDate = null;
    target.rbDeviceStateStartOrStopNormal = null;
    target.rbDeviceStateStartOrStopUnnormal = null;
    target.rgDeviceStateStartOrStop = null;
    target.rbDeviceUseStateStartOrStopStart = null;
    target.rbDeviceUseStateStartOrStopStandby = null;
    target.rbDeviceUseStateStartOrStopStop = null;
    target.rgDeviceUseStateStartOrStop = null;
  }
}
