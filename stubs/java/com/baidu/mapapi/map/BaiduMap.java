// Stand-in for the Baidu map SDK's BaiduMap, written for this project: it keeps what it is given
// and asks its MapView to redraw.
package com.baidu.mapapi.map;

public class BaiduMap {
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    OnMapStatusChangeListener statusListener;
    MyLocationData locationData;
    boolean myLocationEnabled;
    MapStatus mapStatus;

    BaiduMap(MapView view) { this.view = view; }

    public UiSettings getUiSettings() { return uiSettings; }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) { statusListener = listener; }

    public void setMyLocationData(MyLocationData data) { locationData = data; view.invalidate(); }

    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; view.invalidate(); }

    public void setMapStatus(MapStatusUpdate update) { mapStatus = update.status; view.invalidate(); }
}
