/*
 * Drives the second login and main screens, those of the activity.login and activity.main
 * packages. The test types lisi's credentials and taps login, then builds that package's
 * MainActivity from started(MainActivity.class). The menu must show lisi's name and state, and
 * tapping the state must change it on the server.
 */
package com.lansatra.mynec.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.login.activity.LoginActivity;
import com.lansatra.mynec.activity.main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The twin stack (activity/login, activity/main): login, then its main screen's menu and work state. */
public class TwinStackTest extends MainTestBase {

    @Test
    public void theTwinLoginOpensTheTwinMainScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_username)).setText("lisi");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
        login.findViewById(R.id.bt_do_login).performClick();
        // The twin main screen is built from what started(...) returns for MainActivity, which
        // ties it to the login click above.
        ActivityController<MainActivity> twin = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup();
        try {
            waitFor(() -> text(twin.get(), R.id.tv_left_menu_work_state).length() > 0);
            assertEquals("李四", text(twin.get(), R.id.tv_left_menu_name));
            assertEquals("请假", text(twin.get(), R.id.tv_left_menu_work_state));
            // The info request's mobile parameter carries the platform name android.
            assertEquals("android", server.received("/appperson/info").get(0).param("mobile"));
            // lisi is busy: a tap on the state ends it on the server.
            twin.get().findViewById(R.id.tv_left_menu_work_state).performClick();
            waitFor(() -> "空闲".equals(text(twin.get(), R.id.tv_left_menu_work_state)));
            assertEquals("空闲", user("lisi").get("status").getAsString());
        } finally {
            // The screen is torn down in finally, so a failed assertion does not leave it running
            // while later tests execute.
            twin.pause().stop().destroy();
        }
    }
}
