/*
 * Drives the staff clock screen with the server's time and the device position set before it
 * opens. Each test then checks both the shown rows and the duty records the server stores.
 * openClock waits until the shift request has been made and the list shows rows, so each test
 * reads rows only after the day's shifts have arrived. Clocking in sends workType 1 and clocking
 * out workType 2 to updateNewClock; leave sends the duty ids of the ticked shifts to
 * updateAbsence. The received request lists grow across reopened screens, so later requests are
 * read by index.
 */
package com.lansatra.mynec.duty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.staffclock.activity.NewStaffClockActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Clocking in and out per shift, leave; the checks the screen makes. */
public class StaffClockTest extends DutyTestBase {

    /**
     * Opens the screen from the home tile labelled 员工打卡 and returns it once it shows at least one
     * shift.
     */
    private NewStaffClockActivity openClock() {
        NewStaffClockActivity clock = openFromHome("员工打卡", NewStaffClockActivity.class);
        // Checking that the list is visible and that its adapter has rows keeps a test from
        // reading an empty list before the reply arrives.
        waitFor(() -> server.received("/appperson/findPersonBantInfo").size() > 0
                && clock.findViewById(R.id.lv_duty_staff_clock_info).getVisibility() == View.VISIBLE
                && ((ListView) clock.findViewById(R.id.lv_duty_staff_clock_info)).getAdapter().getCount() > 0);
        return clock;
    }

    @Test
    public void clockInAndOutPerShift() {
        position(31.2049, 121.5909); // in 东区1号楼
        serverTime("2025-03-10T07:50:00"); // a Monday: 早班 08:00-16:00 and 晚班 16:00-24:00
        NewStaffClockActivity clock = openClock();
        ListView list = clock.findViewById(R.id.lv_duty_staff_clock_info);
        assertEquals("东区1号楼", text(clock, R.id.clock_adress));
        assertEquals("2025-03-10", text(clock, R.id.clock_date));
        // Two shifts that Monday: row 0 is the early shift and row 1 the late one.
        assertEquals(2, list.getAdapter().getCount());
        // The shift cell shows the name, a line break, then the time range in brackets.
        assertEquals("早班\n(08:00-16:00)", text(row(list, 0), R.id.tv_item_lv_staff_duty_type));

        row(list, 0).findViewById(R.id.btn_sb).performClick();
        waitForToast("打卡成功");
        // Clocking in is sent as workType 1.
        assertEquals("1", server.received("/appperson/updateNewClock").get(0).param("workType"));
        // The coordinate is the position set above, as latitude,longitude.
        assertEquals("31.2049,121.5909", server.received("/appperson/updateNewClock").get(0).param("coordinate"));
        // The server stores the clock-in time, which equals the set server time, in the shangb
        // field of shift 1's record.
        assertEquals("07:50:00", dutyRecord("2025-03-10", "1").get("shangb").getAsString());
        assertEquals("07:50:00", text(row(list, 0), R.id.tv_duty_staff_go_to_work));
        Button in = row(list, 0).findViewById(R.id.btn_sb);
        assertEquals("已打卡", in.getText().toString());
        // After clocking in, the button reads 已打卡 and is disabled, so the shift cannot be clocked
        // in twice.
        assertFalse(in.isEnabled());
        // the main screen hears of it and shows the user on duty
        waitFor(() -> "上班".equals(text(main, R.id.tv_left_menu_work_state)));

        // back in the afternoon: the shift is clocked in, clocking out is open
        serverTime("2025-03-10T16:05:00");
        clock.finish();
        NewStaffClockActivity later = openClock();
        ListView shifts = later.findViewById(R.id.lv_duty_staff_clock_info);
        assertEquals("已打卡", ((Button) row(shifts, 0).findViewById(R.id.btn_sb)).getText().toString());
        // The morning's success toast is cleared first, so the wait below matches only the
        // clock-out toast.
        ShadowToast.reset();
        row(shifts, 0).findViewById(R.id.btn_xb).performClick();
        waitForToast("打卡成功");
        // Index 1 is the second clock request overall; clocking out is sent as workType 2.
        assertEquals("2", server.received("/appperson/updateNewClock").get(1).param("workType"));
        // The clock-out time is stored in the xiab field of shift 1's record.
        assertEquals("16:05:00", dutyRecord("2025-03-10", "1").get("xiab").getAsString());
        assertEquals("16:05:00", text(row(shifts, 0), R.id.tv_duty_staff_off_duty));
        assertFalse(row(shifts, 0).findViewById(R.id.btn_xb).isEnabled());
    }

    @Test
    public void askForLeaveForTickedShifts() {
        position(31.2049, 121.5909);
        serverTime("2025-03-10T07:50:00");
        NewStaffClockActivity clock = openClock();
        ListView list = clock.findViewById(R.id.lv_duty_staff_clock_info);
        // The right title text switches the screen into selecting shifts for leave, and its label
        // changes to 完成.
        clock.findViewById(R.id.tv_right_text_title_bar).performClick();
        assertEquals("完成", text(clock, R.id.tv_right_text_title_bar));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.rl_leave).getVisibility());
        row(list, 1).findViewById(R.id.rl_leave).performClick(); // 晚班
        // Tapping the title text again submits the ticked shifts, through a confirmation dialog
        // whose sure button is pressed next.
        clock.findViewById(R.id.tv_right_text_title_bar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        waitForToast("提交成功");

        String evening = dutyRecord("2025-03-10", "2").get("dutyid").getAsString();
        // Only the evening shift was ticked, so dutyIds carries that single duty id.
        assertEquals(evening, server.received("/appperson/updateAbsence").get(0).param("dutyIds"));
        assertTrue(dutyRecord("2025-03-10", "2").get("isAbsence").getAsBoolean());
        // The morning shift's record is untouched and still reads 未打卡.
        assertEquals("未打卡", dutyRecord("2025-03-10", "1").get("shangb").getAsString());
        // the screen starts over and shows the shift on leave
        waitFor(() -> server.received("/appperson/findPersonBantInfo").size() == 2
                && "请假".equals(text(row(list, 1), R.id.tv_duty_staff_go_to_work)));
        // A shift on leave cannot be clocked in, and the title goes back to 请假.
        assertFalse(row(list, 1).findViewById(R.id.btn_sb).isEnabled());
        assertEquals("请假", text(clock, R.id.tv_right_text_title_bar));
    }

    @Test
    public void outsideTheAreaOrWithoutAFixNoClocking() {
        serverTime("2025-03-10T07:50:00"); // the stand-in's default position is far from station 1
        NewStaffClockActivity clock = openClock();
        // Outside the station's area the address line shows 不在区域内 instead of a building.
        assertEquals("不在区域内", text(clock, R.id.clock_adress));
        row(clock.findViewById(R.id.lv_duty_staff_clock_info), 0).findViewById(R.id.btn_sb).performClick();
        // The click is refused on the phone with a toast; the request count is checked at the end.
        assertEquals("请在工作站区域内打卡", ShadowToast.getTextOfLatestToast());

        // With this property set before reopening, the next location attempt yields no fix, as the
        // toast below shows.
        System.setProperty("baidu.location.off", "true");
        clock.finish();
        NewStaffClockActivity noFix = openClock();
        assertTrue(ShadowToast.showedToast("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机"));
        assertEquals("不在区域内", text(noFix, R.id.clock_adress));
        row(noFix.findViewById(R.id.lv_duty_staff_clock_info), 0).findViewById(R.id.btn_sb).performClick();
        assertEquals("请在工作站区域内打卡", ShadowToast.getTextOfLatestToast());
        // Neither screen sent a clock request, so both refusals happen on the phone.
        assertEquals(0, server.received("/appperson/updateNewClock").size());
    }

    @Test
    public void aShiftClockedElsewhereIsNotClockedAgain() {
        position(31.2049, 121.5909);
        serverTime("2025-03-10T07:50:00");
        NewStaffClockActivity clock = openClock();
        dutyRecord("2025-03-10", "1").addProperty("shangb", "07:41:00"); // clocked in on another phone meanwhile
        ListView list = clock.findViewById(R.id.lv_duty_staff_clock_info);
        row(list, 0).findViewById(R.id.btn_sb).performClick();
        // The request is still sent, since the screen does not know of the other clock-in.
        waitFor(() -> server.received("/appperson/updateNewClock").size() == 1);
        // No toast is expected, so there is no event to wait on; the test waits half a second of
        // real time for the reply to be handled.
        long replied = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > replied);
        assertFalse(ShadowToast.showedToast("打卡成功"));
        // The server keeps the earlier time instead of overwriting it.
        assertEquals("07:41:00", dutyRecord("2025-03-10", "1").get("shangb").getAsString());
        // The row keeps showing 未打卡, since no reload follows the refused clock-in.
        assertEquals("未打卡", text(row(list, 0), R.id.tv_duty_staff_go_to_work));
    }

    @Test
    public void aDayWithoutShiftsShowsNoneAndNoLeave() {
        serverTime("2025-03-09T10:00:00"); // a Sunday: zhangsan has no shift
        // openClock is not used, because it waits for a non-empty list that never comes on this
        // day.
        NewStaffClockActivity clock = openFromHome("员工打卡", NewStaffClockActivity.class);
        waitFor(() -> clock.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, clock.findViewById(R.id.lv_duty_staff_clock_info).getVisibility());
        clock.findViewById(R.id.tv_right_text_title_bar).performClick();
        // Without shifts, the leave button only shows a toast and does not enter selection mode,
        // so the title stays 请假.
        assertEquals("当前无排班，无法请假", ShadowToast.getTextOfLatestToast());
        assertEquals("请假", text(clock, R.id.tv_right_text_title_bar));
    }
}
