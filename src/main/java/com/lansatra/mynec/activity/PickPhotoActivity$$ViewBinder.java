/*
 * Binds the single photo GridView of PickPhotoActivity to its gvPhoto field and clears it on
 * unbind; no click handlers are wired here.
 */
package com.lansatra.mynec.activity;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.lansatra.mynec.R;

public class PickPhotoActivity$$ViewBinder<T extends PickPhotoActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gv_photo, "field 'gvPhoto'");
    target.gvPhoto = finder.castView(view, R.id.gv_photo, "field 'gvPhoto'");
  }

  @Override public void unbind(T target) {
    target.gvPhoto = null;
  }
}
