package com.lansatra.mynec.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.time.Duration;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lansatra.mynec.AppTest;
import com.lansatra.mynec.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the home area's tests: the main screen as the login opens it, its tabs, taps and pulls. */
abstract class HomeTestBase extends AppTest {

    /**
     * Action of the intent Android starts for a permission request; next() passes over these so
     * callers see only the screens the app itself opens.
     */
    private static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

    /**
     * Kept so a test can pause and resume the main screen, as MoreFunctionsTest does to reload the
     * home grid.
     */
    protected ActivityController<MainActivity> mainController;
    protected MainActivity main;

    /** Logs in as zhangsan (stations 1 and 2, userNo 1001) and opens the main screen the login starts. */
    protected MainActivity openMain() {
        Activity login = loginScreen("zhangsan", "123456");
        // The login starts the main screen asynchronously. Peeking leaves the intent in place for
        // getNextStartedActivity on the next line.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // setup() runs create, start and resume, so the tabs and their fragments exist once it
        // returns.
        mainController = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        main = mainController.get();
        waitFor(() -> true);
        return main;
    }

    /** The first fragment of a type among the fragments of a manager and their children. */
    protected static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        // Depth first: a fragment that matches wins over anything in its children.
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            // Only added fragments are searched further, since a fragment that is not attached has
            // no usable child manager.
            if (f.isAdded()) {
                T child = find(f.getChildFragmentManager(), type);
                if (child != null) return child;
            }
        }
        // Null when no fragment of the type exists at any depth.
        return null;
    }

    /** A tab (or a page inside one) of the main screen, once it is there. */
    protected <T extends Fragment> T page(Class<T> type) {
        // Also waits for the view, because callers call getView().findViewById at once.
        waitFor(() -> find(main.getSupportFragmentManager(), type) != null
                && find(main.getSupportFragmentManager(), type).getView() != null);
        return find(main.getSupportFragmentManager(), type);
    }

    /** Taps a row or tile of a list or grid (position counts the list's header rows). */
    protected static void tap(AdapterView<?> view, int position) {
        // This builds a fresh row with no recycled view, not the row on screen. On a ListView with
        // headers the adapter is the header-wrapping one, so a position of 0 is the first header.
        ListAdapter adapter = (ListAdapter) view.getAdapter();
        View row = adapter.getView(position, null, view);
        view.performItemClick(row, position, adapter.getItemId(position));
    }

    /**
     * The next screen started (consumed), passing over the system's permission dialogs (the main
     * screen's version check asks for permissions whenever its reply comes).
     */
    protected static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Consumes every permission intent in a row, so one call may drop several started intents.
        while (intent != null && PERMISSIONS.equals(intent.getAction())) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    /** Waits for the next screen started (consumed). */
    protected static Intent waitForNext(Activity activity) {
        Intent[] started = new Intent[1];
        // The array keeps the intent the lambda consumed; calling next() again afterwards would
        // return the one after it.
        waitFor(() -> (started[0] = next(activity)) != null);
        return started[0];
    }

    /** The class name of the next screen started (consumed), or null. */
    protected static String nextScreen(Activity activity) {
        Intent intent = next(activity);
        // Expects an explicit intent; one without a component would throw here.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Scrolls a list to its last (true) or first (false) row and lets it lay out. */
    protected static void scroll(ListView rows, boolean toEnd) {
        // With 10 rows, 1 header and 1 footer the adapter counts 12, so the last row is 12 - 1 - 1
        // = 10 and the first is 1.
        rows.setSelection(toEnd ? rows.getAdapter().getCount() - rows.getFooterViewsCount() - 1 : rows.getHeaderViewsCount());
        // Lets the main looper lay out the new selection before a pull starts from it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Pulls a pull-to-refresh view down (true) or up (false) far enough to refresh, as a finger would. */
    protected static void pull(PullToRefreshBase<?> view, boolean down) {
        // Six 10% steps from 20% of the height end at 80% going down, or from 80% to 20% going up.
        // With a height of 1000 that is 200 to 800.
        float x = view.getWidth() / 2f;
        float from = down ? view.getHeight() * 0.2f : view.getHeight() * 0.8f;
        float step = (down ? 1 : -1) * view.getHeight() * 0.1f;
        long t = SystemClock.uptimeMillis();
        send(view, MotionEvent.ACTION_DOWN, t, x, from);
        for (int i = 1; i <= 6; i++) {
            // Moves are 16 ms apart, about one frame each, so the view sees a drag rather than a
            // jump.
            send(view, MotionEvent.ACTION_MOVE, t + i * 16, x, from + i * step);
        }
        send(view, MotionEvent.ACTION_UP, t + 7 * 16, x, from + 6 * step);
    }

    /**
     * Event times are in uptime millis, the same clock as the timestamp pull() reads.
     */
    private static void send(View view, int action, long time, float x, float y) {
        MotionEvent e = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Waits until a toast with this text was shown. */
    protected static void waitForToast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
    }
}
