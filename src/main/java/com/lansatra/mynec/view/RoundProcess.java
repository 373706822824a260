/*
 * Draws a grey ring, a blue arc for a progress from 0 to 100 and a centred percentage. setProgress
 * runs a one-second ValueAnimator from 0 to the target, storing each value and redrawing, and
 * tells the OnAnimationListener when it ends; any earlier animator is cancelled first, so two
 * never write progress at once.
 */
package com.lansatra.mynec.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度：灰色底环上画出已用的百分比，设置进度时从 0 转到该值，转完后通知监听者
 */
public class RoundProcess extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;
    private ValueAnimator animator;
    private OnAnimationListener listener;

    public RoundProcess(Context context) {
        this(context, null);
    }

    public RoundProcess(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * @param progress 0 到 100 的百分比
     */
    public void setProgress(float progress) {
        cancelAnimation();
        animator = ValueAnimator.ofFloat(0, progress);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RoundProcess.this.progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // Animator.cancel also calls onAnimationEnd, so the listener is told when a run is
                // cancelled, too.
                if (listener != null) {
                    listener.onAnimationFinished();
                }
            }
        });
        animator.start();
    }

    public float getProgress() {
        return progress;
    }

    public void setOnAnimationListner(OnAnimationListener listener) {
        this.listener = listener;
    }

    public void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a twelfth of the shorter side, and the oval is inset by a full stroke so
        // the ring, centred on its path, stays inside: a 120 px view gets stroke 10 and the oval
        // (10,10)-(110,110).
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.parseColor("#EEEEEE"));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#1E88E5"));
        // Starts at 12 o'clock and sweeps 3.6 degrees per percent, so 25 gives a quarter turn.
        canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
        // Text needs FILL, and the style goes back to STROKE at the end so the next draw's rings
        // come out as outlines.
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(stroke * 2);
        canvas.drawText(Math.round(progress) + "%", getWidth() / 2f, getHeight() / 2f + stroke * 0.7f, paint);
        paint.setStyle(Paint.Style.STROKE);
    }

    public interface OnAnimationListener {
        void onAnimationFinished();
    }
}
