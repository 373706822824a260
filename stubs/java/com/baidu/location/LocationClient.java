// Stand-in for the Baidu location SDK's LocationClient, written for this project. It has no device:
// each start() posts one fix to the registered listeners on the main looper. The position comes
// from the system properties baidu.latitude / baidu.longitude (default 31.2304 / 121.4737); with
// baidu.location.off=true the fix is a failed one (type TypeCriteriaException, no position).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {}

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) { listeners.remove(listener); }

    /**
     * In this stub the option is stored but never read, so a scan span brings no repeated fixes.
     * The Baidu SDK locates repeatedly when the span is 1000 ms or more.
     */
    public void setLocOption(LocationClientOption option) { this.option = option; }

    public boolean isStarted() { return started; }

    public void start() {
        started = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) return;
                BDLocation fix = currentFix();
                for (BDLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(fix);
            }
        });
    }

    public void stop() { started = false; }

    private static BDLocation currentFix() {
        if (Boolean.getBoolean("baidu.location.off")) return new BDLocation(0, 0, BDLocation.TypeCriteriaException);
        return new BDLocation(number("baidu.latitude", 31.2304), number("baidu.longitude", 121.4737), BDLocation.TypeGpsLocation);
    }

    private static double number(String key, double def) {
        try {
            return Double.parseDouble(System.getProperty(key, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
