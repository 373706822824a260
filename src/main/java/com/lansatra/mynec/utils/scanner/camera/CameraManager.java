/*
 * Copyright (C) 2008 ZXing authors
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
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * This object wraps the Camera service object and expects to be the only one talking to it. The
 * implementation encapsulates the steps needed to take preview-sized images, which are used for
 * both preview and decoding. (After the ZXing Barcode Scanner app's CameraManager.)
 */
public final class CameraManager {

    /**
     * Bounds in screen pixels for the side of the square framing rect built in getFramingRect.
     */
    private static final int MIN_FRAME_SIZE = 240;
    private static final int MAX_FRAME_SIZE = 1200;

    /**
     * Supplies the screen and camera resolutions that the framing rects are computed from. They
     * stay null until initFromCameraParameters has run.
     */
    private final CameraConfigurationManager configManager;
    private final PreviewCallback previewCallback;
    /**
     * Non-null only between a successful openDriver and closeDriver. isOpen reports exactly this.
     */
    private Camera camera;
    private AutoFocusManager autoFocusManager;
    /**
     * Both rects are computed on first request and then cached. Only closeDriver clears them, so a
     * size change while the camera stays open is not picked up.
     */
    private Rect framingRect;
    private Rect framingRectInPreview;
    /**
     * Makes initFromCameraParameters run once per opened camera. A second openDriver on the same
     * camera only reapplies parameters and the surface.
     */
    private boolean initialized;
    /**
     * Guards against starting or stopping preview twice. It also stops requestPreviewFrame from
     * asking a camera that is not previewing.
     */
    private boolean previewing;

    public CameraManager(Context context) {
        this.configManager = new CameraConfigurationManager(context);
        previewCallback = new PreviewCallback(configManager);
    }

    /**
     * Opens the back camera (the first camera when none faces back) and shows its preview on the
     * surface.
     *
     * @param holder The surface object which the camera will draw preview frames into.
     * @throws IOException Indicates the camera driver failed to open.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        Camera theCamera = camera;
        // Stays 0 when no camera faces back, so the first camera is used. For cameras [front,
        // back], id 1 is opened.
        int cameraId = 0;
        if (theCamera == null) {
            int numCameras = Camera.getNumberOfCameras();
            if (numCameras == 0) {
                throw new IOException("No cameras");
            }
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < numCameras; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            }
            theCamera = Camera.open(cameraId);
            if (theCamera == null) {
                throw new IOException("Camera.open() failed to return object from driver");
            }
            // Stored only after open succeeded, so a failed open leaves camera null and isOpen
            // false.
            camera = theCamera;
        }
        if (!initialized) {
            initialized = true;
            configManager.initFromCameraParameters(theCamera, cameraId);
        }
        // A RuntimeException while configuring does not abort opening. The surface is still
        // attached below.
        try {
            configManager.setDesiredCameraParameters(theCamera);
        } catch (RuntimeException re) {
            // Driver failed: keep the camera's own parameters
        }
        // Only attaches the surface. Frames appear after startPreview.
        theCamera.setPreviewDisplay(holder);
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /**
     * Closes the camera driver if still in use.
     */
    public synchronized void closeDriver() {
        if (camera != null) {
            // After release the Camera object cannot be used again, so the field is cleared with
            // it.
            camera.release();
            camera = null;
            initialized = false;
            // Make sure to clear these each time we close the camera, so that any scanning rect
            // requested by intent is forgotten.
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    /**
     * Asks the camera hardware to begin drawing preview frames to the screen.
     */
    public synchronized void startPreview() {
        Camera theCamera = camera;
        if (theCamera != null && !previewing) {
            theCamera.startPreview();
            previewing = true;
            // Built after preview has started, with the running camera. stopPreview and setTorch
            // depend on this field being null whenever no focusing runs.
            autoFocusManager = new AutoFocusManager(theCamera);
        }
    }

    /**
     * Tells the camera to stop drawing preview frames.
     */
    public synchronized void stopPreview() {
        // Focusing is stopped first, and this happens even when preview was not marked as running.
        if (autoFocusManager != null) {
            autoFocusManager.stop();
            autoFocusManager = null;
        }
        if (camera != null && previewing) {
            camera.stopPreview();
            // Drops the handler set by requestPreviewFrame.
            previewCallback.setHandler(null, 0);
            previewing = false;
        }
    }

    /**
     * Turns the torch on or off, when the camera has one.
     */
    public synchronized void setTorch(boolean newSetting) {
        Camera theCamera = camera;
        // Acts only when the requested state differs from the camera's current torch state, so
        // repeating a call does nothing.
        if (theCamera != null && newSetting != configManager.getTorchState(theCamera)) {
            // Focusing is paused around the torch change and restarted only if it was running.
            // Toggling the torch while not previewing therefore starts no focusing.
            boolean wasAutoFocusManager = autoFocusManager != null;
            if (wasAutoFocusManager) {
                autoFocusManager.stop();
                autoFocusManager = null;
            }
            configManager.setTorch(theCamera, newSetting);
            if (wasAutoFocusManager) {
                autoFocusManager = new AutoFocusManager(theCamera);
            }
        }
    }

    /**
     * One step nearer (a tenth of the camera's zoom range), when the camera can zoom.
     */
    public synchronized void zoomIn() {
        zoomBy(1);
    }

    /**
     * One step farther.
     */
    public synchronized void zoomOut() {
        zoomBy(-1);
    }

    /**
     * Not synchronized itself. It is reached only through the synchronized zoomIn and zoomOut.
     */
    private void zoomBy(int steps) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (!parameters.isZoomSupported()) {
            return;
        }
        int max = parameters.getMaxZoom();
        // The step is a tenth of the maximum, at least 1. With max 30 the step is 3, and zoom
        // 28+3=31 is clamped to 30 on the next line. With max 5, 5/10 is 0, so the step becomes 1.
        int zoom = parameters.getZoom() + steps * Math.max(1, max / 10);
        parameters.setZoom(Math.max(0, Math.min(max, zoom)));
        camera.setParameters(parameters);
    }

    /**
     * A single preview frame will be returned to the handler supplied. The data will arrive as
     * byte[] in the message.obj field, with width and height encoded as message.arg1 and
     * message.arg2, respectively.
     *
     * @param handler The handler to send the message to.
     * @param message The what field of the message to be sent.
     */
    public synchronized void requestPreviewFrame(Handler handler, int message) {
        Camera theCamera = camera;
        if (theCamera != null && previewing) {
            previewCallback.setHandler(handler, message);
            // A one-shot callback yields a single frame, so the receiver must call again for each
            // further frame. When the camera is closed or not previewing, no message is ever sent.
            theCamera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * The square in the middle of the screen where the code is to be held, in screen pixels: five
     * eighths of the screen's shorter side.
     */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            if (camera == null) {
                return null;
            }
            Point screenResolution = configManager.getScreenResolution();
            if (screenResolution == null) {
                // Called early, before init even finished
                return null;
            }
            // For a 1080x1920 screen the side is 1080*5/8=675. The offsets are (1080-675)/2=202
            // and (1920-675)/2=622, giving Rect(202, 622, 877, 1297).
            int size = Math.min(screenResolution.x, screenResolution.y) * 5 / 8;
            // Clamped to 240..1200. On a 320x480 screen the side 320*5/8=200 is raised to 240.
            size = Math.max(MIN_FRAME_SIZE, Math.min(MAX_FRAME_SIZE, size));
            int leftOffset = (screenResolution.x - size) / 2;
            int topOffset = (screenResolution.y - size) / 2;
            framingRect = new Rect(leftOffset, topOffset, leftOffset + size, topOffset + size);
        }
        return framingRect;
    }

    /**
     * The framing rect in the coordinates of the preview frame. A landscape frame shown on a
     * portrait screen is turned a quarter: the screen's x runs along the frame's y.
     */
    public synchronized Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect framingRect = getFramingRect();
            Point cameraResolution = configManager.getCameraResolution();
            Point screenResolution = configManager.getScreenResolution();
            if (framingRect == null || cameraResolution == null || screenResolution == null) {
                return null;
            }
            Rect rect = new Rect();
            // True when one of screen and camera is portrait and the other landscape.
            boolean turned = (screenResolution.x < screenResolution.y) != (cameraResolution.x < cameraResolution.y);
            if (turned) {
                // For screen 1080x1920, camera 1280x720 and framing rect (202, 622, 877, 1297):
                // left=622*1280/1920=414, right=864, top=202*720/1080=134, bottom=584. Multiplying
                // before dividing keeps precision, and integer division truncates.
                rect.left = framingRect.top * cameraResolution.x / screenResolution.y;
                rect.right = framingRect.bottom * cameraResolution.x / screenResolution.y;
                rect.top = framingRect.left * cameraResolution.y / screenResolution.x;
                rect.bottom = framingRect.right * cameraResolution.y / screenResolution.x;
            } else {
                rect.left = framingRect.left * cameraResolution.x / screenResolution.x;
                rect.right = framingRect.right * cameraResolution.x / screenResolution.x;
                rect.top = framingRect.top * cameraResolution.y / screenResolution.y;
                rect.bottom = framingRect.bottom * cameraResolution.y / screenResolution.y;
            }
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /**
     * A factory method to build the appropriate LuminanceSource object based on the format of the
     * preview buffers (YUV, luminance first): only the framing rect is decoded.
     *
     * @param data   A preview frame.
     * @param width  The width of the image.
     * @param height The height of the image.
     * @return A PlanarYUVLuminanceSource instance.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // Null until the resolutions are known, so callers must handle a null source. The rect is
        // in frame coordinates, so it crops the frame of the given width and height.
        Rect rect = getFramingRectInPreview();
        if (rect == null) {
            return null;
        }
        // Go ahead and assume it's YUV rather than die.
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                rect.width(), rect.height(), false);
    }
}
