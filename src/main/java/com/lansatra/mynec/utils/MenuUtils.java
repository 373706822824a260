/*
 * Asks an AppCompatActivity to rebuild its options menu, doing nothing when the activity is null
 * or already finishing.
 */
package com.lansatra.mynec.utils;

import android.support.v7.app.AppCompatActivity;

/**
 * 人员状态更新后刷新页面菜单
 */
public class MenuUtils {

    public static void refresh(AppCompatActivity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.supportInvalidateOptionsMenu();
        }
    }
}
