/*
 * Measures the expandable list with an AT_MOST height of a huge size, so it takes the full height
 * of all its visible rows instead of scrolling within a limited height.
 */
package com.lansatra.mynec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public class MyExpandableListView extends ExpandableListView {
    /**
     * 重写构造器
     */
    public MyExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);

        //重新计算控件的宽和高
        super.onMeasure(widthMeasureSpec, expandSpec);

    }

}
