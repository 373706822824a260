/*
 * Connects TaskRemindDialog to its layout: it stores the content text view in mTvContent and sends
 * clicks on the cancel and OK buttons to the dialog's single onClick, where the view id picks the
 * branch.
 */
package com.lansatra.mynec.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;

public class TaskRemindDialog$$ViewBinder<T extends TaskRemindDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_immediate_content, "field 'mTvContent'");
    target.mTvContent = finder.castView(view, R.id.tv_immediate_content, "field 'mTvContent'");
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so
    // one quick double tap cannot cancel or confirm twice.
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
    ((View)view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_ok, "method 'onClick'");
    ((View)view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the text field is cleared; the click listeners set in bind stay attached to the
    // buttons.
    target.mTvContent = null;
  }
}
