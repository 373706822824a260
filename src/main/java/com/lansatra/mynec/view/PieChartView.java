/*
 * Draws a full circle for the total and, over it, a clockwise wedge from 12 o'clock for the
 * completed count, which an Animation grows by updating sweepAngle on each frame. setMaxstepnumber
 * needs a positive total before setProgress, or no wedge is drawn.
 */
package com.lansatra.mynec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.lansatra.mynec.R;

/**
 * 报表的饼状图：整个圆为总数（未完成的颜色），从12点方向顺时针画出已完成的部分，带展开动画
 */
public class PieChartView extends View {

    private final Paint restPaint = new Paint(Paint.ANTI_ALIAS_FLAG);   // 未完成部分
    private final Paint donePaint = new Paint(Paint.ANTI_ALIAS_FLAG);   // 已完成部分
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);   // 中间的计数
    private final RectF pieRect = new RectF();
    private final PieAnimation animation = new PieAnimation();

    private int maxSteps = 0;     // 总数
    private int targetCount;      // 已完成数
    private int displayCount;     // 中间显示的计数，0不显示
    private float sweepAngle;     // 已完成部分的角度

    public PieChartView(Context context) {
        this(context, null);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        restPaint.setColor(getResources().getColor(R.color.duty_pie_undone));
        donePaint.setColor(getResources().getColor(R.color.duty_pie_done));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 设置总数（整个圆）
     */
    public void setMaxstepnumber(int num) {
        this.maxSteps = num;
    }

    /**
     * 设置已完成数并播放动画
     *
     * @param progress 已完成数
     * @param steps    中间显示的计数（0不显示）
     * @param time     动画时长，毫秒
     */
    public void setProgress(int progress, int steps, int time) {
        targetCount = progress;
        displayCount = steps;
        animation.setDuration(time);
        startAnimation(animation);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // The view is measured square at the smaller offered side, so the circle fills it.
        int min = Math.min(width, height);
        setMeasuredDimension(min, min);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        pieRect.set(getPaddingLeft(), getPaddingTop(), size - getPaddingRight(), size - getPaddingBottom());
        canvas.drawOval(pieRect, restPaint);
        if (sweepAngle > 0) {
            // Angle -90 is 12 o'clock and a positive sweep goes clockwise; useCenter true draws a
            // wedge rather than a bare arc.
            canvas.drawArc(pieRect, -90, sweepAngle, true, donePaint);
        }
        if (displayCount != 0) {
            // The text size is a fifth of the side, and the baseline is shifted so the digits are
            // vertically centred in the circle.
            textPaint.setTextSize(size / 5);
            canvas.drawText(String.valueOf(displayCount), pieRect.centerX(),
                    pieRect.centerY() - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }

    private float angleOf(float count) {
        // Scales a count to degrees and caps it at a full turn: with a total of 40, a count of 10
        // gives 90 and 50 gives 360; a zero or negative total gives 0.
        return maxSteps <= 0 ? 0 : Math.min(360f, count * 360f / maxSteps);
    }

    private class PieAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Scales the target linearly with interpolated time and uses the count itself once
            // time reaches 1: with a target of 30, time 0.5 draws the angle for 15.
            sweepAngle = angleOf(interpolatedTime < 1.0f ? targetCount * interpolatedTime : targetCount);
            postInvalidate();
        }
    }
}
