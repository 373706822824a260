package com.lansatra.mynec.maint;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatra.mynec.AppTest;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.MainActivity;
import com.lansatra.mynec.fragment.HomeFunctionOneFragment;
import com.lansatra.mynec.utils.scanner.CaptureActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;

/** Helpers of the maintenance area's tests: the screens as a user reaches them, taps, pulls, the server's rows. */
abstract class MaintTestBase extends AppTest {

    /** Home function tiles (HomeFunctionOneFragment): 维保运行 and 异常管理. */
    static final int TILE_MAINTENANCE = 1;
    /**
     * Tiles are grid adapter positions; the grid has no header row, so these are plain indexes.
     */
    static final int TILE_ABNORMAL = 6;

    /**
     * Each test is a fresh start of the app: the area's singletons, which keep the context of their
     * first caller, are dropped so they don't read the preferences and database of an earlier test.
     */
    @Before
    public void freshSingletons() throws Exception {
        // Each class name below is appended to this package prefix.
        String cache = "com.lansatra.mynec.activity.homefuntions.maintenance.";
        for (String name : new String[]{"cache.MaintenanceCache", "cache.MaintenanceCommitUploader", "cache.MaintenanceCommitter",
                "cache.MaintenanceSyncManager", "cache.MaintenanceUploader", "sync.MaintenanceCommitModel"}) {
            for (Field f : Class.forName(cache + name).getDeclaredFields()) {
                // Only a static field of the class's own type is cleared, which is the singleton's
                // instance; other static state is left alone.
                if (Modifier.isStatic(f.getModifiers()) && f.getType().getName().equals(cache + name)) {
                    f.setAccessible(true);
                    // If such a field were static final, set would throw an IllegalAccessException
                    // and every test would fail in setup.
                    f.set(null, null);
                }
            }
        }
        // Screens of earlier tests were never destroyed and stay subscribed to the default bus.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in (zhangsan: manager of stations 1 and 2, userNo 1001) and taps a home function tile. */
    static Activity openFromHome(int tile) {
        // zhangsan's password in the server's data.
        return openFromHome("zhangsan", "123456", tile);
    }

    static Activity openFromHome(String name, String password, int tile) {
        return openFromHome(login(name, password), tile);
    }

    /** Taps a home function tile of an open main screen; returns the screen it opens. */
    static Activity openFromHome(MainActivity main, int tile) {
        // The home fragment and its view appear only after login finishes, so both are waited for
        // before the grid is read.
        waitFor(() -> find(main.getSupportFragmentManager(), HomeFunctionOneFragment.class) != null
                && find(main.getSupportFragmentManager(), HomeFunctionOneFragment.class).getView() != null);
        GridView grid = find(main.getSupportFragmentManager(), HomeFunctionOneFragment.class).getView()
                .findViewById(R.id.gv_home_two_functions);
        tap(grid, tile);
        return next(main);
    }

    /** Starts the screen an activity asked for last (setup through onResume), as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) {
        // Taking the intent removes it from the queue, so a second call for the same start finds
        // nothing.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) {
        try {
            // The screen's class comes from the intent's component; a missing class fails the test
            // as an AssertionError rather than a checked exception.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup runs the screen from create through resume, so its views and first loads are
            // in place.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    static void deliverResult(Activity caller, Activity finished) {
        // The request is matched by the intent the finished screen was started with, so this must
        // be the same intent the caller started.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** The first fragment of a type among the fragments of a manager and their children, once it has a view. */
    static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
        // A fragment is returned only once it has a view, because callers go straight on to look
        // up views inside it.
        waitFor(() -> find(manager, type) != null && find(manager, type).getView() != null);
        return find(manager, type);
    }

    /**
     * Searches the manager's own fragments, then the child fragments of each added one, depth
     * first; returns null when none matches.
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

    /** The list inside a fragment's pull-to-refresh view. */
    static ListView rows(Fragment fragment) {
        return refresh(fragment).getRefreshableView();
    }

    /** The number of rows a pull-to-refresh list shows (without its header and footer); 0 before it has an adapter. */
    static int items(ListView list) {
        // The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter, so the wrapped
        // count leaves out the header and footer.
        return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    static PullToRefreshListView refresh(Fragment fragment) {
        return fragment.getView().findViewById(R.id.lv_pull_to_refresh);
    }

    /** Taps a row or tile of a list or grid (position counts the list's header rows). */
    static void tap(AdapterView<?> view, int position) {
        ListAdapter adapter = (ListAdapter) view.getAdapter();
        // A fresh row is built (no view to reuse), and the click reports the given position, so
        // that position counts the header rows.
        View row = adapter.getView(position, null, view);
        view.performItemClick(row, position, adapter.getItemId(position));
    }

    /** Clicks a view, then lets the main looper run (ButterKnife re-enables clicks from a posted task). */
    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    static void click(View view) {
        view.performClick();
        // Without the idle, a second click in the same test would be ignored, because clicks stay
        // disabled until that posted task runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    static void waitForToast(String text) {
        // Matches any toast shown so far, not only the latest.
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /** Pulls a pull-to-refresh view down far enough to refresh, as a finger would. */
    static void pullDown(PullToRefreshBase<?> view) {
        float x = view.getWidth() / 2f;
        // Starts at 20% of the height and moves down 10% six times, 16 ms apart, ending at 80%;
        // for a height of 1000 that is y 200 to 800.
        float from = view.getHeight() * 0.2f;
        float step = view.getHeight() * 0.1f;
        long t = SystemClock.uptimeMillis();
        send(view, MotionEvent.ACTION_DOWN, t, x, from);
        for (int i = 1; i <= 6; i++) {
            send(view, MotionEvent.ACTION_MOVE, t + i * 16, x, from + i * step);
        }
        send(view, MotionEvent.ACTION_UP, t + 7 * 16, x, from + 6 * step);
    }

    private static void send(View view, int action, long time, float x, float y) {
        // An obtained event comes from a pool, so it is recycled once dispatched.
        MotionEvent e = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Takes the phone off the network (each test starts online). */
    static void offline() {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app finds no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** A real photo file (a small PNG) in the app's files folder. */
    static String photo(String name) {
        File file = new File(app().getFilesDir(), name);
        // A 32×24 bitmap in one colour; PNG is lossless, so the quality value of 100 has no
        // effect.
        Bitmap bitmap = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 30));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file.getAbsolutePath();
    }

    /** The scanner opened by an intent, on the phone's back camera with its preview surface shown. */
    static CaptureActivity openScanner(Intent intent) {
        // Camera 0 is registered as back-facing and turned 90 degrees before the scanner is built,
        // so the scanner finds a camera to open.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        SurfaceView view = capture.findViewById(R.id.capture_preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
        // Runs over a copy, so a callback that adds or removes itself during the call can't break
        // the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            // surfaceCreated is called here by hand, so the scanner's preview setup runs.
            callback.surfaceCreated(holder);
        }
        return capture;
    }

    /** The camera sees a QR code holding text (one NV21 preview frame); returns the screen the scanner opens. */
    static Intent scan(CaptureActivity capture, String text) throws Exception {
        // The camera the scanner's camera manager holds in its private field camera.
        Camera camera = ReflectionHelpers.getField(capture.getCameraManager(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is 2/5 of the shorter side; a 640×480 preview gives 192 pixels.
        int side = Math.min(size.width, size.height) * 2 / 5;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 has a full Y plane followed by half as many interleaved V/U bytes: 640×480 gives
        // 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Y 255 makes every pixel white; chroma 128 carries no colour.
        Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        // The code is centred; each dark module sets its pixel's Y byte to 0, indexed row by row.
        int left = (size.width - side) / 2;
        int top = (size.height - side) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) frame[(top + y) * size.width + left + x] = 0;
            }
        }
        ((ShadowCamera) Shadow.extract(camera)).invokePreviewCallback(frame);
        // The scanner finishes after decoding and starting the next screen, so that screen's
        // intent is ready once this wait returns.
        waitFor(capture::isFinishing);
        return shadowOf(capture).getNextStartedActivity();
    }

    /** Answers the album picker a screen started with the given photos, as SelectPhotosActivity does. */
    static void answerAlbum(Activity activity, String... paths) {
        // Takes the intent the screen started for a result, which must be the picker; the answer
        // is keyed by the pickPhotos extra.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent data = new Intent().putStringArrayListExtra("pickPhotos", new ArrayList<>(Arrays.asList(paths)));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, data);
    }

    /** Lets the app use the camera and the album without asking. */
    static void grantPhotoPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The server's row of a maintenance task. */
    static JsonObject task(String id) {
        // The row is looked up by MTASK_ID in the server's maintTasks table.
        return server.store.find("maintTasks", "MTASK_ID", id);
    }
}
