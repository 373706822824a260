/*
 * Turns a push message into a notification that opens a matching detail screen. The push type
 * picks the title, the text source and the target activity, and extras are copied from the first
 * arr0 entry. The intent is then wrapped in a PendingIntent and set as the content intent. A type
 * outside the switch keeps an empty intent, with only the icon and vibration pattern set.
 */
package com.lansatra.mynec.broadcast;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.DetailsApprovalActivity;
import com.lansatra.mynec.activity.NoticeDetailActivity;
import com.lansatra.mynec.activity.homefuntions.maintenance.activity.TaskMaintenanceActivity;
import com.lansatra.mynec.activity.homefuntions.ordermanager.activity.OrderDetailActivity;
import com.lansatra.mynec.network.JsonUtils;
import com.lansatra.mynec.sql.PushBean;

public class NotificationFactory {

    /**
     * type is the push title and content is JSON parsed as PushBean. Only the first arr0 entry is
     * used, and an empty array throws. requestCode keeps each notification's PendingIntent apart.
     */
    public static Notification buildNotification(Context context, String type, String content, int requestCode) {

        Log.i("tag====" + "推送来的信息" + "," + content + ",title =" + type, "");
        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(R.mipmap.login_logo_icon);
        // Two zeros mean no delay and a zero-length vibration.
        long[] vibrates = new long[2];
        builder.setVibrate(vibrates);
        Intent mIntent = new Intent();
        // This is parsed before the switch, so it runs for every type, including types the switch
        // does not handle.
        PushBean.ResultBean.Arr0Bean arr0Bean = JsonUtils.fromJson(content, PushBean.class).getResult().getArr0().get(0);

        switch (type) {
            // Both order cases open OrderDetailActivity with messageId as the orderId extra and
            // differ only in their title.
            case "gongdanappoint":
                mIntent.setClass(context, OrderDetailActivity.class);
                builder.setContentTitle("您有一条工单预约提醒！");
                builder.setContentText(arr0Bean.getPushContent());
                mIntent.putExtra("orderId", arr0Bean.getMessageId());
                break;
            case "gongdandispatch":
                mIntent.setClass(context, OrderDetailActivity.class);
                builder.setContentTitle("您有一条工单派遣提醒！");
                builder.setContentText(arr0Bean.getPushContent());
                mIntent.putExtra("orderId", arr0Bean.getMessageId());
                break;
            // Notices show the message title as the text and pass both the id and the push content
            // to the detail screen.
            case "notice":
                mIntent.setClass(context, NoticeDetailActivity.class);
                builder.setContentTitle("您有一条新公告");
                builder.setContentText(arr0Bean.getMessageTitle());
                mIntent.putExtra("noticeId", arr0Bean.getMessageId());
                mIntent.putExtra("noticeContent", arr0Bean.getPushContent());

                break;
            case "approval":
                mIntent.setClass(context, DetailsApprovalActivity.class);
                // Any title other than "111", null included, gives the not-approved heading.
                if ("111".equals(arr0Bean.getMessageTitle())) {
                    builder.setContentTitle("您的审批申请已通过");
                } else {
                    builder.setContentTitle("您的审批申请未通过");
                }
                builder.setContentText(arr0Bean.getPushContent());
                // Unlike the other cases, the id is passed as an int, so a non-numeric messageId
                // throws NumberFormatException here.
                mIntent.putExtra("approvalId", Integer.parseInt(arr0Bean.getMessageId()));
                mIntent.putExtra("isHidden",true);
                break;
            // No target class is set, so the PendingIntent wraps an intent with no component or
            // extras.
            case "wuyunAlarm":
                builder.setContentTitle("您有一条物云报警信息");
                builder.setContentText(arr0Bean.getMessageTitle());

                break;
            // Opens the maintenance screen with no extras.
            case "mainTask":
                mIntent.setClass(context, TaskMaintenanceActivity.class);
                builder.setContentTitle("您有一个维保任务即将开始！");
                builder.setContentText(arr0Bean.getPushContent());
                break;
            // This case is matched on an escaped title. It is the only case that sets a custom
            // sound from a raw resource and auto-cancel, and it takes orderId from
            // getWORKORDER_ID.
            case "\u03c0\u5de1\u6d88\u606f":
                mIntent.setClass(context, OrderDetailActivity.class);
                builder.setContentTitle("\u03c0\u5de1");
                builder.setContentText(arr0Bean.getMessageTitle());
                builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.new_task_notification));
                builder.setAutoCancel(true);
                mIntent.putExtra("orderId", arr0Bean.getWORKORDER_ID());
                break;
        }
        // Each notification has its own request code, so a later one's extras do not replace
        // those of an earlier PendingIntent.
        PendingIntent pIntent = PendingIntent.getActivity(context, requestCode, mIntent, 134217728);
        builder.setContentIntent(pIntent);
        // getNotification returns the built notification, as build() does.
        return builder.getNotification();
    }
}
