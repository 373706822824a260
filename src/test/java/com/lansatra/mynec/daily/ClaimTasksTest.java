/*
 * Walks the claim flow: open the task screen, switch to its claim tab, wait for the server's list
 * of claimable tasks, claim task 302, then check the fake server and the local LitePal cache. Each
 * step is asynchronous, so every check waits for the step before it. The order is list loaded,
 * claim toast, server record, cached TaskCacheBean, and finally a second "draw" list request.
 */
package com.lansatra.mynec.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.TaskActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.fragments.GetTaskFragment;
import com.lansatra.mynec.javaBean.TaskCacheBean;
import com.lansatra.mynec.javaBean.TaskInfoBean;

import org.junit.Test;
import org.litepal.crud.DataSupport;

/** Claiming tasks on the tab 领取任务 (GetTaskFragment), then the cache refresh. */
public class ClaimTasksTest extends DailyTestBase {

    @Test
    public void claimingATaskAssignsItOnTheServerAndDownloadsIt() {
        TaskActivity tasks = openTasks();
        ((ViewPager) tasks.findViewById(R.id.vp_vp_with_tab)).setCurrentItem(3);
        waitFor(() -> find(tasks.getSupportFragmentManager(), GetTaskFragment.class).getView() != null);
        PullToRefreshListView list = find(tasks.getSupportFragmentManager(), GetTaskFragment.class).getView()
                .findViewById(R.id.lv_task_not_get);
        // Task rows are read from position 1 onward, so the wait needs more than one adapter
        // entry. One entry alone never includes a task row.
        waitFor(() -> list.getRefreshableView().getAdapter() != null && list.getRefreshableView().getAdapter().getCount() > 1);
        // The first list request must ask for the claimable style, "draw". The final wait counts
        // requests with this same style.
        assertEquals("draw", server.received("/appRoutTask/listTask").get(0).param("style"));
        // Unclaimed tasks come first: 302 and 402, then those claimed already.
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        // Position 1 holds an unclaimed task, so its receiver is null. Position 3 holds a task
        // that is already claimed.
        assertNull(((TaskInfoBean.Arr0Bean) adapter.getItem(1)).getRECEIVER_NAME());
        assertEquals("张三", ((TaskInfoBean.Arr0Bean) adapter.getItem(3)).getRECEIVER_NAME());
        // The two unclaimed tasks may come in either order. If item 1 is 302 the tap goes to row
        // 1, otherwise to row 2, so the selection is always 302.
        int row = ((TaskInfoBean.Arr0Bean) adapter.getItem(1)).getRTASK_ID().equals("302") ? 1 : 2;

        tap(list.getRefreshableView(), row);
        tasks.findViewById(R.id.bt_not_get_task_commit).performClick();
        waitForToast("任务领取成功");

        // The claim request carries only the selected id, "302". The server then records receiver
        // 1001, the same id the cached row later gets as its user id.
        assertEquals("302", server.received("/appRoutTask/drawTask").get(0).param("tasks"));
        assertEquals("1001", server.store.find("routeTasks", "RTASK_ID", "302").get("receiver").getAsString());
        // The last download step is reported before the cache is written on its own thread.
        waitFor(() -> DataSupport.where("RTASK_ID = ?", "302").findFirst(TaskCacheBean.class) != null);
        // Read again after the wait: by now the row carries the user id and task name downloaded
        // after the claim.
        TaskCacheBean claimed = DataSupport.where("RTASK_ID = ?", "302").findFirst(TaskCacheBean.class);
        assertEquals("1001", claimed.getUserId());
        assertEquals("2号楼泵房巡检", claimed.getRTASK_NAME());
        // The list is asked for again after the claim.
        waitFor(() -> server.received("/appRoutTask/listTask").stream().filter(r -> "draw".equals(r.param("style"))).count() == 2);
    }
}
