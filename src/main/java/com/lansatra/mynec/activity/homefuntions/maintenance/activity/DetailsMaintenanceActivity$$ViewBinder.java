/*
 * Binds the maintenance-details activity to its views. bind looks up each required view in the
 * source by resource id, casts it to the field's type and stores it on the target. For the back
 * icon, the important-device checkbox and the update and cancel buttons, it also attaches a click
 * listener that forwards to target.onClick. unbind clears the same ten fields. bind must run
 * before the activity touches any of these fields.
 */
package com.lansatra.mynec.activity.homefuntions.maintenance.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;
import com.lansatra.mynec.view.MyNoScrollGridView;

public class DetailsMaintenanceActivity$$ViewBinder<T extends DetailsMaintenanceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and method for the error findRequiredView raises when
    // the id is absent from the layout. The same view object is reused below for both the cast and
    // the listener.
    view = finder.findRequiredView(source, R.id.iv_left_icon_title_bar, "field 'iv_back' and method 'onClick'");
    target.iv_back = finder.castView(view, R.id.iv_left_icon_title_bar, "field 'iv_back'");
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a double
    // tap reaches onClick once. All four listeners share the one onClick, which tells the views
    // apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_title = finder.castView(finder.findRequiredView(source, R.id.tv_title_bar, "field 'tv_title'"), R.id.tv_title_bar, "field 'tv_title'");
    target.tv_check_position = finder.castView(finder.findRequiredView(source, R.id.tv_maintenance_details_position, "field 'tv_check_position'"), R.id.tv_maintenance_details_position, "field 'tv_check_position'");
    target.tv_level = finder.castView(finder.findRequiredView(source, R.id.tv_maintenance_details_level, "field 'tv_level'"), R.id.tv_maintenance_details_level, "field 'tv_level'");
    target.tv_method = finder.castView(finder.findRequiredView(source, R.id.tv_maintenance_details_method, "field 'tv_method'"), R.id.tv_maintenance_details_method, "field 'tv_method'");
    view = finder.findRequiredView(source, R.id.cb_maintenance_details_isImportant, "field 'cb_isImportant' and method 'onClick'");
    target.cb_isImportant = finder.castView(view, R.id.cb_maintenance_details_isImportant, "field 'cb_isImportant'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.et_result = finder.castView(finder.findRequiredView(source, R.id.et_maintenance_details_result, "field 'et_result'"), R.id.et_maintenance_details_result, "field 'et_result'");
    target.gv_spot = finder.castView(finder.findRequiredView(source, R.id.gv_matenance_detail_spot, "field 'gv_spot'"), R.id.gv_matenance_detail_spot, "field 'gv_spot'");
    view = finder.findRequiredView(source, R.id.bt_maintenance_detail_update, "field 'bt_update' and method 'onClick'");
    target.bt_update = finder.castView(view, R.id.bt_maintenance_detail_update, "field 'bt_update'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_maintenance_detail_cancel, "field 'bt_cancel' and method 'onClick'");
    target.bt_cancel = finder.castView(view, R.id.bt_maintenance_detail_cancel, "field 'bt_cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.iv_back = null;
    target.tv_title = null;
    target.tv_check_position = null;
    target.tv_level = null;
    target.tv_method = null;
    target.cb_isImportant = null;
    target.et_result = null;
    target.gv_spot = null;
    target.bt_update = null;
    target.bt_cancel = null;
  }
}
