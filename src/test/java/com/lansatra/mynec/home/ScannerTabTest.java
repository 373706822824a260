/*
 * Opens the scanner tab and clicks its cards. With the camera permission granted, two cards launch
 * CaptureActivity with a turnFrom extra naming the flow. The sampling card shows a not-ready toast
 * instead. Without the permission a card asks for the camera, and the refusal ends in a toast with
 * no screen opened.
 */
package com.lansatra.mynec.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.lansatra.mynec.R;
import com.lansatra.mynec.fragment.ScannerFragment;

import org.junit.Test;

/** The scanner tab (ScannerFragment): its cards open the scanner when the camera is allowed. */
public class ScannerTabTest extends HomeTestBase {

    /**
     * Kept as a string because only the launched component's class name is compared.
     */
    private static final String CAPTURE = "com.lansatra.mynec.utils.scanner.CaptureActivity";

    @Test
    public void scannerCardsOpenTheScannerForTheirFlow() {
        openMain();
        main.findViewById(R.id.rb_mainActivity_scanner).performClick();
        View tab = page(ScannerFragment.class).getView();

        // Granted before the click, so the card goes straight to the scanner instead of requesting
        // the permission.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tab.findViewById(R.id.cv_equipment_scanner_fragment).performClick();
        Intent device = next(main);
        assertEquals(CAPTURE, device.getComponent().getClassName());
        assertEquals("deviceStartOrStop", device.getStringExtra("turnFrom"));

        // Lets pending main-looper work finish before the next card is clicked.
        waitFor(() -> true);
        tab.findViewById(R.id.cv_watch_scanner_fragment).performClick();
        Intent watch = next(main);
        assertEquals(CAPTURE, watch.getComponent().getClassName());
        assertEquals("扫码查看", watch.getStringExtra("turnFrom"));

        waitFor(() -> true);
        tab.findViewById(R.id.cv_sampling_scanner_fragment).performClick();
        waitForToast("此功能尚在开发中，敬请期待！");
        // The sampling card opens no screen.
        assertEquals(null, next(main));
    }

    @Test
    public void withoutTheCameraTheCardAsksForItAndARefusalSaysTheScanNeedsIt() {
        openMain();
        main.findViewById(R.id.rb_mainActivity_scanner).performClick();
        page(ScannerFragment.class).getView().findViewById(R.id.cv_watch_scanner_fragment).performClick();
        // The first requested permission must be the camera.
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // The system's permission dialog answers "deny" here.
        waitForToast("扫码功能需要开启这些权限，否则无法正常使用！");
        assertEquals(null, next(main));
    }
}
