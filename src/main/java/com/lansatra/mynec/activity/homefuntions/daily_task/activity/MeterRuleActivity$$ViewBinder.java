/*
 * Binds the activity's views by resource id and releases them on unbind. bind looks up each
 * required view, casts it into the matching target field, and gives the back icon, the right title
 * text, the history icon and the save button a debouncing click listener that forwards to the
 * target's onClick. unbind clears all ten fields it assigned.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;

/**
 * The type bound lets the generated code write the activity's package-private view fields
 * directly.
 */
public class MeterRuleActivity$$ViewBinder<T extends MeterRuleActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * ButterKnife's findRequiredView throws when an id is missing from the layout; the description
   * string names the field and method for that error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.elv_record_task_polling, "field 'listView'");
    target.listView = finder.castView(view, R.id.elv_record_task_polling, "field 'listView'");
    view = finder.findRequiredView(source, R.id.iv_left_icon_title_bar, "field 'iv_back' and method 'onClick'");
    target.iv_back = finder.castView(view, R.id.iv_left_icon_title_bar, "field 'iv_back'");
    // DebouncingOnClickListener lets only one click through until the main thread has run, so a
    // fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title_bar, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title_bar, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.tv_polling_task_deviceName, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_polling_task_deviceName, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_polling_task_surplus, "field 'tv_surplus_task'");
    target.tv_surplus_task = finder.castView(view, R.id.tv_polling_task_surplus, "field 'tv_surplus_task'");
    view = finder.findRequiredView(source, R.id.tv_right_text_title_bar, "field 'tvRightTextTitleBar' and method 'onClick'");
    target.tvRightTextTitleBar = finder.castView(view, R.id.tv_right_text_title_bar, "field 'tvRightTextTitleBar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_polling_task_cover, "field 'rl_cover'");
    target.rl_cover = finder.castView(view, R.id.rl_polling_task_cover, "field 'rl_cover'");
    view = finder.findRequiredView(source, R.id.iv_polling_record_see_history, "field 'iv_seeHistory' and method 'onClick'");
    target.iv_seeHistory = finder.castView(view, R.id.iv_polling_record_see_history, "field 'iv_seeHistory'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_polling_task_notRule_text, "field 'tv_introduce'");
    // castView casts to the field's declared type, so the view with this id must be a TextView.
    target.tv_introduce = finder.castView(view, R.id.ll_polling_task_notRule_text, "field 'tv_introduce'");
    view = finder.findRequiredView(source, R.id.btn_save, "field 'btn_save' and method 'onClick'");
    target.btn_save = finder.castView(view, R.id.btn_save, "field 'btn_save'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners set during bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.listView = null;
    target.iv_back = null;
    target.tv_title = null;
    target.tv_name = null;
    target.tv_surplus_task = null;
    target.tvRightTextTitleBar = null;
    target.rl_cover = null;
    target.iv_seeHistory = null;
    target.tv_introduce = null;
    target.btn_save = null;
  }
}
