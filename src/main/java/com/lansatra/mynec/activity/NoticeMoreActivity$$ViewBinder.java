/*
 * Connects NoticeMoreActivity's view fields to the views in its layout and wires the back icon to
 * its onClick. bind looks up each id in the source, casts the view to the field's type and stores
 * it on the target. unbind clears those same five fields so the activity stops holding the views.
 */
package com.lansatra.mynec.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatra.mynec.R;

public class NoticeMoreActivity$$ViewBinder<T extends NoticeMoreActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // The back icon is both stored in a field and given a click listener, so one lookup serves
    // both; if the id is absent, the lookup fails with this description text.
    view = finder.findRequiredView(source, R.id.iv_left_icon_title_bar, "field 'iv_return' and method 'onClick'");
    target.iv_return = finder.castView(view, R.id.iv_left_icon_title_bar, "field 'iv_return'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title_bar, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title_bar, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.lv_pull_to_refresh, "field 'lv_refresh'");
    target.lv_refresh = finder.castView(view, R.id.lv_pull_to_refresh, "field 'lv_refresh'");
    view = finder.findRequiredView(source, R.id.layout_title, "field 'title_bar'");
    // title_bar is declared as a plain View, so the found view is stored without a cast.
    target.title_bar = view;
    view = finder.findRequiredView(source, R.id.tv_right_linke, "field 'mTvLinked'");
    target.mTvLinked = finder.castView(view, R.id.tv_right_linke, "field 'mTvLinked'");
  }

  @Override public void unbind(T target) {
    target.iv_return = null;
    target.tv_title = null;
    target.lv_refresh = null;
    target.title_bar = null;
    target.mTvLinked = null;
  }
}
