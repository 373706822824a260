/*
 * Builds a LoadingDialog for the given context with the message text set, and returns it as a
 * plain Dialog without showing it.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.work.order;

import android.app.Dialog;
import android.content.Context;

import com.lansatra.mynec.view.LoadingDialog;

/**
 * 创建带提示文字的加载对话框
 */
public class LoadingDialogHelper {

    public Dialog createLoadingDialog(Context context, String msg) {
        LoadingDialog dialog = LoadingDialog.create(context);
        dialog.setMessage(msg);
        return dialog;
    }
}
