/*
 * Checks the drawer's station picker. Choosing a row saves the station id and name in preferences,
 * updates the menu and reruns the overdue sync for that station, while an expired session during
 * that sync sends the user back to login with nothing stored. choose opens the dialog, checks it
 * lists two stations with the western one second, and clicks a row. Each test first waits for
 * station 1's device count, so the opening sync is done before the choice.
 */
package com.lansatra.mynec.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.LoginActivity;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.sql.StationInformation;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Choosing the work station in the drawer; the overdue sync follows the choice. */
public class StationTest extends MainTestBase {

    /** Opens the station dialog and picks a row. */
    private Dialog choose(int position) {
        click(main, R.id.ll_left_select_stack);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.lv_station_select);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("西区物业服务站", ((StationInformation) list.getAdapter().getItem(1)).getStationName());
        // The view passed is null, so only the position and id reach the item listener.
        list.performItemClick(null, position, position);
        return dialog;
    }

    @Test
    public void theChosenStationIsSavedAndTheOverdueSyncFollows() {
        openMain();
        waitFor(() -> OverdueSyncTest.count("abnormalDevice", "1") >= 0);
        Dialog dialog = choose(1);
        assertFalse(dialog.isShowing());
        assertEquals("2", PreferenceHelper.getString2(main, "stationId"));
        assertEquals("西区物业服务站", PreferenceHelper.getString2(main, "stationName"));
        assertEquals("西区物业服务站", text(R.id.tv_left_menu_station));

        // Task 311 belongs to station 2, so its presence shows the second sync stored station 2's
        // tasks.
        waitFor(() -> OverdueSyncTest.task("311") != null && OverdueSyncTest.count("abnormalDevice", "2") >= 0);
        assertEquals(1, OverdueSyncTest.count("abnormalTask", "2"));
        assertEquals(0, OverdueSyncTest.count("abnormalDevice", "2"));
        // Index 1 is the device request made after the choice; index 0 came from opening.
        assertEquals("2", server.received("/routEDevice/listExceptionDevices").get(1).param("stationId"));
    }

    @Test
    public void anExpiredSessionStoresNothingAndReturnsToLogin() {
        openMain();
        waitFor(() -> OverdueSyncTest.count("abnormalDevice", "1") >= 0);
        server.reset(); // the server forgot the session
        choose(1);
        Intent login = started(LoginActivity.class);
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", PreferenceHelper.getString2(main, "JSession"));
        // the overdue tasks came back as the server's login page, which is skipped
        waitFor(() -> server.received("/appOutTimeRoutTask/getOutTimeTaskByUserId").size() == 1);
        assertNull(OverdueSyncTest.task("311"));
    }
}
