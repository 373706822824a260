package com.lansatra.mynec.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lansatra.mynec.AppTest;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Helpers of the main-screen tests: the main screen as the login opens it, and the server's rows. */
abstract class MainTestBase extends AppTest {

    protected ActivityController<MainActivity> mainController;
    protected MainActivity main;

    /**
     * Closes the main screen, so that it leaves EventBus and its receiver (both outlive a test:
     * a screen left open would still answer the next test's events).
     */
    @After
    public void closeMain() {
        // main is null when a test never opened it; an already destroyed screen is not destroyed
        // twice.
        if (mainController != null && !main.isDestroyed()) {
            mainController.pause().stop().destroy();
        }
    }

    /** Logs in as zhangsan (stations 1 and 2, userNo 1001) and waits until the drawer's menu has loaded. */
    protected MainActivity openMain() {
        Activity login = loginScreen("zhangsan", "123456");
        // The login starts the main screen only after the server answers, hence the wait.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        mainController = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        main = mainController.get();
        // A filled work state marks the end of the menu load.
        waitFor(() -> text(R.id.tv_left_menu_work_state).length() > 0);
        return main;
    }

    /** Lets the main screen's animations run to their end: a second of 16 ms frames, each drawn. */
    protected void settle() {
        // 60 frames of 16 ms make 960 ms. The bitmap only gives each draw pass a target, and
        // animations need those passes to advance.
        Bitmap frame = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            main.getWindow().getDecorView().draw(new Canvas(frame));
        }
    }

    /**
     * Taps a view of an activity, then lets the main looper run (ButterKnife ignores a second tap
     * until it has run).
     */
    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of a TextView of the main screen. */
    protected String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The text of a TextView of an activity. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The server's "users" row of a login name (the live row: changing it changes the server). */
    protected static JsonObject user(String loginName) {
        // Returns the row itself, not a copy: a change to it is what the server answers next.
        return server.store.find("users", "loginName", loginName);
    }

    /** The latest start of a screen of this class (from any screen or the app), once there is one. */
    protected static Intent started(Class<? extends Activity> screen) {
        List<Intent> seen = new ArrayList<>();
        waitFor(() -> {
            // Every start made so far is taken from the application's queue, so a screen started
            // before another cannot stay hidden behind it. Taken starts are gone for later calls.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) seen.add(i);
            return seen.stream().anyMatch(i -> i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName()));
        });
        // Returns the first matching start among those taken.
        return seen.stream().filter(i -> i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName()))
                .findFirst().get();
    }

    /** The next activity a screen started, once it did. */
    protected static Intent nextStarted(Activity activity) {
        // Peeks first, so the start is taken only once it exists.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
