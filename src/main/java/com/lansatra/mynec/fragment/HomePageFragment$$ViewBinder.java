/*
 * Looks up each view the fragment needs in the inflated layout and stores it in the matching
 * HomePageFragment field, then routes clicks on two views to the fragment's onClick. bind must run
 * after the layout exists and before the fragment touches those fields, and unbind clears the same
 * nine fields again.
 */
package com.lansatra.mynec.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;

public class HomePageFragment$$ViewBinder<T extends HomePageFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, and the quoted text names the
    // field in that error; castView then converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.vp_home_page, "field 'vpHomePage'");
    target.vpHomePage = finder.castView(view, R.id.vp_home_page, "field 'vpHomePage'");
    view = finder.findRequiredView(source, R.id.vp_home_page_function, "field 'vpHomePageFunction'");
    target.vpHomePageFunction = finder.castView(view, R.id.vp_home_page_function, "field 'vpHomePageFunction'");
    view = finder.findRequiredView(source, R.id.lv_home_page, "field 'lvTaskListView'");
    target.lvTaskListView = finder.castView(view, R.id.lv_home_page, "field 'lvTaskListView'");
    view = finder.findRequiredView(source, R.id.sv_home_page, "field 'svHomePage'");
    target.svHomePage = finder.castView(view, R.id.sv_home_page, "field 'svHomePage'");
    view = finder.findRequiredView(source, R.id.gv_home_page_functions, "field 'gvHomeFunctions'");
    target.gvHomeFunctions = finder.castView(view, R.id.gv_home_page_functions, "field 'gvHomeFunctions'");
    view = finder.findRequiredView(source, R.id.iv_function_slide, "field 'mIvFunctionSlide'");
    target.mIvFunctionSlide = finder.castView(view, R.id.iv_function_slide, "field 'mIvFunctionSlide'");
    view = finder.findRequiredView(source, R.id.iv_top_slide, "field 'mIvTopSlide'");
    target.mIvTopSlide = finder.castView(view, R.id.iv_top_slide, "field 'mIvTopSlide'");
    view = finder.findRequiredView(source, R.id.bulletin_view, "field 'mBulletinView'");
    target.mBulletinView = finder.castView(view, R.id.bulletin_view, "field 'mBulletinView'");
    view = finder.findRequiredView(source, R.id.bulletin_view2, "field 'mBulletinView2'");
    target.mBulletinView2 = finder.castView(view, R.id.bulletin_view2, "field 'mBulletinView2'");
    // Both the "more notices" text and the more button share one handler, which tells them apart
    // by view id.
    view = finder.findRequiredView(source, R.id.tv_more_notice_home_page, "method 'onClick'");
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap does not open the notice
    // screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_home_btn_more, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the view fields are reset to null here; the click listeners stay attached to their views.
   */
  @Override
  public void unbind(T target) {
    target.vpHomePage = null;
    target.vpHomePageFunction = null;
    target.lvTaskListView = null;
    target.svHomePage = null;
    target.gvHomeFunctions = null;
    target.mIvFunctionSlide = null;
    target.mIvTopSlide = null;
    target.mBulletinView = null;
    target.mBulletinView2 = null;
  }
}
