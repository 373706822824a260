/*
 * Copyright (C) 2010 ZXing authors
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

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.util.List;

/**
 * Reads, picks and sets the camera parameters the scanner needs: the preview size closest to the
 * screen's shape, continuous or automatic focus, and the display orientation. (After the ZXing
 * Barcode Scanner app's class of the same name.)
 */
final class CameraConfigurationManager {

    /**
     * 480 * 320 = 153600 pixels; smaller preview sizes are never chosen.
     */
    private static final int MIN_PREVIEW_PIXELS = 480 * 320;

    private final Context context;
    private Point screenResolution;
    private Point cameraResolution;

    CameraConfigurationManager(Context context) {
        this.context = context;
    }

    /**
     * Reads the screen size once and picks the preview size from what the camera offers.
     */
    void initFromCameraParameters(Camera camera, int cameraId) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point theScreenResolution = new Point();
        display.getSize(theScreenResolution);
        screenResolution = theScreenResolution;

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        switch (display.getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int displayOrientation;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera image is mirrored, so the rotation is reversed: orientation 270 at
            // rotation 0 gives (360 - 270) % 360 = 90.
            displayOrientation = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            // Back camera: orientation 90 at rotation 90 gives (90 - 90 + 360) % 360 = 0.
            displayOrientation = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(displayOrientation);

        // Must run before setDesiredCameraParameters, which reads cameraResolution.
        cameraResolution = findBestPreviewSize(camera.getParameters(), screenResolution);
    }

    void setDesiredCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null) {
            // Continuous picture focus is preferred; without it auto is used, and otherwise the
            // current mode is kept.
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
        }
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        camera.setParameters(parameters);
    }

    Point getCameraResolution() {
        return cameraResolution;
    }

    Point getScreenResolution() {
        return screenResolution;
    }

    boolean getTorchState(Camera camera) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters != null) {
                String flashMode = parameters.getFlashMode();
                // Both "on" and "torch" flash modes count as lit.
                return Camera.Parameters.FLASH_MODE_ON.equals(flashMode)
                        || Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode);
            }
        }
        return false;
    }

    void setTorch(Camera camera, boolean newSetting) {
        Camera.Parameters parameters = camera.getParameters();
        List<String> flashModes = parameters.getSupportedFlashModes();
        String wanted = newSetting ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        // An unsupported mode leaves the flash unchanged without error.
        if (flashModes != null && flashModes.contains(wanted)) {
            parameters.setFlashMode(wanted);
            camera.setParameters(parameters);
        }
    }

    /**
     * The largest preview size whose shape is closest to the screen's (both taken in landscape),
     * ignoring sizes under 480x320; the camera's current size when it lists none.
     */
    private static Point findBestPreviewSize(Camera.Parameters parameters, Point screenResolution) {
        Camera.Size current = parameters.getPreviewSize();
        // The current size is the fallback when no size is listed or every listed size is too
        // small.
        Point best = new Point(current.width, current.height);
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null) {
            return best;
        }
        // Both ratios use the long side over the short side, so portrait and landscape sizes
        // compare alike.
        double screenRatio = (double) Math.max(screenResolution.x, screenResolution.y)
                / Math.min(screenResolution.x, screenResolution.y);
        double bestDistortion = Double.MAX_VALUE;
        int bestPixels = 0;
        for (Camera.Size size : sizes) {
            int pixels = size.width * size.height;
            if (pixels < MIN_PREVIEW_PIXELS) {
                continue;
            }
            double ratio = (double) Math.max(size.width, size.height) / Math.min(size.width, size.height);
            double distortion = Math.abs(ratio - screenRatio);
            // Ratios within 0.01 count as equal and then more pixels wins: on a 1920x1080 screen
            // (1.778), 1920x1080 beats 1280x720 since both are 0 off, and 640x480 is 0.444 off.
            if (distortion < bestDistortion - 0.01 || (Math.abs(distortion - bestDistortion) <= 0.01 && pixels > bestPixels)) {
                bestDistortion = distortion;
                bestPixels = pixels;
                best = new Point(size.width, size.height);
            }
        }
        return best;
    }
}
