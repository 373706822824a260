/*
 * Wires CreateOrderActivity's layout views into its fields and routes three buttons' clicks to its
 * onClick. bind looks up each view by id in source, casts it to the field's type and stores it on
 * the target. unbind clears those same nine fields so the activity no longer holds the views. bind
 * must run after the layout is set, because every lookup here is required.
 */
package com.lansatra.mynec.activity.homefuntions.declarationform;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;
import com.lansatra.mynec.view.MyNoScrollGridView;

public class CreateOrderActivity$$ViewBinder<T extends CreateOrderActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call carries a description naming the field or method that needs the
   * view, so a missing id fails with that description instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gv_create_order_photos, "field 'createOrderGridView1'");
    target.createOrderGridView1 = finder.castView(view, R.id.gv_create_order_photos, "field 'createOrderGridView1'");
    view = finder.findRequiredView(source, R.id.bt_create_order_commit, "field 'btCommit' and method 'onClick'");
    target.btCommit = finder.castView(view, R.id.bt_create_order_commit, "field 'btCommit'");
    // The commit button is stored in btCommit and also gets a click listener.
    // DebouncingOnClickListener calls doClick, which passes the tapped view to target.onClick,
    // where a switch on the view id picks the action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_create_order_name, "field 'etCreateOrderName'");
    target.etCreateOrderName = finder.castView(view, R.id.et_create_order_name, "field 'etCreateOrderName'");
    view = finder.findRequiredView(source, R.id.sp_create_order_build, "field 'spCreateOrderBuild'");
    target.spCreateOrderBuild = finder.castView(view, R.id.sp_create_order_build, "field 'spCreateOrderBuild'");
    view = finder.findRequiredView(source, R.id.tv_create_order_create_person, "field 'tvCreateOrderCreatePerson'");
    target.tvCreateOrderCreatePerson = finder.castView(view, R.id.tv_create_order_create_person, "field 'tvCreateOrderCreatePerson'");
    view = finder.findRequiredView(source, R.id.tv_create_order_ability, "field 'tvCreateOrderAbility'");
    target.tvCreateOrderAbility = finder.castView(view, R.id.tv_create_order_ability, "field 'tvCreateOrderAbility'");
    view = finder.findRequiredView(source, R.id.tv_create_order_create_time, "field 'tvCreateOrderCreateTime'");
    target.tvCreateOrderCreateTime = finder.castView(view, R.id.tv_create_order_create_time, "field 'tvCreateOrderCreateTime'");
    view = finder.findRequiredView(source, R.id.tv_title_bar, "field 'tvTitleBar'");
    target.tvTitleBar = finder.castView(view, R.id.tv_title_bar, "field 'tvTitleBar'");
    view = finder.findRequiredView(source, R.id.sp_create_order_order_type, "field 'spCreateOrderOrderType'");
    target.spCreateOrderOrderType = finder.castView(view, R.id.sp_create_order_order_type, "field 'spCreateOrderOrderType'");
    // The title-bar back icon and the complete-order button have no field; they are looked up only
    // to attach the same onClick forwarding.
    view = finder.findRequiredView(source, R.id.iv_left_icon_title_bar, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_complete_order, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the nine fields set in bind are cleared; the click listeners attached in bind stay on
   * their views.
   */
  @Override public void unbind(T target) {
    target.createOrderGridView1 = null;
    target.btCommit = null;
    target.etCreateOrderName = null;
    target.spCreateOrderBuild = null;
    target.tvCreateOrderCreatePerson = null;
    target.tvCreateOrderAbility = null;
    target.tvCreateOrderCreateTime = null;
    target.tvTitleBar = null;
    target.spCreateOrderOrderType = null;
  }
}
