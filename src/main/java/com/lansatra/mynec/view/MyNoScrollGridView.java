/*
 * Measures the grid as tall as all its rows by passing an AT_MOST height of Integer.MAX_VALUE >>
 * 2, and drops drag gestures so the grid itself never scrolls.
 */
package com.lansatra.mynec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

public class MyNoScrollGridView extends GridView {
    public MyNoScrollGridView(Context context) {
        super(context);
    }

    public MyNoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNoScrollGridView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);

        //重新计算控件的宽和高
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Move events are consumed here and never reach the grid, so dragging cannot scroll it;
        // down and up still pass through, so item taps keep working.
        if(ev.getAction()==MotionEvent.ACTION_MOVE){
            return true;//禁止GridView滑动
        }
        return super.dispatchTouchEvent(ev);

    }
}
