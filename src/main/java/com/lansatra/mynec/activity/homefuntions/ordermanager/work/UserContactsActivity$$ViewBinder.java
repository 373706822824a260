/*
 * Connects UserContactsActivity's title text and right-hand title text to their fields, and routes
 * clicks on that right-hand text and on the title-bar back icon to target.onClick through
 * debounced listeners. unbind nulls both fields; the back icon is looked up only to attach its
 * click.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.work;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;

public class UserContactsActivity$$ViewBinder<T extends UserContactsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView fail with the quoted description, so these ids must
    // exist in layout_contacts.
    view = finder.findRequiredView(source, R.id.tv_title_bar, "field 'tvTitleBar'");
    target.tvTitleBar = finder.castView(view, R.id.tv_title_bar, "field 'tvTitleBar'");
    view = finder.findRequiredView(source, R.id.tv_right_text_title_bar, "field 'tvRightTextTitleBar' and method 'onClick'");
    target.tvRightTextTitleBar = finder.castView(view, R.id.tv_right_text_title_bar, "field 'tvRightTextTitleBar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_left_icon_title_bar, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvTitleBar = null;
    target.tvRightTextTitleBar = null;
  }
}
