/*
 * Ends the signed-in session: logout unbinds the push alias, blanks the saved JSession and
 * restarts at the login screen, and onLoginExpired shows a short notice before doing the same.
 */
package com.lansatra.mynec.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lansatra.mynec.activity.LoginActivity;
import com.lansatra.mynec.activity.login.push.PushHelper;
import com.lansatra.mynec.config.PreferenceHelper;

/**
 * 账号退出：清除登录会话并回到登录页
 */
public class AccountUtil {

    public static void logout(Context context) {
        PushHelper.unbindPushAlias(context.getApplicationContext());
        PreferenceHelper.saveString(context, "JSession", "");
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK lets a non-Activity context such as the Application start the screen, and
        // CLEAR_TASK empties the back stack so Back cannot return to signed-in pages.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * 服务器返回登录过期(resultCode 2)，context可能是Application
     */
    public static void onLoginExpired(Context context) {
        Toast.makeText(context, "登录已过期，请重新登录", Toast.LENGTH_SHORT).show();
        logout(context);
    }
}
