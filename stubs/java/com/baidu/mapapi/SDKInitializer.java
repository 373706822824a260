// Stand-in for the Baidu map SDK's SDKInitializer, written for this project: there is nothing to initialise.
package com.baidu.mapapi;

import android.content.Context;

public final class SDKInitializer {
    private SDKInitializer() {}

    public static void initialize(Context context) {}
}
