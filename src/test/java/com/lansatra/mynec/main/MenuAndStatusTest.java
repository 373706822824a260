/*
 * Checks that the main screen fills its side menu with name, station and work state, loads the
 * head picture, and runs one version check when it opens. Each test seeds the user record on the
 * server field through user(...) and may grant runtime permissions before it calls openMain. It
 * then reads menu views with text(...) and counts the requests the server received. In the first
 * test, the record is changed after opening and the drawer is opened, which shows that the state
 * is fetched again but the version is not. The other tests stop location for an off-duty status
 * and count home-page fragments after a recreate.
 */
package com.lansatra.mynec.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.google.gson.JsonObject;
import com.lansatra.mynec.R;
import com.lansatra.mynec.config.MyApplication;
import com.lansatra.mynec.dialog.VersionUpdateDialog;
import com.lansatra.mynec.fragment.HomePageFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The menu and work-state load on opening and when the drawer opens. */
public class MenuAndStatusTest extends MainTestBase {

    @Test
    public void menuAndStatusLoadOnOpeningAndWhenTheDrawerOpens() {
        Application app = RuntimeEnvironment.getApplication();
        // All six permissions are granted before openMain so that location may start. The off-duty
        // test grants the same set, so only the status differs between the two.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        // Puts an image record in the server's images store under the same path the user's headUrl
        // names, so the head-picture request the menu makes can be answered.
        JsonObject head = new JsonObject();
        head.addProperty("path", "head/1001_0.png");
        head.addProperty("contentType", "image/png");
        head.addProperty("base64", "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
        server.store.insert("images", head, null);
        // headUrl must match the stored path. The client asks for it under
        // /uploadFiles/uploadImgs/ followed by this path, which is what the wait below looks for.
        user("zhangsan").addProperty("headUrl", "head/1001_0.png");
        openMain();

        // These reads come with no wait, so the first menu load has to have finished by the time
        // openMain returns.
        assertEquals("张三", text(R.id.tv_left_menu_name));
        assertEquals("东区物业服务站", text(R.id.tv_left_menu_station));
        assertEquals("上班", text(R.id.tv_left_menu_work_state));
        // The state request carries the user's station id, here 1. It is the first of the two
        // state requests this test expects.
        assertEquals("1", server.received("/appperson/state").get(0).param("stationId"));
        // the head picture is loaded from the server's images
        waitFor(() -> !server.received("/uploadFiles/uploadImgs/head/1001_0.png").isEmpty());
        // the version on the server is the installed one: no update prompt
        waitFor(() -> server.received("/appVersionController/last/android").size() == 1);
        // getLatestDialog may return null. instanceof then yields false, so the check passes when
        // no dialog opened and also when a dialog of some other kind did.
        assertFalse(ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog);
        // status 空闲 with every permission held: location is on
        assertTrue(MyApplication.locationClient.isStarted());

        // on leave now; opening the drawer reloads the menu (without a second version check)
        user("zhangsan").addProperty("personStatus", "2");
        // Tapping the title bar's left icon is what opens the drawer, and opening it is what
        // triggers the reload.
        main.findViewById(R.id.iv_left_icon_title_bar).performClick();
        settle();
        waitFor(() -> ((DrawerLayout) main.findViewById(R.id.drawer_main_layout)).isDrawerOpen(Gravity.START));
        // The text changes only after a second /appperson/state request, which the next assert
        // counts. personStatus 2 must show as 请假.
        waitFor(() -> "请假".equals(text(R.id.tv_left_menu_work_state)));
        assertEquals(2, server.received("/appperson/state").size());
        // The count is still one, because opening the drawer repeats the state load but not the
        // version request.
        assertEquals(1, server.received("/appVersionController/last/android").size());
    }

    @Test
    public void anOffDutyStatusTurnsLocationOff() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        // Location is started first, so its being stopped afterwards can only come from the
        // off-duty status set below.
        MyApplication.locationClient.start();
        user("zhangsan").addProperty("status", "下班");
        // With status 下班 and personStatus 3, the menu must show 下班, location must end stopped, and
        // locationReady must be cleared.
        user("zhangsan").addProperty("personStatus", "3");
        openMain();
        assertEquals("下班", text(R.id.tv_left_menu_work_state));
        assertFalse(MyApplication.locationClient.isStarted());
        assertFalse(MyApplication.locationReady);
    }

    @Test
    public void aRecreatedMainScreenShowsItsHomePageOnce() {
        openMain();
        // recreate() replaces the activity instance, so main has to be fetched again from the
        // controller before it is inspected.
        mainController.recreate();
        main = mainController.get();
        waitFor(() -> true);
        // Counting every HomePageFragment catches a second home page added on top of the one
        // restored from saved state. Exactly one must exist, and the fragment tagged 0 must be
        // visible.
        long homes = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomePageFragment).count();
        assertEquals(1, homes);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("0").isVisible());
    }
}
