/*
 * Keeps one shared instance bound to the application context and reports connectivity through
 * NetworkUtils2. isConnected re-reads the state on every call, so the stored flag only matters
 * between refresh calls.
 */
package com.lansatra.mynec.utils;

import android.content.Context;

/**
 * 网络状态判断，refresh 重新读取当前的连接状态
 */
public class NetworkUtils {

    private static NetworkUtils instance;
    private final Context context;
    private boolean connected;

    private NetworkUtils(Context context) {
        this.context = context.getApplicationContext();
        refresh();
    }

    public static synchronized NetworkUtils getInstance(Context context) {
        // The instance is replaced only when the caller's application context differs from the
        // stored one.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new NetworkUtils(context);
        }
        return instance;
    }

    public void refresh() {
        connected = NetworkUtils2.isNetworkConnected(context);
    }

    /**
     * 是否有可用的网络连接
     */
    public boolean isConnected() {
        refresh();
        return connected;
    }
}
