package com.lansatra.mynec.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.lansatra.mynec.R;
import com.lansatra.mynec.fragment.ScannerFragment;

import org.junit.Test;

/** Job 7: the scanner tab (ScannerFragment): its cards open the scanner once the camera is allowed. */
public class ScannerTabTest extends HomeTestBase {

    private static final String CAPTURE = "com.lansatra.mynec.utils.scanner.CaptureActivity";

    @Test
    public void scannerCardsOpenTheScannerForTheirFlow() {
        openMain();
        main.findViewById(R.id.rb_mainActivity_scanner).performClick();
        View tab = page(ScannerFragment.class).getView();

        // Not yet allowed: the card asks for the camera; once the user allows it, the scanner opens.
        tab.findViewById(R.id.cv_equipment_scanner_fragment).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent device = shadowOf(main).getNextStartedActivity();
        assertEquals(CAPTURE, device.getComponent().getClassName());
        assertEquals("deviceStartOrStop", device.getStringExtra("turnFrom"));

        tab.findViewById(R.id.cv_watch_scanner_fragment).performClick();
        Intent watch = shadowOf(main).getNextStartedActivity();
        assertEquals(CAPTURE, watch.getComponent().getClassName());
        assertEquals("扫码查看", watch.getStringExtra("turnFrom"));

        waitFor(() -> true);
        tab.findViewById(R.id.cv_sampling_scanner_fragment).performClick();
        waitForToast("此功能尚在开发中，敬请期待！");
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void refusingTheCameraSaysTheScanNeedsIt() {
        openMain();
        main.findViewById(R.id.rb_mainActivity_scanner).performClick();
        page(ScannerFragment.class).getView().findViewById(R.id.cv_watch_scanner_fragment).performClick();
        shadowOf(main).getNextStartedActivity(); // the system's permission dialog, answered "deny"
        waitForToast("扫码功能需要开启这些权限，否则无法正常使用！");
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
