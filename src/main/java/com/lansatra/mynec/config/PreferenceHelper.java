/*
 * Reads and writes single string and boolean values in one private preferences file, "nec.config",
 * shared by every caller.
 */
package com.lansatra.mynec.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置帮助类
 */

public class PreferenceHelper {

    public static void saveString(Context context,String key,String value){
        // commit writes synchronously on the calling thread, and its success result is discarded.
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static void saveBoolean(Context context,String key,boolean value){
        getPreferences(context).edit().putBoolean(key,value).commit();
    }

    public static String getString2(Context context,String key,String... def){
        // Only the first optional default is used; with none given, a missing key yields an empty
        // string here and false in getBoolean2.
        return getPreferences(context).getString(key, 0<def.length?def[0]:"");
    }
    public static Boolean getBoolean2(Context context,String key, Boolean... def){
        return getPreferences(context).getBoolean(key, 0<def.length?def[0]:false);
    }

    private static SharedPreferences getPreferences(Context context){
        return context.getSharedPreferences("nec.config",Context.MODE_PRIVATE);
    }

}
