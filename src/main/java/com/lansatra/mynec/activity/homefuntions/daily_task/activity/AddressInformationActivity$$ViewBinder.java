/*
 * Binds the address-list screen's five views into an AddressInformationActivity and sends taps on
 * the back icon and the scanner icon to its onClick, which switches on view id. Every lookup is
 * required, so a layout missing one of these ids fails binding.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;

public class AddressInformationActivity$$ViewBinder<T extends AddressInformationActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup serves both the field and the listener, so iv_back is the same view that receives
    // the click.
    view = finder.findRequiredView(source, R.id.iv_left_icon_title_bar, "field 'iv_back' and method 'onClick'");
    target.iv_back = finder.castView(view, R.id.iv_left_icon_title_bar, "field 'iv_back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title_bar, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title_bar, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.tv_task_detail_title, "field 'tv_task_name'");
    target.tv_task_name = finder.castView(view, R.id.tv_task_detail_title, "field 'tv_task_name'");
    view = finder.findRequiredView(source, R.id.elv_address_manage, "field 'elv_address'");
    target.elv_address = finder.castView(view, R.id.elv_address_manage, "field 'elv_address'");
    // The scanner icon gets its listener even when initPage later hides it; a hidden view receives
    // no taps.
    view = finder.findRequiredView(source, R.id.iv_task_detail_scanner, "field 'iv_code_scanner' and method 'onClick'");
    target.iv_code_scanner = finder.castView(view, R.id.iv_task_detail_scanner, "field 'iv_code_scanner'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
  }

  /**
   * Clears the five fields; the two listeners remain attached to their views.
   */
  @Override
  public void unbind(T target) {
    target.iv_back = null;
    target.tv_title = null;
    target.tv_task_name = null;
    target.elv_address = null;
    target.iv_code_scanner = null;
  }
}
