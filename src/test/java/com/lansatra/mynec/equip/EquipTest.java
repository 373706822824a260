package com.lansatra.mynec.equip;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatra.mynec.AppTest;
import com.lansatra.mynec.R;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.utils.scanner.CaptureActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Helpers of the approval, equipment and scanner tests: the preferences a login leaves, the lists
 * of the pull-to-refresh screens, and a camera that shows a QR code.
 */
public abstract class EquipTest extends AppTest {

    protected final Context context = RuntimeEnvironment.getApplication();

    /** The preferences a login of the seeded user leaves, with a live session on the stand-in. */
    protected void signIn(String loginName, String userNo, String username) {
        PreferenceHelper.saveString(context, "userNo", userNo);
        PreferenceHelper.saveString(context, "username", username);
        PreferenceHelper.saveString(context, "stationId", "1");
        PreferenceHelper.saveString(context, "stationName", "东区物业服务站");
        PreferenceHelper.saveString(context, "JSession", "JSESSIONID=" + server.newSession(loginName));
    }

    /** zhangsan (1001): approver of lisi's and wangwu's applications. */
    protected void signIn() {
        signIn("zhangsan", "1001", "张三");
    }

    /** The app's adapter behind a pull-to-refresh list (which adds its loading header and footer). */
    protected static BaseAdapter rows(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        return lv.getAdapter() == null ? null : (BaseAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    /** Taps row i (0 = first data row) of a pull-to-refresh list. */
    protected static void tapRow(PullToRefreshListView list, int i) {
        ListView lv = list.getRefreshableView();
        int position = lv.getHeaderViewsCount() + i;
        lv.performItemClick(null, position, lv.getAdapter().getItemId(position));
    }

    /** Pulls the list up (load the next page), as the finger does. */
    @SuppressWarnings("unchecked")
    protected static void pullUp(PullToRefreshListView list) {
        PullToRefreshBase.OnRefreshListener2<ListView> listener = ReflectionHelpers.getField(list, "mOnRefreshListener2");
        listener.onPullUpToRefresh(list);
    }

    /** The phone's back camera. */
    protected static void installBackCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
    }

    /** The preview surface appears, as the system reports it once the scanner is shown. */
    protected static void surfaceCreated(CaptureActivity capture) {
        SurfaceView view = (SurfaceView) capture.findViewById(R.id.capture_preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    /**
     * The camera sees a QR code holding text: one preview frame (NV21, the luminance plane first)
     * of the size the scanner set, with the code in the middle of a white picture.
     */
    protected static void showQrCode(CaptureActivity capture, String text) throws Exception {
        Camera camera = ReflectionHelpers.getField(capture.getCameraManager(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        int side = Math.min(width, height) * 2 / 5;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, (byte) 255);
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        int left = (width - code.getWidth()) / 2;
        int top = (height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        ShadowCamera shadowCamera = Shadow.extract(camera);
        shadowCamera.invokePreviewCallback(frame);
    }
}
