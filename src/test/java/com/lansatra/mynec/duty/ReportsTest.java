/*
 * Checks the reporting screen's six tabs against records held in the server's store. Each test
 * seeds the store, opens one tab through openReport and compares what the fragment shows with the
 * figures the seeded data should give. Shown texts, private fields of the pie chart and the texts
 * a histogram draws are all checked. openReport and pickDay both wait on the number of requests
 * the server has received for a report path. That way every check reads a page built from the
 * reply to one known request, for one known day. The field reports holds the activity opened last;
 * one test uses it to move to another tab without opening the screen again.
 */
package com.lansatra.mynec.duty;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.reportingmanager.ReportingActivity;
import com.lansatra.mynec.activity.homefuntions.reportingmanager.fragment.DeviceReportFragment;
import com.lansatra.mynec.activity.homefuntions.reportingmanager.fragment.MeterReportFragment;
import com.lansatra.mynec.activity.homefuntions.reportingmanager.fragment.OrderReportFragment;
import com.lansatra.mynec.activity.homefuntions.reportingmanager.fragment.RoutReportFragment;
import com.lansatra.mynec.activity.homefuntions.reportingmanager.fragment.WarningReportFragment;
import com.lansatra.mynec.activity.homefuntions.reportingmanager.fragment.WorkHoursReportFragment;
import com.lansatra.mynec.view.HistogramView;
import com.lansatra.mynec.view.PieChartView;

import org.junit.Test;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The daily reports, from the home tile, against the figures the server holds. */
public class ReportsTest extends DutyTestBase {

    /**
     * Set by openReport and by the tab test; the last test uses it after openReport to switch the
     * pager to the work-hours tab.
     */
    private ReportingActivity reports;

    /** Opens the reports from the home tile and the tab of a report; waits for its first figures. */
    private View openReport(int tab, Class<? extends Fragment> type, String path) {
        // The home tile is found by its label 报表管理.
        reports = openFromHome("报表管理", ReportingActivity.class);
        ((ViewPager) reports.findViewById(R.id.vp_vp_with_tab)).setCurrentItem(tab);
        // All three parts must hold together: the fragment exists, its view is inflated, and
        // exactly one request has reached the path. Exactly one means the first figures come from
        // the single request the tab makes on opening.
        waitFor(() -> find(reports.getSupportFragmentManager(), type) != null
                && find(reports.getSupportFragmentManager(), type).getView() != null
                && server.received(path).size() == 1);
        // The request count is reached when the request arrives, not when its reply has been
        // shown, so settle comes before the page is returned for reading.
        settle();
        // The fragment is looked up again because the lambda above does not keep it.
        return find(reports.getSupportFragmentManager(), type).getView();
    }

    /** Picks a date with the report's calendar icon and waits for that day's figures. */
    private void pickDay(View page, int icon, String path, int year, int month, int day) {
        // The count is taken before the click, so the wait below targets exactly one new request
        // whatever came earlier. For example, after one earlier pick the count is 2 and the wait
        // ends at 3.
        int before = server.received(path).size();
        page.findViewById(icon).performClick();
        // The month is given 1-based; the patrol tests see it sent unpadded, as in 2024-3-9 for
        // (2024, 3, 9).
        pickDate(year, month, day);
        waitFor(() -> server.received(path).size() == before + 1);
        settle();
    }

    /**
     * Reads the shown text of each id in the given order, so index i of the result belongs to
     * ids[i] of COMPLETE or DISPOSAL.
     */
    private static String[] texts(View page, int... ids) {
        String[] out = new String[ids.length];
        for (int i = 0; i < ids.length; i++) out[i] = text(page, ids[i]);
        return out;
    }

    /**
     * Order of the completion block: done, not done, total, then the percentage of each in the
     * same order. Every array assertion against COMPLETE follows this order, e.g.
     * {"1","1","2","50.00%","50.00%","100%"}.
     */
    private static final int[] COMPLETE = {R.id.tv_view_report_haveComplete_num, R.id.tv_view_report_unComplete_num,
            R.id.tv_view_report_complete_all_num, R.id.tv_view_report_haveComplete_percent,
            R.id.tv_view_report_unComplete_percent, R.id.tv_view_report_complete_all_percent};
    /**
     * The handled-faults block, in the same order as COMPLETE: handled, not handled, total, then
     * their percentages.
     */
    private static final int[] DISPOSAL = {R.id.tv_view_report_haveDisposal_num, R.id.tv_view_report_unDisposal_num,
            R.id.tv_view_report_disposal_all_num, R.id.tv_view_report_haveDisposal_percent,
            R.id.tv_view_report_unDisposal_percent, R.id.tv_view_report_disposal_all_percent};

    @Test
    public void reportsHomeHasSixTabs() {
        reports = openFromHome("报表管理", ReportingActivity.class);
        assertEquals("日报表", text(reports, R.id.tv_title_bar));
        TabLayout tabs = reports.findViewById(R.id.tl_vp_with_tab);
        String[] titles = new String[tabs.getTabCount()];
        // Collecting the titles in order also checks the tab order. openReport's tab indices rely
        // on it: 0 patrol, 1 meter, 2 work order, 3 alarm, 4 device, 5 work hours.
        for (int i = 0; i < titles.length; i++) titles[i] = tabs.getTabAt(i).getText().toString();
        assertArrayEquals(new String[]{"巡检", "抄表", "工单", "报警", "设备", "工时"}, titles);
        // The left title-bar icon is the back button; it must finish the activity.
        reports.findViewById(R.id.iv_left_icon_title_bar).performClick();
        assertTrue(reports.isFinishing());
    }

    /**
     * Today's patrol task 301 and meter task 401 of station 1 (daily.json) are done: a record for
     * each of their standards / rules, as the daily area's uploads store them.
     */
    private static void finishTodaysTasks() {
        // Task 301 gets one record for each of its four standards, so every standard of the task
        // has a record.
        for (String standard : new String[]{"1001", "1002", "1003", "1004"}) {
            server.store.insert("routeRecords", record("RTASK_ID", "301", "STANDARD_ID", standard), null);
        }
        // Task 401 gets a record for each of its two rules.
        for (String rule : new String[]{"2001", "2002"}) {
            server.store.insert("meterRecords", record("MTASK_ID", "401", "RULE_ID", rule), null);
        }
    }

    /**
     * Builds a two-property object from two key/value pairs, e.g. RTASK_ID=301 and
     * STANDARD_ID=1001.
     */
    private static JsonObject record(String task, String taskId, String item, String itemId) {
        JsonObject r = new JsonObject();
        r.addProperty(task, taskId);
        r.addProperty(item, itemId);
        return r;
    }

    @Test
    public void patrolReportOfTodayAndOfAChosenDay() {
        finishTodaysTasks();
        View page = openReport(0, RoutReportFragment.class, "/appDaily/appRout");
        // Today is sent zero-padded as yyyy-MM-dd, while a picked day is sent unpadded, as the
        // 2024-3-9 check below shows.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                server.received("/appDaily/appRout").get(0).param("thisTime"));
        // The report is asked for station 1, the station whose tasks were seeded.
        assertEquals("1", server.received("/appDaily/appRout").get(0).param("stationid"));
        // today's patrol tasks 301 (done) and 302; no fault found today
        assertArrayEquals(new String[]{"1", "1", "2", "50.00%", "50.00%", "100%"}, texts(page, COMPLETE));
        // No faults today: the disposal total's share shows 0% rather than a formatted 0.00%.
        assertEquals("0%", text(page, R.id.tv_view_report_disposal_all_percent));

        pickDay(page, R.id.iv_calendar_complete_select, "/appDaily/appRout", 2024, 3, 9);
        // Index 1 is the request made by the pick; index 0 is still the opening one.
        assertEquals("2024-3-9", server.received("/appDaily/appRout").get(1).param("thisTime"));
        // 3 faults found on the patrol that day, 1 sent as a work order
        assertArrayEquals(new String[]{"1", "2", "3", "33.33%", "66.67%", "100%"}, texts(page, DISPOSAL));
        // The bottom line counts the patrol faults still open; here it agrees with the 2 unhandled
        // faults of that day.
        assertEquals("累计未处理巡检异常 : 2 条", text(page, R.id.tv_view_report_disposal_bottom));
        // The chosen day also replaces today's completion figures: the total drops from 2 to 0.
        assertEquals("0", text(page, R.id.tv_view_report_complete_all_num));
    }

    @Test
    public void meterReportOfToday() {
        finishTodaysTasks();
        // Tab 1 is the meter report; its request goes to the appApproval path.
        View page = openReport(1, MeterReportFragment.class, "/appDaily/appApproval");
        // today's meter tasks 401 (done) and 402
        assertArrayEquals(new String[]{"1", "1", "2", "50.00%", "50.00%", "100%"}, texts(page, COMPLETE));
        // No meter faults today, so both the disposal share and the open-fault count are zero.
        assertEquals("0%", text(page, R.id.tv_view_report_disposal_all_percent));
        assertEquals("累计未处理抄表异常 : 0 条", text(page, R.id.tv_view_report_disposal_bottom));
    }

    @Test
    public void workOrderReportOfAChosenDay() {
        View page = openReport(2, OrderReportFragment.class, "/appDaily/appWorkorder");
        // On this tab the disposal block's calendar icon is visible, and the pick below uses it.
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_calendar_disposal_select).getVisibility());
        pickDay(page, R.id.iv_calendar_disposal_select, "/appDaily/appWorkorder", 2024, 5, 12);
        // the one order of station 1 created that day is finished
        assertArrayEquals(new String[]{"1", "0", "1", "100.00%"}, java.util.Arrays.copyOf(texts(page, DISPOSAL), 4));
        assertEquals("累计未处理工单 : 0 条", text(page, R.id.tv_view_report_disposal_bottom));
    }

    @Test
    public void alarmReportOfAChosenDay() {
        View page = openReport(3, WarningReportFragment.class, "/appDaily/appAlarm");
        // The alarm tab picks its day with the completion block's calendar icon.
        pickDay(page, R.id.iv_calendar_complete_select, "/appDaily/appAlarm", 2024, 3, 9);
        // 1 of 3 handled gives 33.33%, and 2 of 3 gives 66.67%; the total share is not compared.
        assertArrayEquals(new String[]{"1", "2", "3", "33.33%", "66.67%"}, java.util.Arrays.copyOf(texts(page, COMPLETE), 5));
    }

    @Test
    public void deviceStatistics() throws Exception {
        View page = openReport(4, DeviceReportFragment.class, "/appDaily/appDevice");
        // The device tab has no calendar, so its statistics are not tied to a chosen day.
        assertEquals(View.GONE, page.findViewById(R.id.iv_calendar_workHours_select).getVisibility());
        LinearLayout charts = page.findViewById(R.id.ll_working_hours_static);
        // The histogram is added to the container only after the reply, so the wait is on the
        // child count.
        waitFor(() -> charts.getChildCount() == 1);
        // station 1 has one device in use, one standing by, one stopped
        assertArrayEquals(new String[]{"启用", "备用", "停用"}, labels(charts.getChildAt(0)));
    }

    @Test
    public void workHoursOfTodayAndOfADayWithout() throws Exception {
        finishTodaysTasks();
        View page = openReport(5, WorkHoursReportFragment.class, "/appDaily/appWorkTime");
        LinearLayout charts = page.findViewById(R.id.ll_working_hours_static);
        waitFor(() -> charts.getChildCount() == 1);
        // The bar labels come from the histogram's private xLabels and must keep this order.
        assertArrayEquals(new String[]{"巡检", "工单", "抄表"}, labels(charts.getChildAt(0)));
        // a day without finished work: its (empty) figures replace the chart
        pickDay(page, R.id.iv_calendar_workHours_select, "/appDaily/appWorkTime", 2024, 1, 1);
        // This path gets the month zero-padded and the day not ("2024-01-1"), unlike the patrol
        // path's "2024-1-1".
        assertEquals("2024-01-1", server.received("/appDaily/appWorkTime").get(1).param("thisTime"));
        // The empty day removes the chart instead of leaving today's in place.
        assertEquals(0, charts.getChildCount());
    }

    @Test
    public void aDayWithoutDataGivesEmptyFigures() {
        View page = openReport(0, RoutReportFragment.class, "/appDaily/appRout");
        pickDay(page, R.id.iv_calendar_complete_select, "/appDaily/appRout", 2024, 1, 1);
        assertEquals("2024-1-1", server.received("/appDaily/appRout").get(1).param("thisTime"));
        // On an empty day the completion total's share reads 0%, like the disposal share on a day
        // without faults.
        assertArrayEquals(new String[]{"0", "0", "0", "0%"},
                new String[]{text(page, R.id.tv_view_report_haveComplete_num), text(page, R.id.tv_view_report_unComplete_num),
                        text(page, R.id.tv_view_report_complete_all_num), text(page, R.id.tv_view_report_complete_all_percent)});
        assertEquals("0", text(page, R.id.tv_view_report_disposal_all_num));
        assertEquals("累计未处理巡检异常 : 0 条", text(page, R.id.tv_view_report_disposal_bottom));
    }

    @Test
    public void sharesPiesAndBarsShowTheChosenDaysFigures() throws Exception {
        // Five alarms on 2025-11-20, where i = 0, 1, 2 are handled, so 3 of 5 are handled.
        for (int i = 0; i < 5; i++) alarm("2025-11-20", i < 3);
        // One handled alarm on the following day, used for the all-handled case.
        alarm("2025-11-21", true);
        // The seeded tasks are needed only for the work-hours bars at the end.
        finishTodaysTasks();
        View page = openReport(3, WarningReportFragment.class, "/appDaily/appAlarm");
        pickDay(page, R.id.iv_calendar_complete_select, "/appDaily/appAlarm", 2025, 11, 20);
        // 3 of 5 gives 60.00% handled and 2 of 5 gives 40.00% unhandled.
        assertArrayEquals(new String[]{"3", "2", "5", "60.00%", "40.00%"}, java.util.Arrays.copyOf(texts(page, COMPLETE), 5));
        // The pie is drawn with 3 handled out of a total of 5.
        assertArrayEquals(new int[]{3, 5}, pie(page));
        // all handled: a zero share keeps its leading zero
        pickDay(page, R.id.iv_calendar_complete_select, "/appDaily/appAlarm", 2025, 11, 21);
        // 1 of 1 handled gives 100.00%, and the unhandled share shows 0.00%.
        assertArrayEquals(new String[]{"1", "0", "1", "100.00%", "0.00%"}, java.util.Arrays.copyOf(texts(page, COMPLETE), 5));
        // a day without alarms: zeros, not the previous day's shares and pie
        pickDay(page, R.id.iv_calendar_complete_select, "/appDaily/appAlarm", 2024, 1, 1);
        assertArrayEquals(new String[]{"0", "0", "0", "0.00%", "0.00%"}, java.util.Arrays.copyOf(texts(page, COMPLETE), 5));
        // The pie fields are reset to 0 and 0, not left at the earlier 3 and 5.
        assertArrayEquals(new int[]{0, 0}, pie(page));

        // today's work: one patrol task, no order, one meter task; the bars are labelled with these counts
        ((ViewPager) reports.findViewById(R.id.vp_vp_with_tab)).setCurrentItem(5);
        waitFor(() -> find(reports.getSupportFragmentManager(), WorkHoursReportFragment.class) != null
                && find(reports.getSupportFragmentManager(), WorkHoursReportFragment.class).getView() != null);
        LinearLayout charts = find(reports.getSupportFragmentManager(), WorkHoursReportFragment.class).getView().findViewById(R.id.ll_working_hours_static);
        waitFor(() -> charts.getChildCount() == 1);
        // Advances the main looper's clock by two seconds, so work the chart posted with a delay
        // has run before it is drawn for capture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The bar numbers 1, 0, 1 match the seeded tasks: patrol task 301, no work order, meter
        // task 401.
        assertArrayEquals(new String[]{"1", "0", "1"}, barNumbers(charts.getChildAt(0)));
    }

    /**
     * Stores one alarm record for station 1 on the given date; only the handled flag varies
     * between records.
     */
    private static void alarm(String date, boolean handled) {
        JsonObject alarm = new JsonObject();
        alarm.addProperty("stationid", 1);
        alarm.addProperty("date", date);
        alarm.addProperty("name", "报警");
        alarm.addProperty("handled", handled);
        server.store.insert("reportAlarms", alarm, null);
    }

    /** The handled count and the total that the report's pie chart is drawn with. */
    private static int[] pie(View page) throws Exception {
        PieChartView chart = page.findViewById(R.id.cb_view_complete_report);
        // targetCount is read as the handled count and maxSteps as the total, both private to
        // PieChartView.
        return new int[]{field(chart, "targetCount"), field(chart, "maxSteps")};
    }

    private static int field(PieChartView chart, String name) throws Exception {
        // getDeclaredField throws if the field is renamed or removed, which fails the calling
        // test.
        Field field = PieChartView.class.getDeclaredField(name);
        field.setAccessible(true);
        // getInt also accepts narrower integer types and throws for a field that is not an integer
        // type.
        return field.getInt(chart);
    }

    /** The numbers a histogram writes over its bars (the last texts it draws). */
    private static String[] barNumbers(View histogram) {
        List<String> drawn = new ArrayList<>();
        // The histogram is drawn into a 1x1 bitmap through a Canvas that only records strings.
        // Only the drawText(String, float, float, Paint) overload is captured, and it does not
        // call super, so nothing is painted.
        histogram.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        // Keeps the last three captured texts; fewer than three captured makes subList throw,
        // failing the test.
        return drawn.subList(drawn.size() - 3, drawn.size()).toArray(new String[0]);
    }

    /** The bar labels a histogram draws under its bars. */
    private static String[] labels(View histogram) throws Exception {
        // The labels are read from the private field xLabels instead of being captured while
        // drawing.
        Field labels = HistogramView.class.getDeclaredField("xLabels");
        labels.setAccessible(true);
        // Field.get returns the array the view holds, not a copy.
        return (String[]) labels.get(histogram);
    }
}
