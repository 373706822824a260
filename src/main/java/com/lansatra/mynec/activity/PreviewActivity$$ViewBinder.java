/*
 * Binds PreviewActivity's pager and submit button and routes clicks on both the submit button and
 * the back text view to onClick(View). Each listener passes on the clicked view so onClick can
 * tell the two apart by id. unbind nulls the two stored fields.
 */
package com.lansatra.mynec.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;

public class PreviewActivity$$ViewBinder<T extends PreviewActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp_preview, "field 'vpPreview'");
    target.vpPreview = finder.castView(view, R.id.vp_preview, "field 'vpPreview'");
    view = finder.findRequiredView(source, R.id.bt_preview_submit, "field 'btPreviewSubmit' and method 'onClick'");
    target.btPreviewSubmit = finder.castView(view, R.id.bt_preview_submit, "field 'btPreviewSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back view gets only the click route, with no field on the activity.
    view = finder.findRequiredView(source, R.id.tv_preview_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.vpPreview = null;
    target.btPreviewSubmit = null;
  }
}
