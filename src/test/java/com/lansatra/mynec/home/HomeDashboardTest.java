/*
 * Checks the home dashboard built by openMain(). It covers the notice list loaded from the fake
 * server, the function tiles stored on first run, pull-to-refresh, the abnormal count badges and
 * the empty and failing notice loads. Each test changes the server's store or the LitePal rows
 * before or after opening, then waits for the adapters or toasts. The abnormal counts are read
 * from AbnormalCountBean rows that count() writes for station 1 and user 1001.
 */
package com.lansatra.mynec.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lansatra.mynec.R;
import com.lansatra.mynec.b.StringPair;
import com.lansatra.mynec.fragment.HomeFunctionOneFragment;
import com.lansatra.mynec.fragment.HomePageFragment;
import com.lansatra.mynec.javaBean.AbnormalCountBean;
import com.lansatra.mynec.javaBean.NoticeListBean;
import com.lansatra.mynec.sql.FunctionBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

import backend.Req;

/** The home dashboard (HomePageFragment, tab 0 of the main screen). */
public class HomeDashboardTest extends HomeTestBase {

    /**
     * TILES and SCREENS are parallel arrays. Tile i carries TILES[i] and must start SCREENS[i].
     */
    private static final String[] TILES = {"日常任务", "异常管理", "维保运行", "员工打卡", "随手报单", "工单管理", "实时监测", "更多功能"};
    private static final String[] SCREENS = {
            "com.lansatra.mynec.activity.homefuntions.daily_task.activity.TaskActivity",
            "com.lansatra.mynec.activity.homefuntions.abnormal_task.activity.AbnormalTaskActivity",
            "com.lansatra.mynec.activity.homefuntions.maintenance.activity.TaskMaintenanceActivity",
            "com.lansatra.mynec.activity.homefuntions.staffclock.activity.NewStaffClockActivity",
            "com.lansatra.mynec.activity.homefuntions.declarationform.CreateOrderActivity",
            "com.lansatra.mynec.activity.homefuntions.ordermanager.activity.OrderListActivity",
            "com.lansatra.mynec.activity.LoadUrlActivity",
            "com.lansatra.mynec.activity.homefuntions.morefuntions.MoreFunctionsActivity"};

    @Test
    public void homeDashboardShowsTheStationsNoticesAndSeededTilesThatOpenTheirScreens() {
        openMain();
        View home = page(HomePageFragment.class).getView();
        ListView notices = home.findViewById(R.id.lv_home_page);
        // The first notice page holds ten rows. The request asks for station 1, page 1.
        waitFor(() -> notices.getAdapter().getCount() == 10);
        assertEquals("物业费收缴说明", ((NoticeListBean.Arr0Bean) notices.getAdapter().getItem(0)).getNotice_title());
        Req asked = server.received("/appNotice/noticeList").get(0);
        assertEquals("1", asked.param("notice_station"));
        assertEquals("1", asked.param("currentPage"));
        // The order statistics are asked for at the existing workOrderCountUrl.
        waitFor(() -> !server.received("/appWorkOrderInfo/findAllCount").isEmpty());

        // First run: ten tiles stored, the first seven checked; the grid shows those and "更多功能".
        List<FunctionBean> stored = DataSupport.findAll(FunctionBean.class);
        assertEquals(10, stored.size());
        assertEquals(7, stored.stream().filter(FunctionBean::isCheckStatus).count());
        GridView grid = home.findViewById(R.id.gv_home_page_functions);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            shown.add(((FunctionBean) grid.getAdapter().getItem(i)).getFunctionName());
        }
        assertEquals(java.util.Arrays.asList(TILES), shown);
        for (int i = 0; i < TILES.length; i++) {
            tap(grid, i);
            // The tile name is the assertion message, so a failure names the tile that opened the
            // wrong screen.
            assertEquals(TILES[i], SCREENS[i], nextScreen(main));
        }

        // A tap on a notice opens its detail.
        tap(notices, 0);
        assertEquals("com.lansatra.mynec.activity.NoticeDetailActivity", nextScreen(main));
    }

    @Test
    public void pullingTheHomePageDownReloadsTheNotices() {
        openMain();
        View home = page(HomePageFragment.class).getView();
        ListView notices = home.findViewById(R.id.lv_home_page);
        waitFor(() -> notices.getAdapter().getCount() == 10);
        JsonObject fresh = new JsonObject();
        fresh.addProperty("notice_id", "99");
        fresh.addProperty("notice_station", "1");
        fresh.addProperty("notice_title", "临时停电通知");
        fresh.addProperty("notice_content", "<p>今晚停电</p>");
        fresh.addProperty("notice_time", "2024-04-01 08:00");
        // The new notice is stored after the first load. After a pull-down, the list still has ten
        // rows with the new one first, and the second request asks for page 1 again, so a refresh
        // replaces the rows rather than appending.
        server.store.insert("notices", fresh, null);

        pull((PullToRefreshScrollView) home.findViewById(R.id.sv_home_page), true);
        waitFor(() -> server.received("/appNotice/noticeList").size() == 2);
        waitFor(() -> "临时停电通知".equals(((NoticeListBean.Arr0Bean) notices.getAdapter().getItem(0)).getNotice_title()));
        assertEquals(10, notices.getAdapter().getCount());
        assertEquals("1", server.received("/appNotice/noticeList").get(1).param("currentPage"));
    }

    @Test
    public void aStationEventShowsTheStoredAbnormalCountsOnTheTiles() {
        openMain();
        HomePageFragment home = page(HomePageFragment.class);
        HomeFunctionOneFragment functions = page(HomeFunctionOneFragment.class);
        // Two abnormal tasks and three abnormal devices are stored before the station event. The
        // dashboard's 异常管理 tile and page one's tile 6 must both show their sum, 5.
        count("abnormalTask", 2);
        count("abnormalDevice", 3);

        EventBus.getDefault().post(new StringPair("东区物业服务站", "1"));

        GridView grid = home.getView().findViewById(R.id.gv_home_page_functions);
        View tile = grid.getAdapter().getView(1, null, grid);
        assertEquals("异常管理", ((TextView) tile.findViewById(R.id.tv_home_function_name)).getText().toString());
        assertEquals("5", ((TextView) tile.findViewById(R.id.tv_home_function_point)).getText().toString());
        assertEquals(View.VISIBLE, tile.findViewById(R.id.tv_home_function_point).getVisibility());
        GridView pageOne = functions.getView().findViewById(R.id.gv_home_two_functions);
        // Position 6 on page one is the tile whose screen is AbnormalTaskActivity in
        // FunctionPagesTest.
        View abnormal = pageOne.getAdapter().getView(6, null, pageOne);
        assertEquals("5", ((TextView) abnormal.findViewById(R.id.tv_home_function_point)).getText().toString());
    }

    @Test
    public void noNoticesSaysSo() {
        // With no notices stored, the load ends in a toast and an empty list.
        server.store.delete("notices", row -> true);
        openMain();
        waitForToast("暂无数据");
        ListView notices = page(HomePageFragment.class).getView().findViewById(R.id.lv_home_page);
        assertEquals(0, notices.getAdapter().getCount());
    }

    @Test
    public void aFailedNoticeLoadSaysConnectionFailedAndKeepsTheList() {
        openMain();
        View home = page(HomePageFragment.class).getView();
        ListView notices = home.findViewById(R.id.lv_home_page);
        waitFor(() -> notices.getAdapter().getCount() == 10);
        // Removing station 1 from the store makes the next notice load fail. The test expects a
        // toast, and the ten rows already shown stay.
        server.store.delete("stations", row -> "1".equals(row.get("stationid").getAsString()));

        pull((PullToRefreshScrollView) home.findViewById(R.id.sv_home_page), true);
        waitForToast("连接失败，请重新连接");
        assertEquals(10, notices.getAdapter().getCount());
    }

    private static void count(String name, int count) {
        // Writes a count for the name, station 1 and user 1001. A new row is inserted with the
        // count. An existing row has only its count column updated by id, so calling this twice
        // keeps one row.
        AbnormalCountBean row = DataSupport.where("name = ? and stationId = ? and userId = ?", name, "1", "1001").findFirst(AbnormalCountBean.class);
        if (row == null) {
            row = new AbnormalCountBean();
            row.setName(name);
            row.setStationId("1");
            row.setUserId("1001");
            row.setCount(count);
            assertTrue(row.save());
        } else {
            ContentValues values = new ContentValues();
            values.put("count", count);
            DataSupport.update(AbnormalCountBean.class, values, row.getId());
        }
    }
}
