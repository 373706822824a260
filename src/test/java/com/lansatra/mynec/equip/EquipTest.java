/*
 * Test base for the approval, equipment and scanner tests, built on AppTest's login and waitFor.
 * Screens are reached from the main screen: each next activity is built from the intent the
 * previous one started, because Robolectric only records started activities. Fragment lookups
 * search child fragment managers too, and the list helpers unwrap the adapter that the
 * pull-to-refresh list wraps with its header and footer. The scanner needs a fixed order: install
 * the camera, build CaptureActivity, report its surface as created, then feed one preview frame
 * through showQrCode.
 */
package com.lansatra.mynec.equip;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import butterknife.internal.DebouncingOnClickListener;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatra.mynec.AppTest;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.ApprovalActivity;
import com.lansatra.mynec.activity.MainActivity;
import com.lansatra.mynec.fragment.HomeFunctionTwoFragment;
import com.lansatra.mynec.fragment.ScannerFragment;
import com.lansatra.mynec.utils.scanner.CaptureActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Helpers of the approval, equipment and scanner tests: the main screen the login opens and the
 * ways from it, the lists of the pull-to-refresh screens, and a camera that shows a QR code.
 */
public abstract class EquipTest extends AppTest {

    /**
     * The application context, for tests that need one.
     */
    protected final Context context = RuntimeEnvironment.getApplication();

    /**
     * ButterKnife's click debouncing re-enables clicks from a task on the main looper; a test that
     * ends before that task runs would leave every later debounced click ignored.
     */
    @Before
    public void enableDebouncedClicks() {
        // Runs before every test and sets the static enabled flag back to true, whatever the
        // previous test left.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /**
     * Logs in as zhangsan (userNo 1001, approver of lisi's and wangwu's applications): the main
     * screen, with what it started on opening (its permission request) set aside.
     */
    protected static MainActivity openMain() {
        MainActivity main = login();
        // Runs the tasks the main screen queued while opening, so the intents they start are
        // recorded before being drained.
        shadowOf(Looper.getMainLooper()).idle();
        // Drains every recorded started intent, so a later getNextStartedActivity returns only
        // what the test's own clicks started.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the system's permission dialog
        }
        return main;
    }

    /** A page of the main screen (a tab, or a page inside one), once it is there. */
    protected static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        // Waits until the fragment is found and its view is inflated; the page is then looked up
        // once more, because the lambda does not keep it.
        waitFor(() -> find(main.getSupportFragmentManager(), type) != null
                && find(main.getSupportFragmentManager(), type).getView() != null);
        return find(main.getSupportFragmentManager(), type);
    }

    /**
     * Depth-first search: each fragment is checked before its children. Child managers are
     * searched only for added fragments, and the first instance found is returned.
     */
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            if (f.isAdded()) {
                T child = find(f.getChildFragmentManager(), type);
                if (child != null) return child;
            }
        }
        return null;
    }

    /** Home: the 审批 tile of the second function page opens the approvals. */
    protected static ApprovalActivity openApprovals() {
        MainActivity main = openMain();
        // The grid of the second function page of the home screen.
        GridView tiles = (GridView) page(main, HomeFunctionTwoFragment.class).getView().findViewById(R.id.gv_home_one_functions);
        // Clicks position 1, the approval tile, with a view the adapter builds for it and that
        // position's item id.
        tiles.performItemClick(tiles.getAdapter().getView(1, null, tiles), 1, tiles.getAdapter().getItemId(1));
        Intent next = shadowOf(main).getNextStartedActivity();
        // The main screen's started intent is used to build the approvals screen, set up and
        // shown.
        return Robolectric.buildActivity(ApprovalActivity.class, next).setup().get();
    }

    /**
     * The scanner tab's card (cv_equipment_scanner_fragment: start or stop a device,
     * cv_watch_scanner_fragment: look a code up), with the camera allowed, and the permissions the
     * main screen asks for once its work state arrives, so no request of theirs lands among the
     * screens the scan starts.
     */
    protected static CaptureActivity openScannerFromTab(int card) {
        // Granting all these permissions up front keeps the main screen from starting a permission
        // request. Such a request would otherwise be the started activity the scanner helpers
        // read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = openMain();
        // Switches the main screen to the scanner tab with its radio button.
        main.findViewById(R.id.rb_mainActivity_scanner).performClick();
        page(main, ScannerFragment.class).getView().findViewById(card).performClick();
        // The card click starts the scanner, and its recorded intent is what the scanner is built
        // from.
        return openScanner(shadowOf(main).getNextStartedActivity());
    }

    /** The list of a screen's tab (a fragment of the screen's pager), once the tab is shown. */
    protected static PullToRefreshListView list(FragmentActivity screen, Class<? extends Fragment> tab) {
        // Returns the list of the first matching fragment with a view, and fails at once with
        // AssertionError if there is none, instead of waiting.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.getView() != null) {
                return (PullToRefreshListView) f.getView().findViewById(R.id.lv_pull_to_refresh);
            }
        }
        throw new AssertionError(tab.getSimpleName() + " is not shown");
    }

    /** How many rows a pull-to-refresh list shows (-1: no adapter yet). */
    protected static int count(PullToRefreshListView list) {
        // -1 tells "no adapter yet" apart from an empty list, so waiting for a count of 0 cannot
        // pass before the adapter is set.
        return rows(list) == null ? -1 : rows(list).getCount();
    }

    /** The app's adapter behind a pull-to-refresh list (which adds its loading header and footer). */
    protected static BaseAdapter rows(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        // The cast assumes the ListView wrapped the app's adapter with its header and footer;
        // without that wrapping it throws ClassCastException.
        return lv.getAdapter() == null ? null : (BaseAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    /** Taps row i (0 = first data row) of a pull-to-refresh list. */
    protected static void tapRow(PullToRefreshListView list, int i) {
        ListView lv = list.getRefreshableView();
        // Data rows come after the header views; with one header, row 0 is position 1.
        int position = lv.getHeaderViewsCount() + i;
        // The click is made with no row view; the item id is taken from the wrapped adapter at the
        // same position.
        lv.performItemClick(null, position, lv.getAdapter().getItemId(position));
    }

    /** Pulls the list up (load the next page), as the finger does. */
    @SuppressWarnings("unchecked")
    protected static void pullUp(PullToRefreshListView list) {
        // Calls the list's private two-way listener directly: this loads the next page without the
        // gesture, and without the list's refreshing state.
        PullToRefreshBase.OnRefreshListener2<ListView> listener = ReflectionHelpers.getField(list, "mOnRefreshListener2");
        listener.onPullUpToRefresh(list);
    }

    /** The phone's back camera. */
    private static void installBackCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Camera 0 is reported as a back camera mounted at 90 degrees; it must be added before the
        // scanner opens the camera.
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
    }

    /** The preview surface appears, as the system reports it once the scanner is shown. */
    private static void surfaceCreated(CaptureActivity capture) {
        SurfaceView view = (SurfaceView) capture.findViewById(R.id.capture_preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
        // A copy of the callbacks is iterated, so a callback that registers or removes callbacks
        // during surfaceCreated cannot disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    /** The scanner opened by an intent, with the camera's surface shown. */
    protected static CaptureActivity openScanner(Intent intent) {
        installBackCamera();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        surfaceCreated(capture);
        return capture;
    }

    /** Shows the code to the camera; returns the screen the scanner opens (null: none). */
    protected static Intent scan(CaptureActivity capture, String code) throws Exception {
        showQrCode(capture, code);
        // The scanner finishes after it decodes a code, so finishing marks the scan as handled.
        waitFor(capture::isFinishing);
        // The intent the scanner started after decoding, or null if it started none.
        return shadowOf(capture).getNextStartedActivity();
    }

    /**
     * The camera sees a QR code holding text: one preview frame (NV21, the luminance plane first)
     * of the size the scanner set, with the code in the middle of a white picture.
     */
    protected static void showQrCode(CaptureActivity capture, String text) throws Exception {
        // The scanner's own camera, read from a private field of its camera manager, so the frame
        // matches the preview size it set.
        Camera camera = ReflectionHelpers.getField(capture.getCameraManager(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        // The code's side is two fifths of the shorter side; for a 640x480 preview that gives 480
        // * 2 / 5 = 192.
        int side = Math.min(width, height) * 2 / 5;
        // QRCodeWriter returns a matrix of at least the requested size, quiet zone included.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // An NV21 frame holds width*height luminance bytes, then half as many chroma bytes;
        // 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // Luminance 255 makes the whole picture white.
        Arrays.fill(frame, 0, width * height, (byte) 255);
        // Chroma 128 is neutral, so the picture has no color.
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        // Centers the matrix; a 192-wide code in a 640-wide frame starts at (640 - 192) / 2 = 224.
        int left = (width - code.getWidth()) / 2;
        int top = (height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Only the luminance plane is written: each set module becomes a black pixel
                    // at row top + y, column left + x.
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        ShadowCamera shadowCamera = Shadow.extract(camera);
        // Delivers the frame to the preview callback the scanner registered, as one camera frame.
        shadowCamera.invokePreviewCallback(frame);
    }
}
