/*
 * Checks the task home's tabs and its two lists after a download. The current list and today's
 * list are read back through their adapters, and tapping a row either opens the address screen for
 * that task or is refused with a toast. list waits for a fragment's view before fetching its
 * pull-to-refresh list. ids reads the task ids, and position finds a row index, header included,
 * that tap can use directly.
 */
package com.lansatra.mynec.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.AddressInformationActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.TaskActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.fragments.AllTaskFragment;
import com.lansatra.mynec.activity.homefuntions.daily_task.fragments.CurrentTaskFragment;
import com.lansatra.mynec.javaBean.TaskCacheBean;

import org.junit.Test;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/** The task home (TaskActivity), its current and today's tasks from the stored cache. */
public class TaskHomeTest extends DailyTestBase {

    @Test
    public void taskHomeListsTheCurrentAndTodaysTasksAndOpensATasksBuildings() {
        TaskActivity tasks = openTasks();
        TabLayout tabs = tasks.findViewById(R.id.tl_vp_with_tab);
        assertEquals(4, tabs.getTabCount());
        // Index 3 is the fourth and last tab.
        assertEquals("领取任务", tabs.getTabAt(3).getText().toString());

        download(tasks);
        PullToRefreshListView current = list(tasks, CurrentTaskFragment.class);
        // 301 (route) and 401 (meter) run today; 303 starts tomorrow, 304 ended yesterday.
        assertEquals(List.of("301", "401"), ids(current));
        assertEquals(List.of("301", "401"), ids(list(tasks, AllTaskFragment.class)));

        // Row 0 is the pull-to-refresh header, so position 1 is the first task row, which the
        // asserts below expect to be task 301.
        tap(current.getRefreshableView(), 1);
        Intent opened = next(tasks);
        assertEquals(AddressInformationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("301", opened.getStringExtra("taskId"));
        assertEquals("31", opened.getStringExtra("rpId"));
        assertEquals(1, opened.getIntExtra("type", 0));
    }

    @Test
    public void aTaskNotStartedYetIsListedForTodayButDoesNotOpen() {
        // One minute ahead of now, so task 303 has not started yet but is still expected among
        // today's tasks.
        String soon = LocalDateTime.now().plusMinutes(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        // The server's stored row is changed before openTasks so the download picks up the new
        // times.
        server.store.find("routeTasks", "RTASK_ID", "303").addProperty("RTASK_STIME", soon);
        server.store.find("routeTasks", "RTASK_ID", "303").addProperty("RTASK_ETIME", "today 23:59:59");
        TaskActivity tasks = openTasks();
        download(tasks);

        assertEquals(List.of("301", "401"), ids(list(tasks, CurrentTaskFragment.class)));
        PullToRefreshListView today = list(tasks, AllTaskFragment.class);
        assertEquals(List.of("301", "303", "401"), ids(today));
        // ids sorts its result, so the row is located with position instead of being read from the
        // sorted list.
        tap(today.getRefreshableView(), position(today, "303"));
        waitForToast("任务未到执行时间，请稍后再试");
        // next gives null because the tap started no activity.
        assertNull(next(tasks));
    }

    private PullToRefreshListView list(TaskActivity tasks, Class<? extends android.support.v4.app.Fragment> page) {
        // find is checked for null first because the fragment may not be attached yet, and its
        // view is created later still.
        waitFor(() -> find(tasks.getSupportFragmentManager(), page) != null
                && find(tasks.getSupportFragmentManager(), page).getView() != null);
        return find(tasks.getSupportFragmentManager(), page).getView().findViewById(R.id.lv_pull_to_refresh);
    }

    /** The task ids a list shows, in order (its first row is the pull-to-refresh header). */
    private static List<String> ids(PullToRefreshListView list) {
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        List<String> out = new ArrayList<>();
        // Starts at 1 to skip the header row; a list with no adapter yet gives an empty result.
        for (int i = 1; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof TaskCacheBean) out.add(((TaskCacheBean) item).getRTASK_ID());
        }
        // Sorted by natural order, so callers compare against sorted literals, not display order.
        out.sort(null);
        return out;
    }

    /** The list position (header included) of a task's row. */
    private static int position(PullToRefreshListView list, String taskId) {
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        // The returned index counts the header, so it can be passed to tap unchanged; a missing
        // task ends the test with an AssertionError.
        for (int i = 1; i < adapter.getCount(); i++) {
            if (taskId.equals(((TaskCacheBean) adapter.getItem(i)).getRTASK_ID())) return i;
        }
        throw new AssertionError("no row for task " + taskId);
    }
}
