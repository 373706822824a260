/*
 * Connects the activity's title-bar icon, title text and function list fields to their views in
 * the inflated layout, and sends debounced clicks on the icon to the activity's onClick; unbind
 * clears the three fields again.
 */
package com.lansatra.mynec.activity.homefuntions.morefuntions;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;

public class MoreFunctionsActivity$$ViewBinder<T extends MoreFunctionsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the layout, and the description string
    // names the field and method in that failure.
    view = finder.findRequiredView(source, R.id.iv_left_icon_title_bar, "field 'ivLeftIconTitleBar' and method 'onClick'");
    target.ivLeftIconTitleBar = finder.castView(view, R.id.iv_left_icon_title_bar, "field 'ivLeftIconTitleBar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.tvTitleBar = finder.castView(finder.findRequiredView(source, R.id.tv_title_bar, "field 'tvTitleBar'"), R.id.tv_title_bar, "field 'tvTitleBar'");
    target.lvMoreFunctions = finder.castView(finder.findRequiredView(source, R.id.lv_more_functions, "field 'lvMoreFunctions'"), R.id.lv_more_functions, "field 'lvMoreFunctions'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the activity's hold on the views once it is done with them.
    target.ivLeftIconTitleBar = null;
    target.tvTitleBar = null;
    target.lvMoreFunctions = null;
  }
}
