package com.lansatra.mynec;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.EditText;

import backend.BackendServer;

import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.activity.LoginActivity;
import com.lansatra.mynec.activity.MainActivity;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.request.HttpModel;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the app runs in Robolectric against the backend stand-in on 127.0.0.1,
 * which is started before any app class reads its address and reset before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Started once per test JVM and emptied by reset() before each test rather than restarted.
     */
    protected static final BackendServer server = BackendServer.start();

    @Before
    public void resetServer() throws Exception {
        server.reset();
        // ButterKnife turns clicks back on from a task on the main looper; a test that ends before
        // it runs would leave every later test's clicks ignored.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The field is static, so the target object is null.
        enabled.setBoolean(null, true);
        // HttpModel keeps the first context it is given and reads the session from it; in the app
        // that is one process, here each test has its own application.
        Field httpModel = HttpModel.class.getDeclaredField("instance");
        httpModel.setAccessible(true);
        httpModel.set(null, null);
        // Likewise HttpUtils keeps the first context, and the FileProvider an earlier test's folder.
        for (Field field : new Field[]{HttpUtils.class.getDeclaredField("instance"),
                HttpUtils.class.getDeclaredField("newInstance"),
                HttpUtils.HttpUtilsBuilder.class.getDeclaredField("instance")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
        Field providerCache = FileProvider.class.getDeclaredField("sCache");
        providerCache.setAccessible(true);
        ((Map<?, ?>) providerCache.get(null)).clear();
        // Screens of earlier tests were never destroyed and stay subscribed to the default bus.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With the field null, the next EventBus.getDefault() call builds a fresh bus with no
        // subscribers.
        bus.set(null, null);
    }

    /** Logs in on the launcher screen and opens the screen that the login starts (MainActivity). */
    protected static MainActivity login(String name, String password) {
        LoginActivity login = loginScreen(name, password);
        // The login reply is asynchronous, so this waits for the started intent. Peeking leaves
        // the intent in place for getNextStartedActivity below.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        // setup() takes the activity through create, start and resume with the intent the login
        // screen started.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** The seeded user zhangsan (manager of stations 1 and 2). */
    protected static MainActivity login() {
        return login("zhangsan", "123456");
    }

    /** Opens the login screen, fills in name and password and presses the login button. */
    protected static LoginActivity loginScreen(String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_username)).setText(name);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        // Returns without waiting for the reply; login() does the waiting.
        login.findViewById(R.id.bt_do_login).performClick();
        return login;
    }

    /** Runs the main looper until the condition holds; network replies arrive on other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // Deadline of 30 s. Each pass first runs everything posted to the main looper, then checks
        // the condition, then sleeps 20 ms so network threads can progress.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 30 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption is reported as a failed test.
                throw new AssertionError(e);
            }
        }
    }
}
