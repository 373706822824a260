// Stand-in for the Baidu map SDK's MapView, written for this project: no tiles, a plain coloured
// background with a dot for the user's position once one is set and shown. It holds two children
// (the map surface and a logo) since the app removes child 1, the logo.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean zoomControls = true;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xEC, 0xDF));
        setWillNotDraw(false);
        dot.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        addView(new View(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView logo = new TextView(context);
        logo.setText("Baidu");
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public BaiduMap getMap() { return map; }

    public void showZoomControls(boolean show) { zoomControls = show; }

    public void onDestroy() {}

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map.myLocationEnabled && map.locationData != null) {
            float r = 8 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, dot);
        }
    }
}
