/*
 * Logs messages tagged with the given class's simple name, at error level (log) or info level (i);
 * a null message is logged as "null".
 */
package com.lansatra.mynec.utils;

import android.util.Log;

/**
 * 日志工具类，以调用类的类名作为标签
 */
public class LogUtils {

    public static void log(Class<?> clazz, String msg) {
        Log.e(clazz.getSimpleName(), msg == null ? "null" : msg);
    }

    public static void i(Class<?> clazz, String msg) {
        Log.i(clazz.getSimpleName(), msg == null ? "null" : msg);
    }
}
