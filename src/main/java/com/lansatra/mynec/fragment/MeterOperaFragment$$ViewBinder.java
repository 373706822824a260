/*
 * Connects MeterOperaFragment's list field to the pull-to-refresh list view in the layout on bind.
 * On unbind it clears that reference so the fragment stops holding the view.
 */
package com.lansatra.mynec.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatra.mynec.R;

public class MeterOperaFragment$$ViewBinder<T extends MeterOperaFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Binding stops with an error if the layout lacks this id; the quoted text names the field
        // in that error.
        target.lvReadingOpera = finder.castView((View) finder.findRequiredView(source, R.id.lv_pull_to_refresh, "field 'lvReadingOpera'"), R.id.lv_pull_to_refresh, "field 'lvReadingOpera'");
    }

    @Override
    public void unbind(T target) {
        target.lvReadingOpera = null;
    }
}
