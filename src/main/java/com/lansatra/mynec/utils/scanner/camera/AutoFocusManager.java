/*
 * Copyright (C) 2012 ZXing authors
 *
 * Licensed under the Apache License, Version 2.0 (the "License");
 * you may not use this file except in compliance with the License.
 * You may obtain a copy of the License at
 *
 *      http://www.apache.org/licenses/LICENSE-2.0
 *
 * Unless required by applicable law or agreed to in writing, software
 * distributed under the License is distributed on an "AS IS" BASIS,
 * WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied.
 * See the License for the specific language governing permissions and
 * limitations under the License.
 */

package com.lansatra.mynec.utils.scanner.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Asks the camera to focus again every two seconds while the preview runs, when its focus mode is
 * "auto" or "macro" (continuous modes focus by themselves).
 */
final class AutoFocusManager implements Camera.AutoFocusCallback {

    private static final String TAG = AutoFocusManager.class.getSimpleName();
    private static final long AUTO_FOCUS_INTERVAL_MS = 2000L;

    private final Camera camera;
    /**
     * Decided once from the current focus mode, so set the focus mode before constructing;
     * continuous modes never call autoFocus.
     */
    private final boolean useAutoFocus;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean stopped;
    private boolean focusing;

    private final Runnable focusTask = new Runnable() {
        @Override
        public void run() {
            focus();
        }
    };

    AutoFocusManager(Camera camera) {
        this.camera = camera;
        String focusMode = camera.getParameters().getFocusMode();
        useAutoFocus = Camera.Parameters.FOCUS_MODE_AUTO.equals(focusMode)
                || Camera.Parameters.FOCUS_MODE_MACRO.equals(focusMode);
        // Focusing begins here, so construct only while the preview is running.
        start();
    }

    @Override
    public synchronized void onAutoFocus(boolean success, Camera theCamera) {
        // Rescheduled only while not stopped; a focus result after stop does not restart the loop.
        focusing = false;
        if (!stopped) {
            handler.postDelayed(focusTask, AUTO_FOCUS_INTERVAL_MS);
        }
    }

    synchronized void start() {
        stopped = false;
        focus();
    }

    private synchronized void focus() {
        // The focusing flag keeps a second autoFocus from being issued while one is still pending.
        if (useAutoFocus && !stopped && !focusing) {
            try {
                camera.autoFocus(this);
                focusing = true;
            } catch (RuntimeException re) {
                // Some devices throw while focusing; try again later
                Log.w(TAG, "Unexpected exception while focusing", re);
                // On failure focusing stays false and the attempt repeats after the interval.
                handler.postDelayed(focusTask, AUTO_FOCUS_INTERVAL_MS);
            }
        }
    }

    synchronized void stop() {
        stopped = true;
        handler.removeCallbacks(focusTask);
        if (useAutoFocus) {
            try {
                camera.cancelAutoFocus();
            } catch (RuntimeException re) {
                Log.w(TAG, "Unexpected exception while cancelling focusing", re);
            }
        }
        // Cleared so a later start can focus at once even if the cancelled callback never arrives.
        focusing = false;
    }
}
