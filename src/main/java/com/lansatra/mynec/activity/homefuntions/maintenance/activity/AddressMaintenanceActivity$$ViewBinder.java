/*
 * Binds the activity's five view fields to views in its layout and sends clicks on the back icon
 * and scanner icon to the activity's onClick. bind looks up each required view by id through the
 * finder, casts it to the field's type and assigns it. unbind clears the same five fields so the
 * activity stops holding the views.
 */
package com.lansatra.mynec.activity.homefuntions.maintenance.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;

public class AddressMaintenanceActivity$$ViewBinder<T extends AddressMaintenanceActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The back icon is both stored in a field and given a click listener, so it is looked up
        // once into view and reused for both steps.
        view = (View) finder.findRequiredView(source, R.id.iv_left_icon_title_bar, "field 'iv_back' and method 'onClick'");
        target.iv_back = (ImageView) finder.castView(view, R.id.iv_left_icon_title_bar,
                "field 'iv_back'");
        // A debouncing listener drops a repeated tap that arrives before the previous one has been
        // handled, so finish() or the scanner launch does not run twice from a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tv_title = (TextView) finder.castView((View) finder.findRequiredView(source,
                R.id.tv_title_bar, "field 'tv_title'"), R.id.tv_title_bar, "field 'tv_title'");
        target.tv_task_name = (TextView) finder.castView((View) finder.findRequiredView(source,
                R.id.tv_task_detail_title, "field 'tv_task_name'"), R.id.tv_task_detail_title,
                "field 'tv_task_name'");
        target.elv_address = (ExpandableListView) finder.castView((View) finder.findRequiredView(
                source, R.id.elv_address_manage, "field 'elv_address'"), R.id.elv_address_manage,
                "field 'elv_address'");
        // The view variable is reused here for the scanner icon, which also needs both a field and
        // a listener.
        view = (View) finder.findRequiredView(source, R.id.iv_task_detail_scanner,
                "field 'iv_scanner' and method 'onClick'");
        target.iv_scanner = (ImageView) finder.castView(view, R.id.iv_task_detail_scanner,
                "field 'iv_scanner'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Every field assigned in bind is nulled here.
        target.iv_back = null;
        target.tv_title = null;
        target.tv_task_name = null;
        target.elv_address = null;
        target.iv_scanner = null;
    }
}
