/*
 * Draws three concentric circles and, while scanning, a line from the centre that moves 6 degrees
 * per frame. Each scanning draw schedules the next one 40 ms later, so the sweep stops by itself
 * once toggleScan turns scanning off.
 */
package com.lansatra.mynec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 同步页面的雷达扫描圆：几圈同心圆，扫描时一条扫描线绕圆心转动。
 * toggleScan() 开始或停止扫描（同步开始时调用一次，结束时再调用一次）。
 */
public class RadarRound extends View {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean scanning = false;
    private float angle = 0;

    public RadarRound(Context context) {
        this(context, null);
    }

    public RadarRound(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(2);
        circlePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(4);
        linePaint.setColor(Color.WHITE);
    }

    /** 开始或停止扫描 */
    public void toggleScan() {
        scanning = !scanning;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the shorter side minus 2 keeps the stroke inside the view, and a view too small for
        // that draws nothing.
        float radius = Math.min(cx, cy) - 2;
        if (radius <= 0) {
            return;
        }
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, radius * i / 3f, circlePaint);
        }
        if (scanning) {
            double rad = Math.toRadians(angle);
            canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(rad)), cy + (float) (radius * Math.sin(rad)), linePaint);
            // Canvas angles grow clockwise from 3 o'clock because y points down; taking the result
            // modulo 360 wraps it, so 354 becomes 0.
            angle = (angle + 6) % 360;
            postInvalidateDelayed(40);
        }
    }
}
