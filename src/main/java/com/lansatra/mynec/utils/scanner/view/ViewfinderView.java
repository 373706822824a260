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

package com.lansatra.mynec.utils.scanner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.lansatra.mynec.R;
import com.lansatra.mynec.utils.scanner.camera.CameraManager;

/**
 * This view is overlaid on top of the camera preview. It dims the screen outside the framing
 * rectangle, marks its corners and sweeps a laser line through it while scanning.
 */
public final class ViewfinderView extends View {

    /**
     * 30 ms between frames, about 33 redraws a second.
     */
    private static final long ANIMATION_DELAY = 30L;
    private static final int CORNER_LENGTH = 40;
    private static final int CORNER_WIDTH = 8;
    private static final int LASER_STEP = 6;

    private CameraManager cameraManager;
    private final Paint paint;
    private final int maskColor;
    private final int frameColor;
    private final int laserColor;
    /**
     * -1 lies outside any frame, so the next draw restarts the laser at the frame's top.
     */
    private int laserTop = -1;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskColor = ContextCompat.getColor(context, R.color.equip_viewfinder_mask);
        frameColor = ContextCompat.getColor(context, R.color.equip_viewfinder_frame);
        laserColor = ContextCompat.getColor(context, R.color.equip_viewfinder_laser);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return; // not ready yet, early draw before done configuring
        }
        Rect frame = cameraManager.getFramingRect();
        if (frame == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(maskColor);
        // The mask is drawn in four non-overlapping bands: above, left, right and below. Column
        // frame.right and row frame.bottom stay undimmed.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        // The four corners of the frame
        paint.setColor(frameColor);
        // Each corner is two bars forming an L, CORNER_LENGTH long and CORNER_WIDTH thick, drawn
        // inside the frame.
        canvas.drawRect(frame.left, frame.top, frame.left + CORNER_LENGTH, frame.top + CORNER_WIDTH, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + CORNER_WIDTH, frame.top + CORNER_LENGTH, paint);
        canvas.drawRect(frame.right - CORNER_LENGTH, frame.top, frame.right, frame.top + CORNER_WIDTH, paint);
        canvas.drawRect(frame.right - CORNER_WIDTH, frame.top, frame.right, frame.top + CORNER_LENGTH, paint);
        canvas.drawRect(frame.left, frame.bottom - CORNER_WIDTH, frame.left + CORNER_LENGTH, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - CORNER_LENGTH, frame.left + CORNER_WIDTH, frame.bottom, paint);
        canvas.drawRect(frame.right - CORNER_LENGTH, frame.bottom - CORNER_WIDTH, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - CORNER_WIDTH, frame.bottom - CORNER_LENGTH, frame.right, frame.bottom, paint);

        // The laser line sweeping down through the frame
        if (laserTop < frame.top || laserTop > frame.bottom - 4) {
            laserTop = frame.top;
        }
        paint.setColor(laserColor);
        // The line is inset by CORNER_WIDTH so it runs between the corner bars.
        canvas.drawRect(frame.left + CORNER_WIDTH, laserTop, frame.right - CORNER_WIDTH, laserTop + 4, paint);
        laserTop += LASER_STEP;

        // Request another update at the animation interval, but only repaint the frame
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }

    public void drawViewfinder() {
        // This restarts the sweep at the frame's top.
        laserTop = -1;
        invalidate();
    }
}
