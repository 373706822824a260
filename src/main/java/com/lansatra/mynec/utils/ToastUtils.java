/*
 * Shows a short toast using the application context from MyApplication, so callers need no Context
 * of their own.
 */
package com.lansatra.mynec.utils;

import android.widget.Toast;

import com.lansatra.mynec.config.MyApplication;

/**
 * 不需要传入Context的提示信息，使用Application的Context
 */
public class ToastUtils {

    public static void showToast(String msg) {
        Toast.makeText(MyApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
