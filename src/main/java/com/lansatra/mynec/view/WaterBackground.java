/*
 * Renders a two-line text block on a translucent dark rectangle, sized to fit the wider line plus
 * padding. setWatermark stores the texts and colour and asks for a new layout and a redraw, so
 * measuring and drawing both use the current strings and paints.
 */
package com.lansatra.mynec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 照片水印：半透明底上两行字（第一行时间和任务类型，第二行用户和任务名）。
 * 不显示出来，而是用 ImageUtils.viewToBitmap 画成 Bitmap 再合到照片上。
 */
public class WaterBackground extends View {

    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint contentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backPaint = new Paint();
    private final int padding;
    private String title = "";
    private String content = "";

    public WaterBackground(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Padding and text sizes are given in dp and scaled by screen density, so 6 dp is 12 px at
        // density 2.
        padding = Math.round(6 * density);
        titlePaint.setTextSize(16 * density);
        titlePaint.setFakeBoldText(true);
        contentPaint.setTextSize(14 * density);
        backPaint.setColor(0x66000000);
        // Runs the same null and colour handling as later calls, leaving both lines empty and
        // white.
        setWatermark("", "", "#ffffff");
    }

    /**
     * 设置水印文字和颜色
     *
     * @param title    第一行，如 "2018-01-01 08:00:00 (巡检任务)"
     * @param content  第二行，如 "用户名 任务名"
     * @param colorHex 文字颜色，如 "#ffffff"
     */
    public void setWatermark(String title, String content, String colorHex) {
        this.title = title == null ? "" : title;
        this.content = content == null ? "" : content;
        int color;
        try {
            color = Color.parseColor(colorHex);
        } catch (RuntimeException e) {
            color = Color.WHITE;
        }
        titlePaint.setColor(color);
        contentPaint.setColor(color);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = Math.max(titlePaint.measureText(title), contentPaint.measureText(content));
        int width = (int) Math.ceil(textWidth) + padding * 2;
        // The height is both line heights plus padding above, between and below the lines, which
        // is three paddings in all.
        int height = (int) Math.ceil(lineHeight(titlePaint) + lineHeight(contentPaint)) + padding * 3;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), backPaint);
        float y = padding - titlePaint.ascent();
        canvas.drawText(title, padding, y, titlePaint);
        // Moves from the title's baseline past its descent, one padding gap and the content's
        // ascent to reach the second baseline.
        y += titlePaint.descent() + padding - contentPaint.ascent();
        canvas.drawText(content, padding, y, contentPaint);
    }

    private static float lineHeight(Paint paint) {
        return paint.descent() - paint.ascent();
    }
}
