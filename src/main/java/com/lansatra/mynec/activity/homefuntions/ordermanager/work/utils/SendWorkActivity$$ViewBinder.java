/*
 * Binds the activity's side bar, title text and right-hand title text to their views, and sends
 * clicks on the right-hand title text and the left title icon to the target's onClick. Unbinding
 * clears the three view fields.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.work.utils;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.directory.SideBar;

public class SendWorkActivity$$ViewBinder<T extends SendWorkActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sidrbar, "field 'sidrbar'");
    target.sidrbar = finder.castView(view, R.id.sidrbar, "field 'sidrbar'");
    view = finder.findRequiredView(source, R.id.tv_title_bar, "field 'tvTitleBar'");
    target.tvTitleBar = finder.castView(view, R.id.tv_title_bar, "field 'tvTitleBar'");
    view = finder.findRequiredView(source, R.id.tv_right_text_title_bar, "field 'tvRightTextTitleBar' and method 'onClick'");
    target.tvRightTextTitleBar = finder.castView(view, R.id.tv_right_text_title_bar, "field 'tvRightTextTitleBar'");
    // ButterKnife's DebouncingOnClickListener ignores a second click that arrives before the first
    // one has been handled. Both listeners in this binder use the same onClick, which tells them
    // apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The left icon has a click listener but no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.iv_left_icon_title_bar, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.sidrbar = null;
    target.tvTitleBar = null;
    target.tvRightTextTitleBar = null;
  }
}
