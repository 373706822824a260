// Stand-in for the Baidu map SDK's UiSettings, written for this project: it only keeps the switches.
package com.baidu.mapapi.map;

public class UiSettings {
    boolean zoomGestures = true, scrollGestures = true;

    UiSettings() {}

    public void setZoomGesturesEnabled(boolean enabled) { zoomGestures = enabled; }

    public void setScrollGesturesEnabled(boolean enabled) { scrollGestures = enabled; }
}
