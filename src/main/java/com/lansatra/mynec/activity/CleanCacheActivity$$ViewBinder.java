/*
 * Binds the nine views of the cache-cleaning screen into CleanCacheActivity's fields. bind finds
 * each view by resource id inside source, casts it to the field's type and stores it. The lookups
 * are required, so a layout missing any of these ids fails with an error naming the field from the
 * description string. No click listeners are set here; the activity registers its own listeners
 * for the back icon and the clean button. unbind sets the same nine fields back to null.
 */
package com.lansatra.mynec.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lansatra.mynec.R;

public class CleanCacheActivity$$ViewBinder<T extends CleanCacheActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_left_icon_title_bar, "field 'ivLeftIconTitleBar'");
    target.ivLeftIconTitleBar = finder.castView(view, R.id.iv_left_icon_title_bar, "field 'ivLeftIconTitleBar'");
    view = finder.findRequiredView(source, R.id.tv_title_bar, "field 'tvTitleBar'");
    target.tvTitleBar = finder.castView(view, R.id.tv_title_bar, "field 'tvTitleBar'");
    view = finder.findRequiredView(source, R.id.finish_clean, "field 'finishClean'");
    target.finishClean = finder.castView(view, R.id.finish_clean, "field 'finishClean'");
    // The field names do not follow the ids here. my_round_process fills mRoundProcess, and
    // iv_route_progressbar fills mImageProgressbar.
    view = finder.findRequiredView(source, R.id.my_round_process, "field 'mRoundProcess'");
    target.mRoundProcess = finder.castView(view, R.id.my_round_process, "field 'mRoundProcess'");
    view = finder.findRequiredView(source, R.id.iv_route_progressbar, "field 'mImageProgressbar'");
    target.mImageProgressbar = finder.castView(view, R.id.iv_route_progressbar, "field 'mImageProgressbar'");
    view = finder.findRequiredView(source, R.id.paixun_cache, "field 'paixunCache'");
    target.paixunCache = finder.castView(view, R.id.paixun_cache, "field 'paixunCache'");
    view = finder.findRequiredView(source, R.id.store_space, "field 'storeSpace'");
    target.storeSpace = finder.castView(view, R.id.store_space, "field 'storeSpace'");
    view = finder.findRequiredView(source, R.id.rest_space, "field 'restSpace'");
    target.restSpace = finder.castView(view, R.id.rest_space, "field 'restSpace'");
    view = finder.findRequiredView(source, R.id.one_clean, "field 'oneClean'");
    target.oneClean = finder.castView(view, R.id.one_clean, "field 'oneClean'");
  }

  /**
   * The fields are cleared in the same order that bind filled them.
   */
  @Override public void unbind(T target) {
    target.ivLeftIconTitleBar = null;
    target.tvTitleBar = null;
    target.finishClean = null;
    target.mRoundProcess = null;
    target.mImageProgressbar = null;
    target.paixunCache = null;
    target.storeSpace = null;
    target.restSpace = null;
    target.oneClean = null;
  }
}
