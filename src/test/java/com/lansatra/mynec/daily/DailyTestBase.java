package com.lansatra.mynec.daily;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import android.Manifest;
import android.graphics.Bitmap;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lansatra.mynec.AppTest;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.MainActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.AddressInformationActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.DailyTaskSynchronizedActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.DeviceListActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.RouteStandardTaskActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.adapter.RouteStandardExpandAdapter;
import com.lansatra.mynec.javaBean.RouteTaskCommitBean;
import android.widget.ExpandableListView;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.TaskActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.upload.DailyTaskUploader;
import com.lansatra.mynec.activity.homefuntions.daily_task.upload.OfflineSubmitter;
import com.lansatra.mynec.activity.homefuntions.daily_task.upload.TaskCacheManager;
import com.lansatra.mynec.activity.homefuntions.daily_task.upload.TaskUploader;
import com.lansatra.mynec.activity.homefuntions.daily_task.upload.MeterCommitManager;
import com.lansatra.mynec.activity.homefuntions.daily_task.upload.RouteTaskCommitter;
import com.lansatra.mynec.activity.homefuntions.daily_task.request.OrderUploadHelper;
import com.lansatra.mynec.fragment.HomePageFragment;
import com.lansatra.mynec.activity.homefuntions.daily_task.fragments.CurrentTaskFragment;
import com.lansatra.mynec.javaBean.DeviceListBean;
import com.lansatra.mynec.javaBean.TaskCacheBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import android.widget.ListView;
import com.lansatra.mynec.sql.UserInformationBean;
import com.lansatra.mynec.utils.scanner.CaptureActivity;

import org.junit.Before;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * Helpers of the daily-task tests: zhangsan (userNo 1001, station 1) logs in, opens the daily tasks
 * from the home tile "日常任务", and downloads his tasks as the sync screen does.
 */
abstract class DailyTestBase extends AppTest {

    protected final Context context = RuntimeEnvironment.getApplication();
    protected ActivityController<TaskActivity> tasksController;
    protected ActivityController<DeviceListActivity> devicesController;
    /** The main screen that openTasks logged in to. */
    protected MainActivity main;

    /**
     * The uploaders are process-wide singletons holding the first Context and a static "uploading"
     * flag; each test is a fresh start of the app.
     */
    @Before
    public void freshUploaders() throws Exception {
        // Each of these classes keeps its single instance in a static field of its own type.
        // Clearing that field makes the next use build a new instance with this test's Context.
        for (Class<?> c : new Class<?>[]{OfflineSubmitter.class, TaskCacheManager.class, TaskUploader.class,
                DailyTaskUploader.class, RouteTaskCommitter.class, MeterCommitManager.class, OrderUploadHelper.class}) {
            for (Field f : c.getDeclaredFields()) {
                // Only fields of the class's own type are cleared. Other statics, such as the
                // counters and flag below, keep their values and are reset by hand.
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // Granted up front so the camera and gallery steps run without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        OfflineSubmitter.uploading = false;
        OfflineSubmitter.failCount = 0;
        OfflineSubmitter.successCount = 0;
    }

    /** Logs in as zhangsan, taps the home tile 日常任务 and opens the screen it starts. */
    protected TaskActivity openTasks() {
        main = login();
        // The fragment's view is created after the fragment is added, so the wait covers both.
        waitFor(() -> find(main.getSupportFragmentManager(), HomePageFragment.class) != null
                && find(main.getSupportFragmentManager(), HomePageFragment.class).getView() != null);
        View home = find(main.getSupportFragmentManager(), HomePageFragment.class).getView();
        GridView grid = home.findViewById(R.id.gv_home_page_functions);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // Tile 0 is 日常任务.
        tap(grid, 0);
        Intent next = next(main);
        tasksController = Robolectric.buildActivity(TaskActivity.class, next).setup();
        return tasksController.get();
    }

    /** Presses 同步 on the task screen and opens the sync screen it starts. */
    protected DailyTaskSynchronizedActivity openSync(TaskActivity tasks) {
        tasks.findViewById(R.id.tv_right_text_title_bar).performClick();
        Intent next = next(tasks);
        return Robolectric.buildActivity(DailyTaskSynchronizedActivity.class, next).setup().get();
    }

    /**
     * Downloads the user's tasks with 更新 on the sync screen and waits until they are stored (the
     * new time stamp is written last), then goes back to the task screen.
     */
    protected void download(TaskActivity tasks) {
        DailyTaskSynchronizedActivity sync = openSync(tasks);
        // Counts the getTime calls made before the tap, so a call from an earlier download can't
        // end the wait.
        int before = server.received("/appRoutTask/getTime").size();
        sync.findViewById(R.id.tv_sychronized_task_update).performClick();
        waitFor(() -> server.received("/appRoutTask/getTime").size() > before && lockinTime() != null
                && !DataSupport.findAll(TaskCacheBean.class).isEmpty());
        sync.finish();
        // Takes the task screen through onPause and onResume, as returning from the sync screen
        // does.
        tasksController.pause().resume();
    }

    /** The time stamp of the last download, kept on the logged-in user. */
    protected static String lockinTime() {
        UserInformationBean user = DataSupport.where("loginName = ?", "zhangsan").findFirst(UserInformationBean.class);
        return user == null ? null : user.getLOCKIN_TIME();
    }

    /** The first fragment of a type among the fragments of a manager and their children. */
    protected static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        // Depth first: a fragment is matched before its children, and earlier fragments are
        // searched before later ones.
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

    /** Taps a row of a list or grid (position counts the list's header rows). */
    protected static void tap(AdapterView<?> view, int position) {
        ListAdapter adapter = (ListAdapter) view.getAdapter();
        // Builds a fresh row from the adapter, so the tap works even if the list has laid out no
        // rows.
        View row = adapter.getView(position, null, view);
        view.performItemClick(row, position, adapter.getItemId(position));
    }

    /** The next screen an activity started, as an intent (consumed); permission requests are skipped. */
    protected static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Permission requests are recorded as started activities; they are skipped so the caller
        // gets the real screen. Null means nothing else was started.
        while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    /** Turns the network off (false) or on again (true), as the system reports it. */
    protected void network(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network info reads as offline. Otherwise the phone reports a connected Wi-Fi
        // network.
        shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    protected static void waitForToast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /**
     * Opens the scanner a screen started and shows its camera a QR code holding the text (one NV21
     * preview frame with the code in the middle); returns the screen the scanner starts.
     */
    protected static Intent scan(Intent scanner, String text) throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers a back camera with id 0 and a portrait orientation, so the scanner has a
        // camera to open.
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scanner).setup().get();
        // The preview starts once its surface is shown.
        android.view.SurfaceView view = capture.findViewById(R.id.capture_preview_view);
        org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder =
                ((org.robolectric.shadows.ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
        // Iterates over a copy, because a callback may change the holder's callback list during
        // the call.
        for (android.view.SurfaceHolder.Callback c : new java.util.ArrayList<>(holder.getCallbacks())) c.surfaceCreated(holder);
        Camera camera = ReflectionHelpers.getField(capture.getCameraManager(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        // The code is 2/5 of the shorter side; a 640x480 preview gives 192 px.
        int side = Math.min(width, height) * 2 / 5;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // An NV21 frame is a Y plane of width*height bytes followed by an interleaved VU plane of
        // half that size; 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // Luma 255 is white.
        Arrays.fill(frame, 0, width * height, (byte) 255);
        // Chroma 128 is neutral, leaving the frame grey-scale.
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        // Uses the matrix's own size, which can exceed the requested side. At 640x480 with 192 px,
        // the code sits at left 224, top 144.
        int left = (width - code.getWidth()) / 2;
        int top = (height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // Dark modules get luma 0.
                if (code.get(x, y)) frame[(top + y) * width + left + x] = 0;
            }
        }
        ((ShadowCamera) Shadow.extract(camera)).invokePreviewCallback(frame);
        // The scanner finishes once it has decoded the code and started the next screen.
        waitFor(capture::isFinishing);
        return next(capture);
    }

    /** A photo on the phone (a small PNG), as the gallery picker returns its path. */
    protected File photo(String name) throws Exception {
        File file = new File(context.getExternalFilesDir(null), name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Downloads the tasks, opens a current task (its buildings), scans an address's QR code there
     * and opens the devices the scanner shows (started by scanning, so they can be recorded).
     */
    protected DeviceListActivity scanAddress(TaskActivity tasks, String taskId, String addressCode) throws Exception {
        download(tasks);
        return scanAt(openTask(tasks, taskId), addressCode);
    }

    /** Taps the scanner on a task's addresses, scans an address's code and opens the devices the scanner shows. */
    protected DeviceListActivity scanAt(AddressInformationActivity addresses, String addressCode) throws Exception {
        addresses.findViewById(R.id.iv_task_detail_scanner).performClick();
        devicesController = Robolectric.buildActivity(DeviceListActivity.class, scan(next(addresses), addressCode)).setup();
        return devicesController.get();
    }

    /** Taps a task on the current tasks and opens its buildings and addresses. */
    protected AddressInformationActivity openTask(TaskActivity tasks, String taskId) {
        ListView current = ((PullToRefreshListView) find(tasks.getSupportFragmentManager(), CurrentTaskFragment.class)
                .getView().findViewById(R.id.lv_pull_to_refresh)).getRefreshableView();
        int row = -1;
        // Starts at 1, past the header row, and stops at the first task with that id.
        for (int i = 1; i < current.getAdapter().getCount() && row < 0; i++) {
            Object item = current.getAdapter().getItem(i);
            if (item instanceof TaskCacheBean && taskId.equals(((TaskCacheBean) item).getRTASK_ID())) row = i;
        }
        tap(current, row);
        return Robolectric.buildActivity(AddressInformationActivity.class, next(tasks)).setup().get();
    }

    /** Taps a device on the device list; returns the screen it starts (inspection or meter reading). */
    protected static Intent openDevice(DeviceListActivity devices, String deviceCode) {
        ListView list = ((PullToRefreshListView) devices.findViewById(R.id.lv_pull_to_refresh)).getRefreshableView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // The list can hold rows that are not devices, so each item's type is checked first.
            if (item instanceof DeviceListBean && deviceCode.equals(((DeviceListBean) item).getDEVICE_CODE())) {
                tap(list, i);
                return next(devices);
            }
        }
        throw new AssertionError("no device " + deviceCode);
    }

    /** Types into a field of a list row as a finger and the keyboard do (touch, focus, text). */
    protected static void type(android.widget.EditText field, String text) {
        long t = android.os.SystemClock.uptimeMillis();
        // A single ACTION_UP at (1,1) reaches the field's touch handling as a finger lifting there
        // would.
        android.view.MotionEvent up = android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 1, 1, 0);
        field.dispatchTouchEvent(up);
        up.recycle();
        field.requestFocus();
        field.setText(text);
        waitFor(() -> true);
    }

    /**
     * Inspects standard 外观 of 1#变压器 (task 301, its address scanned) with the network off: the
     * record is kept on the phone. Returns the task screen.
     */
    protected TaskActivity inspectOffline() throws Exception {
        TaskActivity tasks = openTasks();
        Intent open = openDevice(scanAddress(tasks, "301", "ADDR-0011"), "DEV-0101");
        RouteStandardTaskActivity inspection = Robolectric.buildActivity(RouteStandardTaskActivity.class, open).setup().get();
        // The network goes off only now, so the download and scan run online and only the save is
        // offline.
        network(false);
        ExpandableListView standards = inspection.findViewById(R.id.elv_record_task_polling);
        RouteStandardExpandAdapter adapter = (RouteStandardExpandAdapter) standards.getExpandableListAdapter();
        // Child 0 of group 0 is standard 1001 (外观). A detached row built here is enough to click
        // its save button.
        View item = adapter.getChildView(0, 0, true, null, standards);
        item.findViewById(R.id.bt_item_polling_standard_save).performClick();
        waitFor(() -> DataSupport.where("STANDARD_ID = ?", "1001").findFirst(RouteTaskCommitBean.class) != null);
        // State 2 together with no saveRoutRecord request shows the record stayed on the phone.
        org.junit.Assert.assertEquals(2, DataSupport.where("STANDARD_ID = ?", "1001").findFirst(RouteTaskCommitBean.class).getCOMMIT_STATE());
        org.junit.Assert.assertTrue(server.received("/apiRoutTask/saveRoutRecord").isEmpty());
        return tasks;
    }

    /**
     * Lets ButterKnife's debounced clicks through again, as they are once a moment has passed (its
     * re-enabling task is lost when the clicked view leaves the window, e.g. a dismissed dialog).
     */
    protected static void debounced() {
        // Sets ButterKnife's static switch that its debouncer turns off after a click.
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
    }
}
