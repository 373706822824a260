package com.lansatra.mynec.duty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lansatra.mynec.AppTest;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.MainActivity;
import com.lansatra.mynec.fragment.HomeFunctionOneFragment;
import com.lansatra.mynec.fragment.HomeFunctionTwoFragment;
import com.lansatra.mynec.fragment.HomePageFragment;
import com.lansatra.mynec.network.HttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Helpers of the duty area's tests: the home tiles, the server's clock, the date picker. */
abstract class DutyTestBase extends AppTest {

    /**
     * The application context is held because HttpUtils, PreferenceHelper and broadcasts all need
     * a context.
     */
    protected final Context context = RuntimeEnvironment.getApplication();
    protected MainActivity main;

    @After
    public void clearSettings() {
        // runs what the test left queued (ButterKnife re-enables its clicks with a posted runnable)
        shadowOf(Looper.getMainLooper()).idle();
        // System properties live for the whole JVM, so whatever serverTime, position or a test set
        // would otherwise carry into the next test.
        for (String key : new String[]{"backend.now", "baidu.latitude", "baidu.longitude", "baidu.location.off"}) {
            System.clearProperty(key);
        }
        // the main screen stays subscribed to EventBus (a static) after the test: let it go
        if (main != null && EventBus.getDefault().isRegistered(main)) {
            EventBus.getDefault().unregister(main);
        }
    }

    /** The server's time (its duty endpoints read -Dbackend.now). */
    protected static void serverTime(String isoDateTime) {
        // ISO local date-time, e.g. 2025-03-10T07:50:00.
        System.setProperty("backend.now", isoDateTime);
    }

    /** The position the Baidu location stand-in reports. */
    protected static void position(double latitude, double longitude) {
        System.setProperty("baidu.latitude", String.valueOf(latitude));
        System.setProperty("baidu.longitude", String.valueOf(longitude));
    }

    /** zhangsan (userNo 1001, station 1) logs in; the main screen's home tile with this name opens a screen. */
    protected <T extends Activity> T openFromHome(String tile, Class<T> screen) {
        // A test that logged in itself (to change settings after login) keeps that session.
        if (main == null) {
            main = login();
        }
        // The tile may be on any of the three home pages. Each page holds one of these grids, and
        // findViewById gives null for the others.
        for (Class<? extends Fragment> page : List.of(HomePageFragment.class, HomeFunctionOneFragment.class, HomeFunctionTwoFragment.class)) {
            waitFor(() -> find(main.getSupportFragmentManager(), page) != null && find(main.getSupportFragmentManager(), page).getView() != null);
            View root = find(main.getSupportFragmentManager(), page).getView();
            for (int id : new int[]{R.id.gv_home_page_functions, R.id.gv_home_two_functions, R.id.gv_home_one_functions}) {
                GridView grid = root.findViewById(id);
                if (grid == null) continue;
                ListAdapter adapter = grid.getAdapter();
                for (int i = 0; i < adapter.getCount(); i++) {
                    // A fresh view per position, to read the tile's name.
                    View item = adapter.getView(i, null, grid);
                    if (tile.equals(((TextView) item.findViewById(R.id.tv_home_function_name)).getText().toString())) {
                        // Goes through the grid's item click listener, as a tap would.
                        grid.performItemClick(item, i, adapter.getItemId(i));
                        Intent next = shadowOf(main).getNextStartedActivity();
                        assertEquals(screen.getName(), next.getComponent().getClassName());
                        return Robolectric.buildActivity(screen, next).setup().get();
                    }
                }
            }
        }
        // Reached only when no page has a tile with that name.
        throw new AssertionError("no home tile " + tile);
    }

    /** Waits until the app's shared HTTP client has no call left and runs what the replies posted. */
    protected void settle() {
        // The dispatcher of the client HttpUtils builds.
        okhttp3.Dispatcher calls = HttpUtils.HttpUtilsBuilder.getInstance(context).build().getClient().dispatcher();
        // Both running and queued calls must be zero. Otherwise a call queued behind a running one
        // would be missed.
        waitFor(() -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0);
        waitFor(() -> true);
    }

    /**
     * Depth-first search that returns the first match. Only added fragments are searched for
     * children.
     */
    static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            if (f.isAdded()) {
                T child = find(f.getChildFragmentManager(), type);
                if (child != null) return child;
            }
        }
        return null;
    }

    /** Picks a date in the open DatePickerDialog and presses OK (month 1..12). */
    protected static void pickDate(int year, int month, int day) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ((DatePicker) dialog.findViewById(R.id.dp_date_picker)).updateDate(year, month - 1, day);
        dialog.findViewById(R.id.tv_date_picker_sure).performClick();
    }

    /** Lets the main looper's clock run on, so the screen lays out and draws a frame as a device would. */
    protected static boolean frames() {
        // Each call moves the clock on 100 ms. It returns true so it can sit inside a waitFor
        // condition and advance on every poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return true;
    }

    /** Waits for a toast with this text. */
    protected static void waitForToast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A row of the list or grid, as it is shown (a new view from the adapter). */
    protected static View row(AdapterView<?> list, int position) {
        // Each call builds a new view, so a click on it acts on that view only.
        return ((ListAdapter) list.getAdapter()).getView(position, null, list);
    }

    /** The duty record of zhangsan's shift (bantype 1 早班, 2 晚班) on a day, as the server holds it. */
    protected static JsonObject dutyRecord(String date, String bantype) {
        // Only records with userNo 1001 are searched. Null when none matches the date and shift.
        for (JsonObject r : server.store.where("dutyRecords", "userNo", "1001")) {
            if (date.equals(r.get("date").getAsString()) && bantype.equals(r.get("bantype").getAsString())) return r;
        }
        return null;
    }
}
