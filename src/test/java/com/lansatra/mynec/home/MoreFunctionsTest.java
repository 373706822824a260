/*
 * Opens 更多功能 from the home grid's last tile and changes which entries are ticked. The screen
 * requires exactly seven ticked entries. With six it refuses to close and a row tap opens nothing;
 * with seven a row tap opens that function and back closes the screen. The ticks are saved as
 * FunctionBean rows. After the main activity is paused and resumed, the home grid shows the seven
 * ticked functions followed by 更多功能.
 */
package com.lansatra.mynec.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.morefuntions.MoreFunctionsActivity;
import com.lansatra.mynec.fragment.HomePageFragment;
import com.lansatra.mynec.sql.FunctionBean;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Choosing the home tiles on 更多功能 (MoreFunctionsActivity). */
public class MoreFunctionsTest extends HomeTestBase {

    @Test
    public void tickingSevenTilesChangesTheHomeGrid() {
        openMain();
        GridView grid = page(HomePageFragment.class).getView().findViewById(R.id.gv_home_page_functions);
        tap(grid, grid.getAdapter().getCount() - 1);
        Intent intent = next(main);
        MoreFunctionsActivity more = Robolectric.buildActivity(MoreFunctionsActivity.class, intent).setup().get();
        ListView list = more.findViewById(R.id.lv_more_functions);
        // Ten entries are offered; the rows used below are picked by adapter position.
        assertEquals(10, list.getAdapter().getCount());

        // getView builds a fresh row for position 4; clicking its status icon changes the entry's
        // state, not only this view.
        View order = list.getAdapter().getView(4, null, list);      // 随手报单, checked
        assertEquals("随手报单", ((TextView) order.findViewById(R.id.tv_more_functions_name)).getText().toString());
        order.findViewById(R.id.iv_more_functions_status).performClick();
        // Unticking 随手报单 leaves six checked, so back is refused with a toast and the activity
        // stays open.
        more.onBackPressed();                                          // six checked: refused
        waitForToast("请选择七个菜单！");
        assertFalse(more.isFinishing());
        tap(list, 0);                                                  // nothing opens either
        // While the count is wrong, row taps launch nothing either.
        assertEquals(null, nextScreen(more));

        View approval = list.getAdapter().getView(7, null, list);   // 审批, unchecked
        approval.findViewById(R.id.iv_more_functions_status).performClick();
        // Ticking 审批 brings the count back to seven, and a row tap now opens its screen.
        tap(list, 7);
        assertEquals("com.lansatra.mynec.activity.ApprovalActivity", nextScreen(more));
        more.onBackPressed();
        assertTrue(more.isFinishing());
        // Both flips are persisted through LitePal, so the database shows them before the home
        // page is touched.
        assertFalse(DataSupport.where("functionName = ?", "随手报单").findFirst(FunctionBean.class).isCheckStatus());
        assertTrue(DataSupport.where("functionName = ?", "审批").findFirst(FunctionBean.class).isCheckStatus());

        // Pausing and resuming lets the home fragment rebuild its grid from the stored ticks.
        mainController.pause().resume();
        GridView now = page(HomePageFragment.class).getView().findViewById(R.id.gv_home_page_functions);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < now.getAdapter().getCount(); i++) {
            shown.add(((FunctionBean) now.getAdapter().getItem(i)).getFunctionName());
        }
        // 审批 takes the place of 随手报单 in the list, and 更多功能 comes last.
        assertEquals(Arrays.asList("日常任务", "异常管理", "维保运行", "员工打卡", "工单管理", "实时监测", "审批", "更多功能"), shown);
    }
}
