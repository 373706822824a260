/*
 * Builds a title-less, non-cancelable Dialog in code that holds a horizontal ProgressBar with a
 * maximum of 100 and a centred text line on a rounded dark panel; the caller drives the bar
 * directly through getProgressBar.
 */
package com.lansatra.mynec.view.svprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 进度提示框（同步更新时显示"进度 N%"）：一个不可取消的小对话框，里面是进度条和一行文字。
 * showWithProgress 显示（已显示时只换文字），setText 换文字，dismiss 关闭。
 */
public class ProgressHud {

    /** 提示框的配色 */
    public enum HudStyle {
        Black
    }

    private final Dialog dialog;
    private final ProgressBar progressBar;
    private final TextView textView;

    public ProgressHud(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        // This is 16 dp in pixels, and the bar's width is set to eight times it, which is 128 dp.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        box.addView(progressBar, new LinearLayout.LayoutParams(pad * 8, LinearLayout.LayoutParams.WRAP_CONTENT));
        box.addView(textView);
        dialog.setContentView(box);
        // setStyle reaches the panel through textView.getParent(), so it must run after the text
        // view has been added to the box.
        setStyle(HudStyle.Black);
    }

    /** 进度条，调用方用 setProgress(0..100) */
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /** 显示提示框和文字 */
    public void showWithProgress(String text, HudStyle style) {
        setStyle(style);
        textView.setText(text);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /** 换文字 */
    public void setText(String text) {
        textView.setText(text);
    }

    public void dismiss() {
        // Checking isShowing first lets dismiss be called more than once, or before any show.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void setStyle(HudStyle style) {
        // Each call builds a new rounded drawable, with an 8 dp corner radius converted by
        // density, and sets it on the text view's parent, which is the box.
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(8 * textView.getResources().getDisplayMetrics().density);
        bg.setColor(0xCC000000); // HudStyle.Black
        ((android.view.View) textView.getParent()).setBackground(bg);
        textView.setTextColor(Color.WHITE);
    }
}
