/*
 * Checks the two pages of the home function pager, built by openMain(). It checks the tiles'
 * order, the screen each tile starts and the count badges. The badges are counted from LitePal
 * rows saved before the main screen opens, so rows saved later are not seen by these tests.
 * badge() and name() build a tile view straight from a grid's adapter to read it.
 */
package com.lansatra.mynec.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceTaskBean;
import com.lansatra.mynec.fragment.HomeFunctionOneFragment;
import com.lansatra.mynec.fragment.HomeFunctionTwoFragment;
import com.lansatra.mynec.javaBean.TaskCacheBean;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The two pages of the home function pager, with their task badges. */
public class FunctionPagesTest extends HomeTestBase {

    /**
     * Expected screens for page one, in tile order. Index i must be the screen tile i starts.
     */
    private static final String[] PAGE_ONE = {
            "com.lansatra.mynec.activity.homefuntions.daily_task.activity.TaskActivity",
            "com.lansatra.mynec.activity.homefuntions.maintenance.activity.TaskMaintenanceActivity",
            "com.lansatra.mynec.activity.homefuntions.onduty.activity.OndutyManageActivity",
            "com.lansatra.mynec.activity.homefuntions.staffclock.activity.NewStaffClockActivity",
            "com.lansatra.mynec.activity.homefuntions.declarationform.CreateOrderActivity",
            "com.lansatra.mynec.activity.homefuntions.ordermanager.activity.OrderListActivity",
            "com.lansatra.mynec.activity.homefuntions.abnormal_task.activity.AbnormalTaskActivity",
            "com.lansatra.mynec.activity.LoadUrlActivity"};
    private static final String[] PAGE_TWO = {
            "com.lansatra.mynec.activity.homefuntions.reportingmanager.ReportingActivity",
            "com.lansatra.mynec.activity.ApprovalActivity"};

    @Test
    public void functionPagesOpenTheirScreensAndCountTodaysTasks() {
        // A daily task of this user and station running now, and a maintenance task of today.
        TaskCacheBean task = new TaskCacheBean();
        // This task counts toward badge 0: the same user, item 1 and a window around now. The
        // second task differs only in item 2 and must not be counted, so the badge reads 1, not 2.
        task.setUserId("1001");
        task.setRTASK_ITEM("1");
        task.setRTASK_STIME("2000年01月01日 00:00:00");
        task.setRTASK_ETIME("2999年12月31日 23:59:59");
        assertTrue(task.save());
        TaskCacheBean otherStation = new TaskCacheBean();
        otherStation.setUserId("1001");
        otherStation.setRTASK_ITEM("2");
        otherStation.setRTASK_STIME("2000年01月01日 00:00:00");
        otherStation.setRTASK_ETIME("2999年12月31日 23:59:59");
        assertTrue(otherStation.save());
        MaintenanceTaskBean maintenance = new MaintenanceTaskBean();
        maintenance.setMTASK_ITEM("1");
        // The start time is built from today's date, so the maintenance task is one of today.
        maintenance.setMTASK_STIME(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 08:00");
        maintenance.setMTASK_ETIME("2999-12-31 00:00");
        maintenance.setMTASK_ESTATE("0");
        assertTrue(maintenance.save());

        openMain();
        GridView one = page(HomeFunctionOneFragment.class).getView().findViewById(R.id.gv_home_two_functions);
        // Page one shows eight tiles, one for each entry of PAGE_ONE.
        assertEquals(8, one.getAdapter().getCount());
        assertEquals("1", badge(one, 0));
        assertEquals("1", badge(one, 1));
        for (int i = 0; i < PAGE_ONE.length; i++) {
            tap(one, i);
            assertEquals(PAGE_ONE[i], nextScreen(main));
        }
        GridView two = page(HomeFunctionTwoFragment.class).getView().findViewById(R.id.gv_home_one_functions);
        assertEquals("报表管理", name(two, 0));
        assertEquals("审批", name(two, 1));
        for (int i = 0; i < PAGE_TWO.length; i++) {
            tap(two, i);
            assertEquals(PAGE_TWO[i], nextScreen(main));
        }
    }

    @Test
    public void theMaintenanceBadgeCountsTheTasksRunningNow() {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Tomorrow is now plus 86,400,000 ms. Only the day is kept, so both ends fall on midnight.
        String today = day.format(new Date()), tomorrow = day.format(new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000L));
        // two tasks of today running until tomorrow, one that ended at midnight
        for (String end : new String[]{tomorrow + " 00:00", tomorrow + " 00:00", today + " 00:00"}) {
            MaintenanceTaskBean maintenance = new MaintenanceTaskBean();
            maintenance.setMTASK_ITEM("1");
            maintenance.setMTASK_STIME(today + " 00:00");
            maintenance.setMTASK_ETIME(end);
            maintenance.setMTASK_ESTATE("0");
            assertTrue(maintenance.save());
        }

        openMain();
        GridView one = page(HomeFunctionOneFragment.class).getView().findViewById(R.id.gv_home_two_functions);
        // Of the three of today's tasks, only the two ending tomorrow are counted. The one that
        // ended at today's midnight is left out, so the badge reads 2.
        assertEquals("2", badge(one, 1));
    }

    private static String badge(GridView grid, int position) {
        // A null convertView makes the adapter build a fresh tile. The badge text is returned only
        // when visible, so a hidden badge reads as null.
        View tile = grid.getAdapter().getView(position, null, grid);
        TextView point = tile.findViewById(R.id.tv_home_function_point);
        return point.getVisibility() == View.VISIBLE ? point.getText().toString() : null;
    }

    private static String name(GridView grid, int position) {
        View tile = grid.getAdapter().getView(position, null, grid);
        return ((TextView) tile.findViewById(R.id.tv_home_function_name)).getText().toString();
    }
}
