/*
 * Connects HomeFunctionOneFragment to its layout. bind finds the required view with id
 * gv_home_two_functions and stores it, cast to MyNoScrollGridView, in mGvHomeTwoFunctions, and
 * unbind sets that field back to null.
 */
package com.lansatra.mynec.fragment;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.lansatra.mynec.R;
import com.lansatra.mynec.view.MyNoScrollGridView;

public class HomeFunctionOneFragment$$ViewBinder<T extends com.lansatra.mynec.fragment.HomeFunctionOneFragment> implements ViewBinder<T> {

  @Override
  public void bind(final Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name if the layout lacks this id.
    view = finder.findRequiredView(source, R.id.gv_home_two_functions, "field 'mGvHomeTwoFunctions'");
    target.mGvHomeTwoFunctions = finder.<MyNoScrollGridView>castView(view, R.id.gv_home_two_functions, "field 'mGvHomeTwoFunctions'");
  }

  @Override
  public void unbind(T target) {
    target.mGvHomeTwoFunctions = null;
  }
}
