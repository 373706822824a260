package com.lansatra.mynec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.lansatra.mynec.activity.LoginActivity;
import com.lansatra.mynec.activity.MainActivity;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.sql.StationInformation;
import com.lansatra.mynec.sql.UserInformationBean;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loginStoresUserStationsAndSessionThenOpensMain() {
        MainActivity main = login();
        assertNotNull(main);
        UserInformationBean user = DataSupport.where("loginName = ?", "zhangsan").findFirst(UserInformationBean.class);
        assertEquals("1001", user.getUserNo());
        assertEquals(2, DataSupport.findAll(StationInformation.class).size());
        assertEquals("1", PreferenceHelper.getString2(context, "stationId"));
        assertEquals("1001", PreferenceHelper.getString2(context, "userNo"));
        assertEquals(user.getSession(), PreferenceHelper.getString2(context, "JSession"));
        // The stored session has the form JSESSIONID=<id>. Stripping that prefix gives the id the
        // server keys its sessions by, and that session must belong to zhangsan.
        assertEquals("zhangsan", server.userOf(user.getSession().substring("JSESSIONID=".length())).get("loginName").getAsString());
    }

    @Test
    public void wrongPasswordKeepsLoginScreenAndSaysSo() {
        LoginActivity login = loginScreen("zhangsan", "wrong");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(context.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertNull(DataSupport.where("loginName = ?", "zhangsan").findFirst(UserInformationBean.class));
    }

    @Test
    public void offlineLoginUsesTheUserStoredByAnEarlierLogin() {
        login();
        // Counts the login requests made so far, so the offline login can be shown to send none.
        int logins = server.received("/applogin/login_login").size();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see itself as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        LoginActivity login = loginScreen("zhangsan", "123456");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The count is unchanged, so the offline login was served from the stored user, not the
        // server.
        assertEquals(logins, server.received("/applogin/login_login").size());
    }
}
