/*
 * Measures the grid with an AT_MOST height of Integer.MAX_VALUE >> 2, so it grows to fit every
 * row; the shift keeps the size inside the 30 bits a MeasureSpec leaves beside its two mode bits.
 */
package com.lansatra.mynec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    public MyGridView(Context context){
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs,int defStyle){
        super(context,attrs,defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec,int heightMeasureSpec){
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);

        //重新计算控件的宽和高
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
