/*
 * Wires NoticeDetailActivity's title text, web view, file list and file label from the layout with
 * ButterKnife, and makes the title bar's left icon call onClick, which closes the screen. unbind
 * nulls the four fields but leaves the icon's listener in place.
 */
package com.lansatra.mynec.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;

public class NoticeDetailActivity$$ViewBinder<T extends com.lansatra.mynec.activity.NoticeDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.tv_title_bar, "field 'tvTitleBar'");
    target.tvTitleBar = finder.castView(view, R.id.tv_title_bar, "field 'tvTitleBar'");
    view = finder.findRequiredView(source, R.id.wv_notice_detail, "field 'webview'");
    target.webview = finder.castView(view, R.id.wv_notice_detail, "field 'webview'");
    view = finder.findRequiredView(source, R.id.lv_notice_file, "field 'listView'");
    target.listView = finder.castView(view, R.id.lv_notice_file, "field 'listView'");
    view = finder.findRequiredView(source, R.id.tv_notice_detail, "field 'tv_file'");
    target.tv_file = finder.castView(view, R.id.tv_notice_detail, "field 'tv_file'");
    // The icon is looked up only to attach the listener, so no field holds it and unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.iv_left_icon_title_bar, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });

  }

  @Override public void unbind(T target) {
    target.tvTitleBar = null;
    target.webview = null;
    target.listView = null;
    target.tv_file = null;
  }
}
