// Stand-in for Umeng push's UmLog, written for this project: it writes to android.util.Log.
package com.umeng.message.common;

import android.util.Log;

public final class UmLog {
    private UmLog() {}

    public static void e(String tag, String message) { Log.e(tag, String.valueOf(message)); }
}
