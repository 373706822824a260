/*
 * Connects OperationRecordActivity's title, tab strip and pager fields to their views and routes
 * taps on the back icon to onClick. bind finds, casts and stores each view, and unbind nulls the
 * three fields again.
 */
package com.lansatra.mynec.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;

public class OperationRecordActivity$$ViewBinder<T extends OperationRecordActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title_bar, "field 'tvTitleBar'");
    target.tvTitleBar = finder.castView(view, R.id.tv_title_bar, "field 'tvTitleBar'");
    view = finder.findRequiredView(source, R.id.tl_vp_with_tab, "field 'tlOperaRecord'");
    target.tlOperaRecord = finder.castView(view, R.id.tl_vp_with_tab, "field 'tlOperaRecord'");
    view = finder.findRequiredView(source, R.id.vp_vp_with_tab, "field 'vpOperaRecord'");
    target.vpOperaRecord = finder.castView(view, R.id.vp_vp_with_tab, "field 'vpOperaRecord'");
    // The back icon is only a click target with no field on the activity, which is why unbind
    // clears just three fields.
    view = finder.findRequiredView(source, R.id.iv_left_icon_title_bar, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvTitleBar = null;
    target.tlOperaRecord = null;
    target.vpOperaRecord = null;
  }
}
