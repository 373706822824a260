/*
 * Connects OrderOperaFragment's list field to the shared pull-to-refresh list view id on bind, and
 * nulls it on unbind.
 */
package com.lansatra.mynec.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatra.mynec.R;

public class OrderOperaFragment$$ViewBinder<T extends OrderOperaFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Binding fails with an error naming lvOrderOpera if the layout has no view with this id.
        target.lvOrderOpera = finder.castView((View) finder.findRequiredView(source, R.id.lv_pull_to_refresh, "field 'lvOrderOpera'"), R.id.lv_pull_to_refresh, "field 'lvOrderOpera'");
    }

    @Override
    public void unbind(T target) {
        target.lvOrderOpera = null;
    }
}
