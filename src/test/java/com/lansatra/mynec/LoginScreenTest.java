/*
 * Checks the login screen as the app opens it. The manifest's launcher intent must name
 * LoginActivity, and that screen shows a version label. Credentials remembered in preferences must
 * be filled in when the screen is created.
 */
package com.lansatra.mynec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lansatra.mynec.activity.LoginActivity;
import com.lansatra.mynec.config.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class LoginScreenTest extends AppTest {

    @Test
    public void launcherOpensOnLoginScreenShowingVersion() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lansatra.mynec");
        // Fails here if the manifest's launcher entry points to any other activity.
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        TextView version = activity.findViewById(R.id.tv_app_version);
        // Only the suffix is checked, so any text before the version is allowed.
        assertTrue(version.getText().toString().endsWith("v1.0"));
    }

    @Test
    public void rememberedLoginFillsNameAndPassword() {
        // The preferences are written before the activity is built, so they are already in place
        // when setup() creates the screen.
        android.content.Context context = RuntimeEnvironment.getApplication();
        PreferenceHelper.saveBoolean(context, "isSaveUserLogin", true);
        PreferenceHelper.saveString(context, "saveUserName", "zhangsan");
        PreferenceHelper.saveString(context, "saveUserPwd", "123456");
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        assertEquals("zhangsan", ((EditText) activity.findViewById(R.id.et_login_username)).getText().toString());
        assertEquals("123456", ((EditText) activity.findViewById(R.id.et_login_password)).getText().toString());
        // The remember box is expected to be checked because isSaveUserLogin was saved as true.
        assertTrue(((CheckBox) activity.findViewById(R.id.ck_remember_password)).isChecked());
    }
}
