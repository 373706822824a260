/*
 * Exercises the duty rota screen opened from the home screen. Its personal tab shows the logged-in
 * person's month in a grid, requested from the first of the month. Its second tab shows everyone's
 * week as a table starting on Sunday. The tests read grid and table straight from the fragments in
 * the activity's fragment manager and wait for the expected adapter type before reading. They then
 * move to the next month or week to check the next request's start date. A station without duties
 * and leaving before the reply arrives are checked as edge cases.
 */
package com.lansatra.mynec.duty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.onduty.activity.OndutyManageActivity;
import com.lansatra.mynec.activity.homefuntions.onduty.adapter.CalendarAdapter;
import com.lansatra.mynec.activity.homefuntions.onduty.adapter.DutyListAdapter;
import com.lansatra.mynec.activity.homefuntions.onduty.adapter.PersonalCalendarAdapter;
import com.lansatra.mynec.activity.homefuntions.onduty.fragments.AllCalendarFragment;
import com.lansatra.mynec.activity.homefuntions.onduty.fragments.PersonalCalendarFragment;
import com.lansatra.mynec.config.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The duty rota, personal month and everyone's week. */
public class DutyRosterTest extends DutyTestBase {

    private OndutyManageActivity openRota() {
        OndutyManageActivity rota = openFromHome("人员值班", OndutyManageActivity.class);
        assertEquals("人员值班", text(rota, R.id.tv_title_bar));
        TabLayout tabs = rota.findViewById(R.id.tl_vp_with_tab);
        // Both tests that use openRota rely on the personal tab being first and the all tab
        // second.
        assertEquals("个人", tabs.getTabAt(0).getText().toString());
        assertEquals("所有", tabs.getTabAt(1).getText().toString());
        return rota;
    }

    private static GridView monthGrid(OndutyManageActivity rota) {
        return find(rota.getSupportFragmentManager(), PersonalCalendarFragment.class).getView().findViewById(R.id.gridview);
    }

    /** The texts of the duties shown in a day's cell of the personal month grid. */
    private static List<String> duties(GridView grid, int position) {
        // Each duty in a day's cell is a TextView child of this box; a cell without duties reads
        // as one empty text, as the Sunday check shows.
        LinearLayout box = row(grid, position).findViewById(R.id.ll_item_calendar_person_infor);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < box.getChildCount(); i++) out.add(((TextView) box.getChildAt(i)).getText().toString());
        return out;
    }

    @Test
    public void personalMonthlyCalendar() {
        Calendar month = Calendar.getInstance();
        // Day one of this month gives the starttime the first request must carry, as MM/01/yyyy,
        // and the 年/月 title, which ends in a tab.
        month.set(Calendar.DAY_OF_MONTH, 1);
        OndutyManageActivity rota = openRota();
        // The grid gets PersonalCalendarAdapter once the duties arrive, so waiting on that type
        // waits for the reply.
        waitFor(() -> monthGrid(rota).getAdapter() instanceof PersonalCalendarAdapter);
        assertEquals(new SimpleDateFormat("MM/01/yyyy").format(month.getTime()),
                server.received("/appduty/getOnePersonDuty").get(0).param("starttime"));
        assertEquals("1", server.received("/appduty/getOnePersonDuty").get(0).param("STATION_ID"));
        View page = find(rota.getSupportFragmentManager(), PersonalCalendarFragment.class).getView();
        assertEquals(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月\t", text(page, R.id.tv_month));
        // zhangsan: 早班 Monday to Friday, 晚班 Monday, Wednesday, Friday and Saturday; nothing on Sunday
        int first = month.get(Calendar.DAY_OF_WEEK) - 1;
        // first is day one's Sunday-based weekday minus one, and (8 - first) % 7 is the days from
        // day one to the first Monday; day d sits in cell first + d - 1. A month starting on
        // Wednesday gives first 3 and (8 - 3) % 7 = 5, so monday is 8, the cell of the 6th; one
        // starting on Monday gives 1 + 0 = 1.
        int monday = first + (8 - first) % 7 + 1 - 1; // cell of the month's first Monday
        assertEquals(List.of("早班", "晚班"), duties(monthGrid(rota), monday));
        assertEquals(List.of("早班"), duties(monthGrid(rota), monday + 1));
        // monday - 1 is the cell just before it: the Sunday, or the cell before day one when the
        // month starts on Monday.
        assertEquals(List.of(""), duties(monthGrid(rota), monday - 1));

        page.findViewById(R.id.right_img).performClick();
        // Calendar.add rolls December into January of the next year, so the expected title and
        // starttime follow across a year end.
        month.add(Calendar.MONTH, 1);
        waitFor(() -> server.received("/appduty/getOnePersonDuty").size() == 2
                && text(page, R.id.tv_month).startsWith(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月"));
        assertEquals(new SimpleDateFormat("MM/01/yyyy").format(month.getTime()),
                server.received("/appduty/getOnePersonDuty").get(1).param("starttime"));
    }

    @Test
    public void aStationWithoutDutiesShowsAPlainMonth() {
        main = login();
        // With station 2 the month comes back without duties, and the screen falls back to a plain
        // CalendarAdapter with a 暂无数据 toast.
        PreferenceHelper.saveString(context, "stationId", "2"); // zhangsan has no duty at station 2
        OndutyManageActivity rota = openRota();
        waitFor(() -> monthGrid(rota).getAdapter() instanceof CalendarAdapter);
        assertTrue(ShadowToast.showedToast("暂无数据"));
        Calendar now = Calendar.getInstance();
        View page = find(rota.getSupportFragmentManager(), PersonalCalendarFragment.class).getView();
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月\t", text(page, R.id.tv_month));
    }

    @Test
    public void leavingTheRotaBeforeTheMonthArrivesIsQuiet() {
        main = login();
        synchronized (server) { // the server answers only once the screen is gone
            Robolectric.buildActivity(OndutyManageActivity.class, new Intent(main, OndutyManageActivity.class))
                    .setup().pause().stop().destroy();
            // Waiting for the request inside the block makes sure it was sent before the lock is
            // let go and the reply can run.
            waitFor(() -> !server.received("/appduty/getOnePersonDuty").isEmpty());
        }
        settle(); // runs the late reply, which must throw nothing
    }

    @Test
    public void everyonesWeeklyTable() {
        OndutyManageActivity rota = openRota();
        ((ViewPager) rota.findViewById(R.id.vp_vp_with_tab)).setCurrentItem(1);
        waitFor(() -> find(rota.getSupportFragmentManager(), AllCalendarFragment.class) != null
                && find(rota.getSupportFragmentManager(), AllCalendarFragment.class).getView() != null);
        View page = find(rota.getSupportFragmentManager(), AllCalendarFragment.class).getView();
        ListView table = page.findViewById(R.id.lv_all_calendar_duty);
        waitFor(() -> frames() && table.getAdapter() instanceof DutyListAdapter);

        Calendar sunday = Calendar.getInstance();
        // Adding 1 - DAY_OF_WEEK steps back to this week's Sunday: on a Thursday DAY_OF_WEEK is 5,
        // so the date moves back four days.
        sunday.add(Calendar.DAY_OF_MONTH, 1 - sunday.get(Calendar.DAY_OF_WEEK));
        SimpleDateFormat us = new SimpleDateFormat("MM/dd/yyyy");
        assertEquals(us.format(sunday.getTime()), server.received("/appduty/getAllPersonDuty").get(0).param("starttime"));
        // Two people have duties this week; 张三's two Monday duties share one cell joined by a
        // newline, and his Sunday is empty.
        assertEquals(2, table.getAdapter().getCount());
        assertEquals("张三", text(row(table, 0), R.id.tv_item_allduty_name));
        assertEquals("", text(row(table, 0), R.id.tv_item_allduty_SUN));
        assertEquals("早班\n晚班", text(row(table, 0), R.id.tv_item_allduty_MON));
        assertEquals("李四", text(row(table, 1), R.id.tv_item_allduty_name));
        assertEquals("白班", text(row(table, 1), R.id.tv_item_allduty_SAT));

        page.findViewById(R.id.iv_all_calendar_next_week).performClick();
        // The next-week button should ask from the following Sunday, seven days on.
        sunday.add(Calendar.DAY_OF_MONTH, 7);
        waitFor(() -> frames() && server.received("/appduty/getAllPersonDuty").size() == 2);
        assertEquals(us.format(sunday.getTime()), server.received("/appduty/getAllPersonDuty").get(1).param("starttime"));
    }
}
