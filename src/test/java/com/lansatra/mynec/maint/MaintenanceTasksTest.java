/*
 * Checks that the maintenance home deletes tasks whose end time has passed, along with their
 * result rows, shows three tabs, and starts a download from its current tab. The download test
 * adds a role at station 12 to show that station ids are matched whole. It then checks the row
 * count of each local table, the request parameters, and each tab's rows. names(...) turns a tab's
 * list into comma-joined task names so the expected names can be compared as text.
 */
package com.lansatra.mynec.maint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.maintenance.activity.MaintenanceTaskSychronizedActivity;
import com.lansatra.mynec.activity.homefuntions.maintenance.activity.TaskMaintenanceActivity;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.AddressMaintenanceBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.BuildMaintenanceBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.DeviceMaintenanceBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceCommitBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceStandardBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceTaskBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.fragments.AllMaintenanceFragment;
import com.lansatra.mynec.activity.homefuntions.maintenance.fragments.CurrentMaintenanceFragment;
import com.lansatra.mynec.activity.homefuntions.maintenance.fragments.OvertimeMaintenanceFragment;
import com.lansatra.mynec.sql.UserInformationBean;

import org.junit.Test;
import org.litepal.crud.DataSupport;

/** The maintenance home, its current / all / overdue tabs, and the download. */
public class MaintenanceTasksTest extends MaintTestBase {

    private static String names(ListView list) {
        StringBuilder out = new StringBuilder();
        // The cast relies on the list having header or footer views, which makes ListView wrap its
        // adapter. getWrappedAdapter then yields only the task rows.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            // The comma is added only once out is non-empty, so one row gives its bare name and no
            // rows give an empty string.
            out.append(out.length() == 0 ? "" : ",").append(((MaintenanceTaskBean) rows.getItem(i)).getMTASK_NAME());
        }
        return out.toString();
    }

    @Test
    public void maintenanceHomeClearsExpiredTasksAndOpensTheSyncScreen() {
        MaintenanceTaskBean old = new MaintenanceTaskBean();
        old.setMTASK_ID("OLD1");
        // This end time is long past on any run, so opening the home must delete the task, and the
        // result row sharing MTASK_ID OLD1 with it.
        old.setMTASK_ETIME("2000-01-01 10:00");
        assertTrue(old.save());
        MaintenanceCommitBean oldRecord = new MaintenanceCommitBean();
        oldRecord.setMTASK_ID("OLD1");
        assertTrue(oldRecord.save());

        TaskMaintenanceActivity home = (TaskMaintenanceActivity) openFromHome(TILE_MAINTENANCE);
        assertEquals(0, DataSupport.where("MTASK_ID = ?", "OLD1").find(MaintenanceTaskBean.class).size());
        assertEquals(0, DataSupport.where("MTASK_ID = ?", "OLD1").find(MaintenanceCommitBean.class).size());
        assertEquals("维保任务", text(home, R.id.tv_title_bar));
        TabLayout tabs = home.findViewById(R.id.tl_vp_with_tab);
        assertEquals("当前任务", tabs.getTabAt(0).getText().toString());
        assertEquals("所有任务", tabs.getTabAt(1).getText().toString());
        assertEquals("超时任务", tabs.getTabAt(2).getText().toString());
        waitFor(() -> DataSupport.where("loginName = ?", "zhangsan").findFirst(UserInformationBean.class)
                .getMATENANCE_LOCKIN_TIME() != null); // the download the current tab starts

        click(home, R.id.tv_right_text_title_bar);
        // getNextStartedActivity returns the intent without starting the screen, so only its
        // target class and its title extra are checked.
        Intent sync = shadowOf(home).getNextStartedActivity();
        assertEquals(MaintenanceTaskSychronizedActivity.class.getName(), sync.getComponent().getClassName());
        assertEquals("维保任务同步", sync.getStringExtra("title"));
    }

    @Test
    public void currentTasksDownloadTheStationsTasksAndListTheUsersOwn() {
        // A worker's role at station 12, whose id holds this station's 1, is no role at station 1.
        JsonObject other = new JsonObject();
        other.addProperty("LEVEL", "5");
        other.addProperty("ROLENO", "21");
        other.addProperty("STATIONID", "12");
        // The role is appended to the user's pageRoleList on the server before the home opens, so
        // the download sees it.
        server.store.find("users", "loginName", "zhangsan").getAsJsonArray("pageRoleList").add(other);
        TaskMaintenanceActivity home = (TaskMaintenanceActivity) openFromHome(TILE_MAINTENANCE);
        CurrentMaintenanceFragment current = fragment(home.getSupportFragmentManager(), CurrentMaintenanceFragment.class);
        // Waits on the standards count, then counts the other tables once that number is reached.
        waitFor(() -> DataSupport.findAll(MaintenanceStandardBean.class).size() == 6);

        // Station 1's three tasks (a manager gets all), their buildings, addresses, devices and standards.
        assertEquals(3, DataSupport.findAll(MaintenanceTaskBean.class).size());
        assertEquals(3, DataSupport.findAll(BuildMaintenanceBean.class).size());
        assertEquals(4, DataSupport.findAll(AddressMaintenanceBean.class).size());
        assertEquals(5, DataSupport.findAll(DeviceMaintenanceBean.class).size());
        // isManage 1 and stationId 1 show that station 1's role was used, and the role at station
        // 12 was not.
        assertEquals("1", server.received("/appMainTenanceTask/newListTask").get(0).param("isManage"));
        assertEquals("1", server.received("/appMainTenanceTask/newListTask").get(0).param("stationId"));
        waitFor(() -> DataSupport.where("loginName = ?", "zhangsan").findFirst(UserInformationBean.class)
                .getMATENANCE_LOCKIN_TIME() != null);
        // The current tab lists zhangsan's task that runs now.
        waitFor(() -> items(rows(current)) == 1);
        assertEquals("1号楼配电房月度维保", names(rows(current)));

        // All tasks of today at the station, and the overdue one.
        ViewPager pager = home.findViewById(R.id.vp_vp_with_tab);
        pager.setCurrentItem(1);
        AllMaintenanceFragment all = fragment(home.getSupportFragmentManager(), AllMaintenanceFragment.class);
        // The all tab lists all three station tasks, including those that are not zhangsan's.
        waitFor(() -> items(rows(all)) == 3);
        pager.setCurrentItem(2);
        OvertimeMaintenanceFragment overdue = fragment(home.getSupportFragmentManager(), OvertimeMaintenanceFragment.class);
        waitFor(() -> items(rows(overdue)) == 1);
        // Only the task named 水泵房季度维保 falls in the overdue tab.
        assertEquals("水泵房季度维保", names(rows(overdue)));
        // all was found by the lookup before the wait, and this assert keeps that lookup checked.
        assertNotNull(all);
    }
}
