/*
 * Binds RoutOperaFragment's list field to the shared pull-to-refresh list view on bind, and sets
 * it back to null on unbind.
 */
package com.lansatra.mynec.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatra.mynec.R;

public class RoutOperaFragment$$ViewBinder<T extends RoutOperaFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // If the layout lacks this id, binding stops with an error that names lvInspectionOpera.
        target.lvInspectionOpera = finder.castView((View) finder.findRequiredView(source, R.id.lv_pull_to_refresh, "field 'lvInspectionOpera'"), R.id.lv_pull_to_refresh, "field 'lvInspectionOpera'");
    }

    @Override
    public void unbind(T target) {
        target.lvInspectionOpera = null;
    }
}
