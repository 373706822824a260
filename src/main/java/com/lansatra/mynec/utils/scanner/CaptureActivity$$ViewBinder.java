/*
 * Binds CaptureActivity's preview surface, viewfinder and flashlight icon to its fields by view
 * id, using findRequiredView so a missing view fails at bind time, and wires the flashlight click
 * to target.onClick(). unbind sets the same three fields back to null, so the activity no longer
 * holds the views after unbinding.
 */
package com.lansatra.mynec.utils.scanner;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;
import com.lansatra.mynec.utils.scanner.view.ViewfinderView;

public class CaptureActivity$$ViewBinder<T extends CaptureActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.capture_preview_view, "field 'surfaceView'");
        target.surfaceView = (SurfaceView) finder.castView(view, R.id.capture_preview_view, "field 'surfaceView'");
        view = (View) finder.findRequiredView(source, R.id.capture_viewfinder_view, "field 'viewfinderView'");
        target.viewfinderView = (ViewfinderView) finder.castView(view, R.id.capture_viewfinder_view, "field 'viewfinderView'");
        view = (View) finder.findRequiredView(source, R.id.capture_flashlight, "field 'captureFlashlight' and method 'onClick'");
        target.captureFlashlight = (ImageView) finder.castView(view, R.id.capture_flashlight, "field 'captureFlashlight'");
        // Only the flashlight view gets a listener; DebouncingOnClickListener drops rapid repeat
        // taps, so each accepted tap toggles the torch once in onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.surfaceView = null;
        target.viewfinderView = null;
        target.captureFlashlight = null;
    }
}
