/*
 * Draws a square circular progress gauge: a stroked background ring, a filled centre circle and a
 * progress arc that sweeps clockwise from the top, plus a fixed label and a number centred in the
 * ring. onMeasure must run before drawing, because it sizes the rectangles, stroke widths, text
 * sizes and text positions from the smaller side of the view. playProgress stores the target and
 * the shown count and starts ProgressAnimation. Each frame, the animation turns the target into
 * sweepAngle relative to maxSteps and asks for a redraw.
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

public class CircleBar extends View {

    private Paint progressPaint;  // 顶层圆弧画笔   进度条效果
    private Paint centerPaint;    // 中间圆弧画笔
    private Paint linePaint;      // 底层圆环画笔
    private RectF outerRect = new RectF(); // 定义对外圆弧的矩形范围
    private RectF innerRect = new RectF(); // 定义对内圆弧的矩形范围
    private Paint textPaint;      // 写字画笔
    private Paint countPaint;     // 写记数画笔

    private int countValue;       // 当前占比数目
    private int animatedCount;

    private float labelY;         //内容数据Y轴的位置
    private float valueY;         //内容计数Y轴的位置

    private float bottomY;        // 总刻度值Y位置

    private float strokeBase;           //圆弧宽度基准
    private float margin;

    /**
     * Degrees of the progress arc, written only by ProgressAnimation; it stays 0 until an
     * animation runs.
     */
    private float sweepAngle;                 // 显示多少圆弧
    private ProgressAnimation animation;
    private int displayCount;

    private int targetCount;              //想要最终展示的总计数目

    /**
     * Count that maps to a full 360-degree arc; when it is 0, the arc stays empty rather than
     * dividing by zero.
     */
    private int maxSteps = 6000;          //设置最大步数

    public CircleBar(Context context) {
        super(context);
        initPaints(null, 0);
    }


    public CircleBar(Context context, AttributeSet attrs){
        super(context,attrs);
        initPaints(attrs,0);
    }

    public CircleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(attrs, defStyle);
    }

    /**
     * 初始化画笔
     */
    private void initPaints(AttributeSet attrs, int defStyle) {
        progressPaint = new Paint();
        progressPaint.setColor(getResources().getColor(R.color.white));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setAntiAlias(true);

        centerPaint = new Paint();
        centerPaint.setColor(getResources().getColor(R.color.center));
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setStrokeCap(Paint.Cap.ROUND);
        centerPaint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setColor(getResources().getColor(R.color.line));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(getResources().getColor(R.color.white));

        countPaint = new Paint();
        countPaint.setAntiAlias(true);
        countPaint.setColor(Color.WHITE);

        animation = new ProgressAnimation();
    }

    /**
     * 绘图
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Sweeps of 500 and 400 exceed 360 degrees, so both draw the whole circle; the filled
        // centre is drawn over the ring, and the progress arc starts at -90, which is the top.
        canvas.drawArc(outerRect, 0, 500, false, linePaint);//绘制外圆弧背景 (方向，位置)
        canvas.drawArc(outerRect, 0, 400, false, centerPaint);//绘制外圆弧中部 (方向，位置)
        canvas.drawArc(innerRect, -90, sweepAngle, false, progressPaint); //绘制进度条 (方向，位置，转过的角度)

        // Each text is centred by starting half its measured width left of the ring's centre; the
        // 10 px offsets are raw pixels and are not scaled with the view.
        canvas.drawText("未完成工单",
                outerRect.centerX() - textPaint.measureText("未完成工单") / 2,
                labelY - 10,
                textPaint);

        canvas.drawText("" + displayCount,
                outerRect.centerX() - countPaint.measureText(String.valueOf(displayCount)) / 2,
                valueY + 10,
                countPaint);
    }

    /**
     * 测量控件
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec); //获取高
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);  //获取宽
        int min = Math.min(width, height); //取宽高中的较小值
        setMeasuredDimension(min, min); //使得长宽相同

        // Sizes are given on a 500-unit design square and scaled; for min = 1000 the stroke base
        // is 60 px and the margin 4 px, so the outer rect spans 64 to 936.
        strokeBase = scaleToSize(30, min);
        margin = scaleToSize(2, min);
        // 对外弧形
        outerRect.set(strokeBase  + margin,
                strokeBase  + margin,
                min - strokeBase  - margin,
                min - strokeBase  - margin);
        // 对内弧形
        int newmargin = min / 25;
        // The inner rect grows outward by min/25 on each side, so the progress arc sits outside
        // the outer rect.
        innerRect.set(strokeBase + margin - newmargin,
                strokeBase + margin - newmargin,
                min - strokeBase - margin + newmargin,
                min - strokeBase - margin + newmargin);

        textPaint.setTextSize(scaleToSize(40, min));
        countPaint.setTextSize(scaleToSize(160, min));

        labelY = scaleToSize(190, min);
        valueY = scaleToSize(330, min);
        bottomY = scaleToSize(400, min);

        progressPaint.setStrokeWidth(strokeBase - 3);
        centerPaint.setStrokeWidth(strokeBase);
        linePaint.setStrokeWidth(strokeBase - scaleToSize(2, min));
    }

    /**
     * 调整画笔位置及大小
     * @param pos 此次绘图的单位大小
     * @param baseSize  总尺寸
     */
    public float scaleToSize(float pos, float baseSize) {
        // Maps a length from the 500-unit design square to pixels: pos 40 on a 250 px view gives
        // 40/500*250 = 20 px.
        return (pos / 500.0f) * baseSize;
    }

    /**
     * 设置最终呈现的进度及动画展示进程
     * @param progress 想要最终到达的步数
     * @param steps 显示的计数
     * @param time  总计动画时长
     */
    public void playProgress(int progress, int steps, int time) {
        // progress drives the arc, while steps is shown as the number straight away; the duration
        // set here replaces any earlier one from setAnimationTime.
        countValue = steps;
        targetCount =progress;
        displayCount = steps;
        animation.setDuration(time);
        startAnimation(animation);
    }

    public class ProgressAnimation extends Animation{  //内部类 Animation
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            if (interpolatedTime < 1.0f) {
                if(maxSteps == 0)
                   sweepAngle = 0;
                else
                   sweepAngle = targetCount * interpolatedTime * 360 / maxSteps;  //进行转动的进度
                animatedCount = (int)(targetCount*interpolatedTime);
            } else { //播放动画完成 则直接展示目标值
                if(maxSteps == 0)
                    sweepAngle = 0;
                else
                    sweepAngle = targetCount * 360 / maxSteps;
                animatedCount = targetCount;
            }
            // Schedules onDraw so the new sweepAngle shows in this frame.
            postInvalidate();
        }
    }

    /**
     * 设置运动步数的最高点
     */
    public void setMaxstepnumber(int num) {
        this.maxSteps = num;
    }

    /**
     * 设置走动动画的时间
     * @param time 总时长的时间
     */
    public void setAnimationTime(int time) {
        // Scales the duration by targetCount/maxSteps in integer math, using the target from the
        // last playProgress: time 2000 with 3000 of 6000 steps gives 1000 ms; maxSteps 0 gives 0.
        time = maxSteps==0?0:targetCount*time / maxSteps ;
        animation.setDuration(time);
    }
}
