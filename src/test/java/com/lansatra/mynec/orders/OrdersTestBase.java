package com.lansatra.mynec.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lansatra.mynec.AppTest;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.MainActivity;
import com.lansatra.mynec.activity.homefuntions.ordermanager.activity.OrderDetailActivity;
import com.lansatra.mynec.fragment.HomeFunctionOneFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Helpers of the orders area's tests: the screens as a user reaches them, taps, results, the server's orders. */
abstract class OrdersTestBase extends AppTest {

    /** Home function tiles (HomeFunctionOneFragment): 随手报单 and 工单管理. */
    static final int TILE_CREATE_ORDER = 4;
    static final int TILE_ORDERS = 5;

    /** Logs in as zhangsan (manager of stations 1 and 2, userNo 1001) and taps a home function tile. */
    static Activity openFromHome(int tile) {
        MainActivity main = login();
        // The fragment's view exists only after its onCreateView ran, so the grid can't be looked
        // up before both conditions hold.
        waitFor(() -> find(main.getSupportFragmentManager(), HomeFunctionOneFragment.class) != null
                && find(main.getSupportFragmentManager(), HomeFunctionOneFragment.class).getView() != null);
        GridView grid = find(main.getSupportFragmentManager(), HomeFunctionOneFragment.class).getView()
                .findViewById(R.id.gv_home_two_functions);
        tap(grid, tile);
        // Fails with "no screen started" if the tapped tile started nothing.
        return next(main);
    }

    /** The detail screen openDetail opened last (to pause and resume it). */
    static ActivityController<OrderDetailActivity> detailScreen;

    /** Logs in and opens the detail of an order as a message or a list row does (extra orderId), once it loaded. */
    static OrderDetailActivity openDetail(int orderId) {
        MainActivity main = login();
        Intent intent = new Intent(main, OrderDetailActivity.class).putExtra("orderId", String.valueOf(orderId));
        detailScreen = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup();
        OrderDetailActivity detail = detailScreen.get();
        // The title shows the server's order name only once the load finished, so the returned
        // screen already holds the order.
        waitForText(detail, R.id.tv_order_detail_title, order(orderId).get("WORKORDER_NAME").getAsString());
        return detail;
    }

    /** Starts the screen an activity asked for last (setup through onResume), as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        try {
            // Unchecked: if the caller's T isn't the started class, the caller gets a
            // ClassCastException where it stores the result.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    static void deliverResult(Activity caller, Activity finished) {
        // The result code and data are final only once the screen called finish().
        assertTrue(finished.isFinishing());
        // Robolectric finds the request code from the intent the caller started; next builds the
        // screen with that very intent, so getIntent() matches it. A screen built from another
        // intent would not match.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** AppTest.waitFor, listing the requests the server received when the condition isn't reached. */
    protected static void waitFor(java.util.function.BooleanSupplier condition) {
        try {
            AppTest.waitFor(condition);
        } catch (AssertionError e) {
            // Only printed for diagnosis; the original AssertionError is rethrown unchanged.
            for (backend.Req r : server.received()) System.out.println("received: " + r);
            System.out.println(ShadowToast.shownToastCount() + " toasts, the last: " + ShadowToast.getTextOfLatestToast());
            throw e;
        }
    }

    /** Lets the main looper's clock run on half a second: layout passes, animations, delayed posts. */
    static void settle() {
        // Tasks due within the 500 ms run; those posted for later stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        // ButterKnife's click listeners ignore clicks until a posted runnable re-enables them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void waitForText(Activity activity, int id, String text) {
        // Polls until the text is exactly equal, whitespace included.
        waitFor(() -> text.equals(text(activity, id)));
    }

    static boolean shown(Activity activity, int id) {
        // INVISIBLE and GONE both count as not shown.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static void waitForToast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /** Taps a row or tile of a list or grid (position counts the list's header rows). */
    static void tap(AdapterView<?> view, int position) {
        ListAdapter adapter = (ListAdapter) view.getAdapter();
        // A fresh row is built for the click (null convertView), so the item listener gets this
        // row, not one laid out on screen.
        View row = adapter.getView(position, null, view);
        view.performItemClick(row, position, adapter.getItemId(position));
    }

    /** Taps the add tile of a photo grid and picks "从相册选择" in the sheet that opens. */
    static void pickFromAlbum(Activity activity, int gridId) {
        // Granted before the tap so a screen that checks these permissions goes on to open the
        // sheet.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GridView grid = activity.findViewById(gridId);
        // The add tile is the grid's last position.
        tap(grid, grid.getAdapter().getCount() - 1);
        // The sheet is the dialog the tap just opened; if no dialog opened, this is null and the
        // next line throws.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.ll_select_from_photos).performClick();
    }

    /** Answers the album picker the screen started with the given photos, as SelectPhotosActivity does. */
    static void answerAlbum(Activity activity, String... paths) {
        // This takes the started intent off the queue, so each call answers one picker start.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.lansatra.mynec.activity.SelectPhotosActivity", picker.getComponent().getClassName());
        // The photos travel as a string ArrayList under "pickPhotos".
        Intent data = new Intent().putStringArrayListExtra("pickPhotos", new java.util.ArrayList<>(java.util.Arrays.asList(paths)));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, data);
    }

    /** A real photo file (a small PNG) in the app's files folder. */
    static String photo(String name) {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // PhotoScreensTest's drawing test expects this blue (200) at pixels no stroke touched.
        Bitmap bitmap = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 120, 200));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the colour is read back exactly; Android ignores the quality
            // argument for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file.getAbsolutePath();
    }

    /** Pulls a pull-to-refresh view down (true) or up (false) far enough to refresh, as a finger would. */
    static void pull(PullToRefreshBase<?> view, boolean down) {
        // Example with a height of 1000: down starts at y 200 and moves 100 per step to 800; up
        // starts at 800 and ends at 200.
        float x = view.getWidth() / 2f;
        float from = down ? view.getHeight() * 0.2f : view.getHeight() * 0.8f;
        float step = (down ? 1 : -1) * view.getHeight() * 0.1f;
        long t = SystemClock.uptimeMillis();
        send(view, MotionEvent.ACTION_DOWN, t, x, from);
        // Six moves 16 ms apart, each 10% of the height, 60% in all; the release comes 16 ms after
        // the last move at the same point.
        for (int i = 1; i <= 6; i++) {
            send(view, MotionEvent.ACTION_MOVE, t + i * 16, x, from + i * step);
        }
        send(view, MotionEvent.ACTION_UP, t + 7 * 16, x, from + 6 * step);
    }

    private static void send(View view, int action, long time, float x, float y) {
        // Meta state 0: no modifier keys.
        MotionEvent e = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(e);
        // Recycled only after dispatch, since the view reads the event during dispatchTouchEvent.
        e.recycle();
    }

    /** The first fragment of a type among the fragments of a manager and their children. */
    static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        // Depth-first: a fragment is checked before its children, and the first match in the
        // manager's order wins.
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            // Only added fragments are searched for children.
            if (f.isAdded()) {
                T child = find(f.getChildFragmentManager(), type);
                if (child != null) return child;
            }
        }
        return null;
    }

    /** The server's row of an order. */
    static JsonObject order(int id) {
        // The store compares the id as a string.
        return server.store.find("orders", "WORKORDER_ID", String.valueOf(id));
    }

    static int status(int id) {
        return order(id).get("WORKORDER_STATUS").getAsInt();
    }
}
