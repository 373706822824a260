/*
 * Wires the maintenance-standard screen's views into the activity's fields by resource id. It also
 * routes clicks on the back icon, the right title text, the history icon and the save button to
 * the activity's single onClick. bind must run once the layout exists in source, and unbind clears
 * the same twelve fields again.
 */
package com.lansatra.mynec.activity.homefuntions.maintenance.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;

public class MaintenanceStandardActivity$$ViewBinder<T extends MaintenanceStandardActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView throws an exception naming the field when the id is absent from the layout,
    // so every view bound here is mandatory. castView then converts the found view to the field's
    // declared type.
    target.listView = finder.castView((View) finder.findRequiredView(source, R.id.elv_record_task_polling, "field 'listView'"), R.id.elv_record_task_polling, "field 'listView'");
    // One local holds each clickable view so the same instance can be stored in its field and also
    // given a click listener.
    View view;
    view = (View) finder.findRequiredView(source, R.id.iv_left_icon_title_bar, "field 'iv_back' and method 'onClick'");
    target.iv_back = finder.castView(view, R.id.iv_left_icon_title_bar, "field 'iv_back'");
    // The debouncing listener ignores further clicks on any bound view until the current click has
    // been posted through the main thread. A quick double tap on save therefore reaches onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_title = finder.castView((View) finder.findRequiredView(source, R.id.tv_title_bar, "field 'tv_title'"), R.id.tv_title_bar, "field 'tv_title'");
    view = (View) finder.findRequiredView(source, R.id.tv_right_text_title_bar, "field 'tvRightTextTitleBar' and method 'onClick'");
    target.tvRightTextTitleBar = finder.castView(view, R.id.tv_right_text_title_bar, "field 'tvRightTextTitleBar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rl_cover = finder.castView((View) finder.findRequiredView(source, R.id.rl_polling_task_cover, "field 'rl_cover'"), R.id.rl_polling_task_cover, "field 'rl_cover'");
    view = (View) finder.findRequiredView(source, R.id.iv_polling_record_see_history, "field 'iv_seeHistory' and method 'onClick'");
    target.iv_seeHistory = finder.castView(view, R.id.iv_polling_record_see_history, "field 'iv_seeHistory'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_introduce = finder.castView((View) finder.findRequiredView(source, R.id.ll_polling_task_notRule_text, "field 'tv_introduce'"), R.id.ll_polling_task_notRule_text, "field 'tv_introduce'");
    view = (View) finder.findRequiredView(source, R.id.btn_save, "field 'btn_save' and method 'onClick'");
    target.btn_save = finder.castView(view, R.id.btn_save, "field 'btn_save'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_name = finder.castView((View) finder.findRequiredView(source, R.id.tv_polling_task_deviceName, "field 'tv_name'"), R.id.tv_polling_task_deviceName, "field 'tv_name'");
    target.tv_surplus_task = finder.castView((View) finder.findRequiredView(source, R.id.tv_polling_task_surplus, "field 'tv_surplus_task'"), R.id.tv_polling_task_surplus, "field 'tv_surplus_task'");
    target.tv_task_explain = finder.castView((View) finder.findRequiredView(source, R.id.tv_task_explain, "field 'tv_task_explain'"), R.id.tv_task_explain, "field 'tv_task_explain'");
    target.rl_recordTask_top = finder.castView((View) finder.findRequiredView(source, R.id.rl_recordTask_top, "field 'rl_recordTask_top'"), R.id.rl_recordTask_top, "field 'rl_recordTask_top'");
  }

  /**
   * Nulls exactly the twelve fields that bind assigned, so the activity no longer references the
   * views after unbinding. The listeners stay attached to the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.listView = null;
    target.iv_back = null;
    target.tv_title = null;
    target.tvRightTextTitleBar = null;
    target.rl_cover = null;
    target.iv_seeHistory = null;
    target.tv_introduce = null;
    target.btn_save = null;
    target.tv_name = null;
    target.tv_surplus_task = null;
    target.tv_task_explain = null;
    target.rl_recordTask_top = null;
  }
}
