/*
 * Runs the older clock-in screen through one clock. The location and server time are set before
 * login, and the screen shows the user, the weekday and two duties. Two taps on its button (the
 * first only starts a fix) send the clock with the stored position. A failed fix afterwards must
 * not change the stored GPS preference.
 */
package com.lansatra.mynec.duty;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.ListView;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.staffclock.activity.StaffClockActivity;
import com.lansatra.mynec.config.MyApplication;
import com.lansatra.mynec.config.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The older one-button clock screen (nothing in the app opens it). */
public class OldClockScreenTest extends DutyTestBase {

    @Test
    public void oldScreenClocksTheNextShiftAtTheStoredPosition() {
        // Both are set before login and before the screen is built, so its first loads see them.
        position(31.2049, 121.5909);
        serverTime("2025-03-10T07:50:00");
        main = login();
        // The phone, storage and location permissions are granted before the screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        StaffClockActivity clock = Robolectric.buildActivity(StaffClockActivity.class).setup().get();
        waitFor(() -> "张三".equals(text(clock, R.id.tv_user_name_staff_clock)));
        // The weekday label follows the server time set above, not the test machine's clock.
        assertEquals("星期一", text(clock, R.id.week_staff_clock_info));
        assertEquals("上班打卡", text(clock, R.id.bt_mark_staff_clock));
        assertEquals(2, ((ListView) clock.findViewById(R.id.lv_duty_staff_clock_info)).getAdapter().getCount());

        // the first tap starts locating; the position is there for the next one
        clock.findViewById(R.id.bt_mark_staff_clock).performClick();
        assertEquals("正在初始化GPS！请稍后再试！", ShadowToast.getTextOfLatestToast());
        // Waits until the GPS preference holds a value, so the second tap has a position to send.
        waitFor(() -> !"".equals(PreferenceHelper.getString2(context, "GPS")));
        clock.findViewById(R.id.bt_mark_staff_clock).performClick();
        waitFor(() -> "下班打卡".equals(text(clock, R.id.bt_mark_staff_clock)));
        // The first request carries workType 1 and the position set above, latitude then longitude
        // joined by a comma.
        assertEquals("1", server.received("/appperson/updateClockInfor").get(0).param("workType"));
        assertEquals("31.2049,121.5909", server.received("/appperson/updateClockInfor").get(0).param("coordinate"));
        assertEquals("今日已打卡次数：1", text(clock, R.id.tv_num_staff_clock));
        // The server's duty record keeps the clock time taken from the server time.
        assertEquals("07:50:00", dutyRecord("2025-03-10", "1").get("shangb").getAsString());

        // a failed fix afterwards leaves the stored position as it was
        System.setProperty("baidu.location.off", "true");
        // The property makes the next fix fail; idling the main looper runs its callbacks before
        // the stored position is checked.
        MyApplication.locationClient.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("31.2049,121.5909", PreferenceHelper.getString2(context, "GPS"));
    }
}
