/*
 * Connects MainActivity to its layout through ButterKnife. bind looks up each view by id in
 * source, stores eight of them in the activity's fields, and gives nine views a click listener
 * that forwards to the activity's single onClick, which tells the views apart by id. unbind sets
 * the eight fields back to null but leaves the listeners on the views. The fields are assigned
 * directly from this class, so they cannot be private in MainActivity.
 */
package com.lansatra.mynec.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;
import com.lansatra.mynec.view.CircleImageView;

/**
 * The type bound lets one binder serve MainActivity or any subclass, since it only touches fields
 * and the onClick method declared in MainActivity.
 */
public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required. A missing id, or a view that cannot be cast to the field's type,
   * stops binding with an error built from the description string naming the field or method.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is first found, then cast to the field's declared type. The same local is reused
    // when a listener is attached after the cast.
    view = finder.findRequiredView(source, R.id.drawer_main_layout, "field 'drawerMainLayout'");
    target.drawerMainLayout = finder.castView(view, R.id.drawer_main_layout, "field 'drawerMainLayout'");
    view = finder.findRequiredView(source, R.id.lv_drawer_left_menu_item, "field 'lvDrawerLeftMenuItem'");
    target.lvDrawerLeftMenuItem = finder.castView(view, R.id.lv_drawer_left_menu_item, "field 'lvDrawerLeftMenuItem'");
    view = finder.findRequiredView(source, R.id.iv_left_icon_title_bar, "field 'ivLeftIconTitleBar' and method 'onClick'");
    target.ivLeftIconTitleBar = finder.castView(view, R.id.iv_left_icon_title_bar, "field 'ivLeftIconTitleBar'");
    // DebouncingOnClickListener drops a click that arrives before the main thread has run the
    // re-enable posted after the previous click. Quick repeated taps on any of these views
    // therefore reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title_bar, "field 'tvTitleBar'");
    target.tvTitleBar = finder.castView(view, R.id.tv_title_bar, "field 'tvTitleBar'");
    view = finder.findRequiredView(source, R.id.iv_left_menu_head, "field 'ivLeftMenuHead' and method 'onClick'");
    target.ivLeftMenuHead = finder.castView(view, R.id.iv_left_menu_head, "field 'ivLeftMenuHead'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_left_menu_name, "field 'tvLeftMenuName'");
    target.tvLeftMenuName = finder.castView(view, R.id.tv_left_menu_name, "field 'tvLeftMenuName'");
    view = finder.findRequiredView(source, R.id.tv_left_menu_work_state, "field 'tvLeftMenuWorkState' and method 'onClick'");
    target.tvLeftMenuWorkState = finder.castView(view, R.id.tv_left_menu_work_state, "field 'tvLeftMenuWorkState'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_left_menu_station, "field 'tvLeftMenuStation'");
    target.tvLeftMenuStation = finder.castView(view, R.id.tv_left_menu_station, "field 'tvLeftMenuStation'");
    // From here on the views are only clicked, not stored, so each lookup exists just to attach
    // the listener.
    view = finder.findRequiredView(source, R.id.iv_right_icon_title_bar, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_left_menu_item_swich_account, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_left_select_stack, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_main_draw_person_info_data, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_main_draw_change_password, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_main_draw_clean_cache, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared. The listeners set in bind stay on the views and still reference
   * target.
   */
  @Override public void unbind(T target) {
    target.drawerMainLayout = null;
    target.lvDrawerLeftMenuItem = null;
    target.ivLeftIconTitleBar = null;
    target.tvTitleBar = null;
    target.ivLeftMenuHead = null;
    target.tvLeftMenuName = null;
    target.tvLeftMenuWorkState = null;
    target.tvLeftMenuStation = null;
  }
}
