/*
 * Looks up each required view in the activity's layout by resource id and stores it in the
 * matching field of the target activity. It also attaches debounced click listeners that forward
 * to the target's onClick for the back icon, the commit button and the complete-order button.
 * unbind nulls the nine view fields afterward so the activity stops holding them.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;

public class SendTaskOrderActivity$$ViewBinder<T extends SendTaskOrderActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and method; the finder uses it in its error if this
    // id is absent from the layout.
    view = finder.findRequiredView(source, R.id.iv_left_icon_title_bar, "field 'iv_back' and method 'onClick'");
    target.iv_back = finder.castView(view, R.id.iv_left_icon_title_bar, "field 'iv_back'");
    // A DebouncingOnClickListener ignores rapid repeat taps, so one burst of clicks reaches
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title_bar, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title_bar, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.et_send_task_order_name, "field 'et_orderName'");
    target.et_orderName = finder.castView(view, R.id.et_send_task_order_name, "field 'et_orderName'");
    view = finder.findRequiredView(source, R.id.tv_send_task_order_station, "field 'tv_station'");
    target.tv_station = finder.castView(view, R.id.tv_send_task_order_station, "field 'tv_station'");
    view = finder.findRequiredView(source, R.id.tv_send_task_order_approval, "field 'tv_approval'");
    target.tv_approval = finder.castView(view, R.id.tv_send_task_order_approval, "field 'tv_approval'");
    view = finder.findRequiredView(source, R.id.gv_send_task_order_photos, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.gv_send_task_order_photos, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.bt_send_task_order_commit, "field 'bt_commit' and method 'onClick'");
    target.bt_commit = finder.castView(view, R.id.bt_send_task_order_commit, "field 'bt_commit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_send_task_order_address, "field 'et_address'");
    target.et_address = finder.castView(view, R.id.et_send_task_order_address, "field 'et_address'");
    view = finder.findRequiredView(source, R.id.et_send_task_order_remark, "field 'mOrderInstruction'");
    target.mOrderInstruction = finder.castView(view, R.id.et_send_task_order_remark, "field 'mOrderInstruction'");
    // No field is assigned for this button; the view is fetched only to attach the listener, so
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.bt_complete_order, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only field references are cleared; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.iv_back = null;
    target.tv_title = null;
    target.et_orderName = null;
    target.tv_station = null;
    target.tv_approval = null;
    target.gridView = null;
    target.bt_commit = null;
    target.et_address = null;
    target.mOrderInstruction = null;
  }
}
