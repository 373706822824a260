/*
 * Draws a bar chart of working hours per type: a left axis with five value labels, four grid
 * lines, two-character type labels along the bottom and one image-filled bar per entry. Bar values
 * use a 0 to 10000 scale that fills the plot height. multiplier turns that scale into the numbers
 * printed on the axis and above each bar. setProgress hands in target values, and BarAnimation
 * grows barValues toward them over 1000 ms, redrawing each frame.
 */
package com.lansatra.mynec.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.lansatra.mynec.R;
import com.lansatra.mynec.javaBean.WorkingHoursBean;

import java.util.List;

/**
 * 员工工时自定义柱状图
 */
public class HistogramView extends View {

    private Paint gridPaint;
    private Paint axisPaint;
    private Paint labelPaint;
    private Paint barPaint;
    List<WorkingHoursBean> workingHours;
    private String[] yLabels;
    private float multiplier;
    private String[] xLabels;
    private float[] barValues;

    private BarAnimation animation;
    private float[] targetValues;
    private final int unitScale = 1;

    /**
     * Layout constructor: there is no data, so barValues stays null and onDraw returns before the
     * bars; multiplier is 0, so every y label reads 0.
     */
    public HistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        xLabels = new String[0];
        initPaints();
    }

    public HistogramView(Context context, List<WorkingHoursBean> workingHours, float multiplier) {
        super(context);
        this.workingHours = workingHours;
        this.multiplier = multiplier;

        //自定义类型标签，条形值
        xLabels = new String[workingHours.size()];
        barValues = new float[workingHours.size()];
        for (int i = 0; i < workingHours.size(); i++) {
            String type = workingHours.get(i).getType();
            // Types longer than two characters are cut to their first two.
            if (type != null && type.length() > 2) {
                type = type.substring(0, 2);   //截取字段
            }
            xLabels[i] = type;
            barValues[i] = workingHours.get(i).getCount();
        }

        initPaints();
    }

    /**
     * newValues needs at least as many entries as barValues, because the animation reads it with
     * barValues' indices.
     */
    public void setProgress(float[] newValues) {
        targetValues = newValues;
        startAnimation(animation);
    }

    private void initPaints()
    {
        // Labels run from top to bottom at 100, 75, 50, 25 and 0 percent of the scale, times
        // multiplier and rounded.
        yLabels = new String[]{""+Math.round(100*multiplier), ""+Math.round(75*multiplier), ""+Math.round(50*multiplier), ""+Math.round(25*multiplier), "0"};

        animation = new BarAnimation();
        animation.setDuration(1000);

        // 创建画笔
        axisPaint = new Paint();
        gridPaint = new Paint();
        labelPaint = new Paint();
        barPaint = new Paint();

        axisPaint.setColor(Color.DKGRAY);          //轴线颜色
        gridPaint.setColor(Color.LTGRAY);          //栅格线颜色
    }



    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //坐标轴初始位置
        int width = getWidth();
        // Keeps 50 px below the x axis for the type labels, which are drawn at height+30.
        int height = getHeight()-50;

        //(左起始，上初始，右边界，下边界)
        int startAxis = width/12;
        int toppoint=20,bottompoint=10;
        int heightNew = height-toppoint;

        canvas.drawLine(startAxis, (float) (bottompoint), startAxis, height, axisPaint);//绘制垂直纵坐标轴
        canvas.drawLine(startAxis, height, width-bottompoint, height, axisPaint);//绘制水平横坐标轴

        //绘制水平线 栅格水平数量
        int yscale = 4;
        // Example: a view 450 px tall gives the axis at y 400, a plot height of 380 and a grid
        // step of 95, so grid lines fall at 20, 115, 210 and 305, and the axis closes the fifth
        // band.
        int countY = heightNew / yscale;
        gridPaint.setTextAlign(Align.CENTER);

        for (int i = 0; i < yscale ; i++) {
            // 绘制水平方向格子
            //(左始边界，上起始，右终边界，下终边界)
            canvas.drawLine(startAxis , i * countY+ toppoint, width-bottompoint , i * countY+ toppoint, gridPaint);
        }

        // 绘制Y刻度尺，X刻度尺
        labelPaint.setTextAlign(Align.RIGHT);
        // 设置字体大小
        labelPaint.setTextSize(width/33);
        labelPaint.setColor(Color.BLACK);
        labelPaint.setAntiAlias(true);
        labelPaint.setStyle(Style.FILL);
        //绘制y轴数值
        for (int i = 0; i < yLabels.length; i++) {
            // Each label baseline sits 10 px below its grid line; with the numbers above, the
            // fifth label, 0, lands at 410, just below the axis.
            canvas.drawText(yLabels[i], startAxis * 6 / 7, i * countY + bottompoint + toppoint, labelPaint);
        }
        //绘制x轴数值
        labelPaint.setColor(Color.BLACK);
        // The width right of the axis splits into n+1 slots; label i is right-aligned at the end
        // of slot i+1.
        int xScaling = xLabels.length+1;
        int xscale = (width-startAxis)/xScaling;

        for(int i =0;i<xScaling-1;i++){
            canvas.drawText(xLabels[i], xscale * (i+1)+startAxis  , height+30, labelPaint);
        }

        // 绘制条形图
        if (barValues ==null || barValues.length <= 0) {
            return;
        }
        int barNum = barValues.length;

        // 画条形
        for (int i = 0; i < barNum; i++) {
            // A bar of 10000 reaches the top grid line and prints 100*multiplier, which matches
            // the top axis label.
            float val = barValues[i];

            barPaint.setAntiAlias(true);      //消除锯齿
            barPaint.setStyle(Style.FILL);    //实心填充

            barPaint.setTextSize(30);
            barPaint.setColor(Color.BLACK);
            Rect mRectF = new Rect();

            //(左边界,右边界,上边界,下边界)
            int left =  xscale * (i+1)+startAxis - 55;
            mRectF.left = left;
            mRectF.right = xscale * (i+1)+startAxis - 5;

            double xValue= val / 10000.0;
            // Takes val/10000 of the plot height: val 5000 with a plot height of 380 puts the top
            // at 190, which toppoint then shifts down to 210.
            int top = (int) (heightNew - heightNew * xValue); //条形顶部位置
            mRectF.top = top + toppoint;
            mRectF.bottom =  height;
            canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.bg_sky),null,mRectF,barPaint);    //将背景图绘制到条形区域
            // The shown number is val*multiplier/100, rounded to an int.
            canvas.drawText(""+Math.round(val*multiplier/100),left+5,top,barPaint); //画图形显示的值(字符串，x值，y值，画笔)
        }
    }

    private class BarAnimation extends Animation{  //内部类 Animation
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            if(interpolatedTime<1.0f){
                for(int i=0;i<barValues.length;i++){
                    // Mid-animation each bar is truncated to a whole value; the last frame copies
                    // the targets exactly.
                    barValues[i] = (int)(targetValues[i]*interpolatedTime);
                }
            }
            else{
                for(int i=0;i<barValues.length;i++){
                    barValues[i] = targetValues[i];
                }
            }
            postInvalidate();
        }
    }
}
