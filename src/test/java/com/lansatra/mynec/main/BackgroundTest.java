/*
 * Exercises three background paths through Robolectric shadows. The daily alarm registered at
 * start-up starts CleanDateService, which deletes the record pictures of running tasks and keeps
 * those of ended tasks. A connectivity broadcast resends locally stored device switch states and
 * removes each one once it is answered, or shows a toast when there is no network. Push messages
 * given to MyPushIntentService become notifications whose tap intents open the matching notice,
 * approval or order screen. The tests share the LitePal database and the test server prepared by
 * the base class.
 */
package com.lansatra.mynec.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lansatra.mynec.activity.DetailsApprovalActivity;
import com.lansatra.mynec.activity.NoticeDetailActivity;
import com.lansatra.mynec.activity.homefuntions.ordermanager.activity.OrderDetailActivity;
import com.lansatra.mynec.broadcast.CleanDateService;
import com.lansatra.mynec.broadcast.MyPushIntentService;
import com.lansatra.mynec.javaBean.DeviceStateBean;
import com.lansatra.mynec.javaBean.MeterCommitBean;
import com.lansatra.mynec.javaBean.RouteTaskCommitBean;
import com.lansatra.mynec.javaBean.TaskCacheBean;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** The daily clean-up on its alarm, the replay on a network change, and push notifications. */
public class BackgroundTest extends MainTestBase {

    /**
     * The Robolectric application, whose shadow records started services and system-service state.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Creates an empty file in the app's files directory; the assertion fails if a file by that
     * name already exists.
     */
    private static File picture(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        assertTrue(file.createNewFile());
        return file;
    }

    /**
     * Saves a cached task with id, type and end-time text; the tests pair type 1 with route
     * records and type 2 with meter records.
     */
    private static void task(String id, int type, String end) {
        TaskCacheBean task = new TaskCacheBean();
        task.setRTASK_ID(id);
        task.setRTASK_TYPE(type);
        task.setRTASK_ETIME(end);
        task.save();
    }

    @Test
    public void theDailyAlarmCleansThePicturesOfRunningTasks() throws IOException {
        openMain();
        // Four pictures: three attached to running tasks and one attached to an ended task.
        File route1 = picture("r1.jpg"), route2 = picture("r2.jpg"), meter = picture("m1.jpg"), ended = picture("e1.jpg");
        // An end time far in the future keeps R900 running when the alarm fires.
        task("R900", 1, "2099年01月01日 00:00:00");
        RouteTaskCommitBean routeRecord = new RouteTaskCommitBean();
        routeRecord.setRTASK_ID("R900");
        // A route record holds several pictures as a comma-separated path list, and each of them
        // must be deleted.
        routeRecord.setRecordImages(route1.getPath() + "," + route2.getPath());
        routeRecord.save();
        task("M900", 2, "2099年01月01日 00:00:00");
        MeterCommitBean meterRecord = new MeterCommitBean();
        meterRecord.setMTASK_ID("M900");
        meterRecord.setRECORD_PICTURES(meter.getPath());
        meterRecord.save();
        // R800's end time is already past, so its picture is expected to survive.
        task("R800", 1, "2020年01月01日 00:00:00");
        RouteTaskCommitBean endedRecord = new RouteTaskCommitBean();
        endedRecord.setRTASK_ID("R800");
        endedRecord.setRecordImages(ended.getPath());
        endedRecord.save();

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Picks, among all scheduled alarms, the one whose PendingIntent targets CleanDateService.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getScheduledAlarms().stream()
                .filter(a -> a.operation != null && CleanDateService.class.getName().equals(
                        shadowOf(a.operation).getSavedIntent().getComponent().getClassName()))
                .findFirst().get();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // Repeats once a day and first fires at 03:01 local time.
        assertEquals(24 * 60 * 60 * 1000L, alarm.interval);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(3, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(1, at.get(Calendar.MINUTE));

        // Firing the alarm only records the service start, so the service is then built and
        // started by hand.
        shadowOf(alarms).fireAlarm(alarm);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(CleanDateService.class.getName(), service.getComponent().getClassName());
        // The file checks follow at once, so the clean-up has finished by the time startCommand
        // returns.
        Robolectric.buildService(CleanDateService.class, service).create().startCommand(0, 1);
        assertFalse(route1.exists());
        assertFalse(route2.exists());
        assertFalse(meter.exists());
        assertTrue(ended.exists());
    }

    /**
     * Stores an offline switch record for a device, with type fixed at 1.
     */
    private static DeviceStateBean deviceState(int deviceId, String useState) {
        DeviceStateBean state = new DeviceStateBean();
        state.setDeviceId(deviceId);
        state.setType(1);
        state.setUseState(useState);
        state.save();
        return state;
    }

    @Test
    public void aNetworkChangeReplaysTheOfflineDeviceSwitches() {
        openMain();
        // Use state 50 is expected at the enabled endpoint and 51 at the disabled endpoint.
        deviceState(301, "50");
        deviceState(302, "51");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Each state goes in its own request, so each endpoint receives exactly one call.
        waitFor(() -> server.received("/api/device/enabled").size() == 1 && server.received("/api/device/disabled").size() == 1);
        assertEquals("301", server.received("/api/device/enabled").get(0).param("deviceIds"));
        assertEquals("302", server.received("/api/device/disabled").get(0).param("deviceIds"));
        // A replayed state is deleted once its report is answered.
        waitFor(() -> DataSupport.findAll(DeviceStateBean.class).isEmpty());
        // The server keeps two switches, one per replayed state.
        assertEquals(2, server.store.all("deviceSwitches").size());

        // connection lost: nothing is sent, the user is told
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the next broadcast see no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
        deviceState(303, "50");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> "连接失败，请重新连接".equals(ShadowToast.getTextOfLatestToast()));
        // The unsent state stays stored, and no new enabled request is made.
        assertEquals(1, DataSupport.findAll(DeviceStateBean.class).size());
        assertEquals(1, server.received("/api/device/enabled").size());
    }

    /** Delivers a push as the Umeng stand-in does: the push service started with the message JSON. */
    private static void push(String title, JSONObject message) throws JSONException {
        // Nests the message as the service reads it: an arr0 array inside result, serialised as
        // the custom string, inside body, itself serialised into the body extra; the title picks
        // the kind of push.
        JSONObject result = new JSONObject().put("arr0", new JSONArray().put(message));
        JSONObject body = new JSONObject().put("title", title).put("custom", new JSONObject().put("result", result).toString());
        Intent intent = new Intent().putExtra("body", new JSONObject().put("body", body).toString());
        Robolectric.buildService(MyPushIntentService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void aPushShowsANotificationThatOpensItsScreen() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notice push gives a fixed title, the message title as text, and a tap intent for
        // NoticeDetailActivity with messageId as noticeId.
        push("notice", new JSONObject().put("messageId", "3").put("messageTitle", "消防演练通知").put("pushContent", "<p>周五下午消防演练</p>"));
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("您有一条新公告", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("消防演练通知", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(NoticeDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("3", open.getStringExtra("noticeId"));

        // An approval push adds a second notification; it is found by title so the list's order
        // does not matter.
        push("approval", new JSONObject().put("messageId", "12").put("messageTitle", "111").put("pushContent", "繁忙审批"));
        shown = shadowOf(manager).getAllNotifications();
        assertEquals(2, shown.size());
        Notification approval = shown.stream().filter(n -> "您的审批申请已通过".equals(n.extras.getString(Notification.EXTRA_TITLE))).findFirst().get();
        open = shadowOf(approval.contentIntent).getSavedIntent();
        assertEquals(DetailsApprovalActivity.class.getName(), open.getComponent().getClassName());
        // The approval id arrives as an int extra, 12 from the string messageId.
        assertEquals(12, open.getIntExtra("approvalId", 0));

        // a device switch elsewhere only triggers the pending upload, with no notification
        push("deviceSwitch", new JSONObject());
        // The count stays at two.
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void eachOrderNotificationOpensItsOwnOrder() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Two order pushes of the same kind must both stay shown rather than the second replacing
        // the first.
        push("gongdandispatch", new JSONObject().put("messageId", "7301").put("pushContent", "工单7301"));
        push("gongdandispatch", new JSONObject().put("messageId", "7302").put("pushContent", "工单7302"));
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(2, shown.size());
        // Each notification's text names its order, and its tap intent must carry that same id, so
        // the two pending intents must not collapse into one.
        for (Notification n : shown) {
            Intent open = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(OrderDetailActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(n.extras.getString(Notification.EXTRA_TEXT), "工单" + open.getStringExtra("orderId"));
        }
    }
}
