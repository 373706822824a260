/*
 * Wires the equipment detail screen's views to the activity. bind looks up each view by its
 * resource id in source, casts it to the field's type and stores it on target. It also attaches
 * debounced click handlers that forward to target.onClick(View), and unbind later clears the field
 * references. Lookups run in a fixed order, and the first missing or wrongly typed view stops
 * binding with an error naming the field from its description string. The one onClick method
 * serves both the title-bar back icon and the right-hand text, and tells them apart by view id.
 */
package com.lansatra.mynec.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;

/**
 * T is bounded by EquipmentDetailActivity so the binder can write that activity's package-visible
 * view fields and call its onClick method directly.
 */
public class EquipmentDetailActivity$$ViewBinder<T extends EquipmentDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The single view local is reused for every lookup: each step finds the view, then casts and
    // assigns it, so a cast failure is reported against the same field name used in the lookup.
    View view;
    view = finder.findRequiredView(source, R.id.tv_title_bar, "field 'tvTitleBar'");
    target.tvTitleBar = finder.castView(view, R.id.tv_title_bar, "field 'tvTitleBar'");
    // The description names both the field and the onClick method because this view is used twice,
    // stored as tvRightTextTitleBar and given a click listener, so an error for a missing view
    // tells which bindings depended on it.
    view = finder.findRequiredView(source, R.id.tv_right_text_title_bar, "field 'tvRightTextTitleBar' and method 'onClick'");
    target.tvRightTextTitleBar = finder.castView(view, R.id.tv_right_text_title_bar, "field 'tvRightTextTitleBar'");
    // DebouncingOnClickListener ignores a second tap that arrives before the listener re-enables
    // itself, so a quick double tap on the right-hand text does not open the operation record
    // screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes the clicked view on so onClick can switch on its id.
        target.onClick(v);
      }
    });
    // The detail text views follow the same find-then-cast pattern; their order only decides which
    // field is reported first when several views are missing.
    view = finder.findRequiredView(source, R.id.tv_eq_detail_scanner_name, "field 'tvEqDetailScannerName'");
    target.tvEqDetailScannerName = finder.castView(view, R.id.tv_eq_detail_scanner_name, "field 'tvEqDetailScannerName'");
    view = finder.findRequiredView(source, R.id.tv_eq_detail_scanner_no, "field 'tvEqDetailScannerNo'");
    target.tvEqDetailScannerNo = finder.castView(view, R.id.tv_eq_detail_scanner_no, "field 'tvEqDetailScannerNo'");
    view = finder.findRequiredView(source, R.id.tv_eq_detail_scanner_brand, "field 'tvEqDetailScannerBrand'");
    target.tvEqDetailScannerBrand = finder.castView(view, R.id.tv_eq_detail_scanner_brand, "field 'tvEqDetailScannerBrand'");
    // The field and id keep the spelling Pecifications, so renaming the layout id or the activity
    // field means changing this binder's id, field and description string together.
    view = finder.findRequiredView(source, R.id.tv_eq_detail_scanner_pecifications, "field 'tvEqDetailScannerPecifications'");
    target.tvEqDetailScannerPecifications = finder.castView(view, R.id.tv_eq_detail_scanner_pecifications, "field 'tvEqDetailScannerPecifications'");
    view = finder.findRequiredView(source, R.id.tv_eq_detail_scanner_date_of_production, "field 'tvEqDetailScannerDateOfProduction'");
    target.tvEqDetailScannerDateOfProduction = finder.castView(view, R.id.tv_eq_detail_scanner_date_of_production, "field 'tvEqDetailScannerDateOfProduction'");
    view = finder.findRequiredView(source, R.id.tv_eq_detail_scanner_install_address, "field 'tvEqDetailScannerInstallAddress'");
    target.tvEqDetailScannerInstallAddress = finder.castView(view, R.id.tv_eq_detail_scanner_install_address, "field 'tvEqDetailScannerInstallAddress'");
    view = finder.findRequiredView(source, R.id.tv_eq_detail_scanner_station, "field 'tvEqDetailScannerStation'");
    target.tvEqDetailScannerStation = finder.castView(view, R.id.tv_eq_detail_scanner_station, "field 'tvEqDetailScannerStation'");
    view = finder.findRequiredView(source, R.id.tv_eq_detail_scanner_building, "field 'tvEqDetailScannerBuilding'");
    target.tvEqDetailScannerBuilding = finder.castView(view, R.id.tv_eq_detail_scanner_building, "field 'tvEqDetailScannerBuilding'");
    view = finder.findRequiredView(source, R.id.tv_eq_detail_scanner_charge, "field 'tvEqDetailScannerCharge'");
    target.tvEqDetailScannerCharge = finder.castView(view, R.id.tv_eq_detail_scanner_charge, "field 'tvEqDetailScannerCharge'");
    view = finder.findRequiredView(source, R.id.tv_eq_detail_scanner_next_inspection_time, "field 'tvEqDetailScannerNextInspectionTime'");
    target.tvEqDetailScannerNextInspectionTime = finder.castView(view, R.id.tv_eq_detail_scanner_next_inspection_time, "field 'tvEqDetailScannerNextInspectionTime'");
    view = finder.findRequiredView(source, R.id.tv_eq_detail_scanner_next_maintenance_time, "field 'tvEqDetailScannerNextMaintenanceTime'");
    target.tvEqDetailScannerNextMaintenanceTime = finder.castView(view, R.id.tv_eq_detail_scanner_next_maintenance_time, "field 'tvEqDetailScannerNextMaintenanceTime'");
    view = finder.findRequiredView(source, R.id.tv_eq_detail_scanner_next_reading_time, "field 'tvEqDetailScannerNextReadingTime'");
    target.tvEqDetailScannerNextReadingTime = finder.castView(view, R.id.tv_eq_detail_scanner_next_reading_time, "field 'tvEqDetailScannerNextReadingTime'");
    view = finder.findRequiredView(source, R.id.tv_eq_detail_scanner_use_state, "field 'tvEqDetailScannerUseState'");
    target.tvEqDetailScannerUseState = finder.castView(view, R.id.tv_eq_detail_scanner_use_state, "field 'tvEqDetailScannerUseState'");
    view = finder.findRequiredView(source, R.id.tv_eq_detail_scanner_equipment_state, "field 'tvEqDetailScannerEquipmentState'");
    target.tvEqDetailScannerEquipmentState = finder.castView(view, R.id.tv_eq_detail_scanner_equipment_state, "field 'tvEqDetailScannerEquipmentState'");
    view = finder.findRequiredView(source, R.id.tv_eq_detail_scanner_maintenance_cycle, "field 'tvEqDetailScannerMaintenanceCycle'");
    target.tvEqDetailScannerMaintenanceCycle = finder.castView(view, R.id.tv_eq_detail_scanner_maintenance_cycle, "field 'tvEqDetailScannerMaintenanceCycle'");
    view = finder.findRequiredView(source, R.id.tv_eq_detail_scanner_used_time, "field 'tvEqDetailScannerUsedTime'");
    target.tvEqDetailScannerUsedTime = finder.castView(view, R.id.tv_eq_detail_scanner_used_time, "field 'tvEqDetailScannerUsedTime'");
    view = finder.findRequiredView(source, R.id.tv_eq_detail_scanner_order_num, "field 'tvEqDetailScannerOrderNum'");
    target.tvEqDetailScannerOrderNum = finder.castView(view, R.id.tv_eq_detail_scanner_order_num, "field 'tvEqDetailScannerOrderNum'");
    view = finder.findRequiredView(source, R.id.tv_eq_detail_scanner_maintenance_num, "field 'tvEqDetailScannerMaintenanceNum'");
    target.tvEqDetailScannerMaintenanceNum = finder.castView(view, R.id.tv_eq_detail_scanner_maintenance_num, "field 'tvEqDetailScannerMaintenanceNum'");
    // The back icon has no field on the activity, only a listener, so it is looked up but never
    // cast or stored, and unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.iv_left_icon_title_bar, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * unbind nulls all twenty fields that bind assigned, so the activity stops holding the views;
   * the click listeners stay attached to the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.tvTitleBar = null;
    target.tvRightTextTitleBar = null;
    target.tvEqDetailScannerName = null;
    target.tvEqDetailScannerNo = null;
    target.tvEqDetailScannerBrand = null;
    target.tvEqDetailScannerPecifications = null;
    target.tvEqDetailScannerDateOfProduction = null;
    target.tvEqDetailScannerInstallAddress = null;
    target.tvEqDetailScannerStation = null;
    target.tvEqDetailScannerBuilding = null;
    target.tvEqDetailScannerCharge = null;
    target.tvEqDetailScannerNextInspectionTime = null;
    target.tvEqDetailScannerNextMaintenanceTime = null;
    target.tvEqDetailScannerNextReadingTime = null;
    target.tvEqDetailScannerUseState = null;
    target.tvEqDetailScannerEquipmentState = null;
    target.tvEqDetailScannerMaintenanceCycle = null;
    target.tvEqDetailScannerUsedTime = null;
    target.tvEqDetailScannerOrderNum = null;
    target.tvEqDetailScannerMaintenanceNum = null;
  }
}
