/*
 * Binds the five views of one order timeline row onto OrderDetailAdapter2.ViewHolder and clears
 * them on unbind. ButterKnife.bind in the holder's constructor reaches this binder. Each id is
 * required, so a row layout missing one fails when the holder is built. The two line views are
 * stored as plain View with no cast.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lansatra.mynec.R;

public class OrderDetailAdapter2$ViewHolder$$ViewBinder<T extends com.lansatra.mynec.activity.homefuntions.daily_task.adapter.OrderDetailAdapter2.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_order_time, "field 'mTvOrderTime'");
    target.mTvOrderTime = finder.castView(view, R.id.tv_order_time, "field 'mTvOrderTime'");
    view = finder.findRequiredView(source, R.id.tv_order_dates, "field 'mTvOrderDates'");
    target.mTvOrderDates = finder.castView(view, R.id.tv_order_dates, "field 'mTvOrderDates'");
    view = finder.findRequiredView(source, R.id.tv_order_detail_content, "field 'mTvOrderDetailContent'");
    target.mTvOrderDetailContent = finder.castView(view, R.id.tv_order_detail_content, "field 'mTvOrderDetailContent'");
    view = finder.findRequiredView(source, R.id.view_line_first, "field 'mLineFirst'");
    target.mLineFirst = view;
    view = finder.findRequiredView(source, R.id.view_line_last, "field 'mLineLast'");
    target.mLineLast = view;
  }

  @Override public void unbind(T target) {
    target.mTvOrderTime = null;
    target.mTvOrderDates = null;
    target.mTvOrderDetailContent = null;
    target.mLineFirst = null;
    target.mLineLast = null;
  }
}
