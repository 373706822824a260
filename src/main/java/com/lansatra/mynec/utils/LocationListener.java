/*
 * Takes each location result and keeps only GPS, network or offline fixes, writing them as
 * "latitude,longitude" text under the preference key GPS. Each write replaces the last one, and
 * any other result type leaves the stored value unchanged.
 */
package com.lansatra.mynec.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.lansatra.mynec.config.PreferenceHelper;

/**
 * 百度定位监听：把最新的经纬度("纬度,经度")保存到偏好设置"GPS"，打卡页面读取
 */
public class LocationListener implements BDLocationListener {

    private final Context context;

    public LocationListener(Context context) {
        // The application context is kept, so holding the listener does not hold the caller's
        // Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null) {
            return;
        }
        int type = location.getLocType();
        if (type != BDLocation.TypeGpsLocation
                && type != BDLocation.TypeNetWorkLocation
                && type != BDLocation.TypeOffLineLocation) {
            return;
        }
        PreferenceHelper.saveString(context, "GPS", location.getLatitude() + "," + location.getLongitude());
    }
}
