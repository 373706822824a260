/*
 * Handles Umeng push messages. Each body extra is parsed into a UMessage. A "deviceSwitch" title
 * triggers DailyTaskUploader's pending upload, and any other title becomes a system notification
 * built by NotificationFactory. The static messageCount rises on every message, even one that
 * later fails to parse, and serves as both the notification id and the PendingIntent request code.
 * Any exception, including malformed JSON, is caught and logged.
 */
package com.lansatra.mynec.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lansatra.mynec.activity.homefuntions.daily_task.upload.DailyTaskUploader;
import com.umeng.message.UmengMessageService;
import com.umeng.message.common.UmLog;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class MyPushIntentService extends UmengMessageService {
    private static final String TAG = MyPushIntentService.class.getName();
    private static int messageCount = 0;

    @Override
    public void onMessage(Context context, Intent intent) {
        try {
            messageCount++;

            String message = intent.getStringExtra("body");
            UMessage msg = new UMessage(new JSONObject(message));
            Log.i("MyPushIntentService====", "接到推送消息");

            if ("deviceSwitch".equals(msg.title)) {
                DailyTaskUploader.getInstance(context).uploadPending();
            } else {


                NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
                Notification notification = NotificationFactory.buildNotification(context, msg.title, msg.custom, messageCount);
                // This assignment replaces any flags the builder set, leaving only auto-cancel,
                // while vibration is OR-ed into the defaults.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                manager.notify(messageCount, notification);
            }

        } catch (Exception e) {
            UmLog.e(TAG, e.getMessage());
        }
    }
}
