/*
 * Connects VersionUpdateDialog's four view fields to views in its layout and later releases them.
 * bind looks up each id in source through the finder, which fails with the quoted field name if a
 * view is absent, then casts the view to the field's declared type.
 */
package com.lansatra.mynec.activity.main.dialog;

import android.view.View;

import butterknife.ButterKnife;

import com.lansatra.mynec.R;

public class VersionUpdateDialog$$ViewBinder<T extends VersionUpdateDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cancel, "field 'cancel'");
    target.cancel = finder.castView(view, R.id.cancel, "field 'cancel'");
    view = finder.findRequiredView(source, R.id.version_name, "field 'versionName'");
    target.versionName = finder.castView(view, R.id.version_name, "field 'versionName'");
    view = finder.findRequiredView(source, R.id.sure, "field 'sure'");
    target.sure = finder.castView(view, R.id.sure, "field 'sure'");
    view = finder.findRequiredView(source, R.id.lv_listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.lv_listview, "field 'mListView'");
  }

  /**
   * Nulls exactly the four fields that bind set.
   */
  @Override public void unbind(T target) {
    target.cancel = null;
    target.versionName = null;
    target.sure = null;
    target.mListView = null;
  }
}
