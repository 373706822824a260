/*
 * Attaches a debounced click listener to each of the three scanner card views, all forwarding to
 * ScannerFragment.onClick, which tells them apart by view id. No fields are bound, so unbind has
 * nothing to clear.
 */
package com.lansatra.mynec.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;

public class ScannerFragment$$ViewBinder<T extends ScannerFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for the three lookups because each view is only needed long enough
        // to receive its listener.
        View view;
        view = finder.findRequiredView(source, R.id.cv_sampling_scanner_fragment, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.cv_equipment_scanner_fragment, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.cv_watch_scanner_fragment, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
    }
}
