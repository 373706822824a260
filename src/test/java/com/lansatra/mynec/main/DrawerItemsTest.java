/*
 * Drives the main screen's side drawer through its rows and checks what each one leads to. The
 * rows cover the profile filled from the server's user record, the password change with its local
 * checks and server refusals, the cache cleaner's size and deletion, the account switch back to
 * login, and the double back press that exits. Each test starts from openMain, taps a row on main,
 * and builds the next screen from the intent nextStarted returns, so that intent must be taken
 * before the screen is built. Server state is read and changed through user and server between
 * steps.
 */
package com.lansatra.mynec.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.ChangePasswordActivity;
import com.lansatra.mynec.activity.CleanCacheActivity;
import com.lansatra.mynec.activity.LoginActivity;
import com.lansatra.mynec.activity.MainActivity;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.javaBean.PersonInfoActivity;
import com.lansatra.mynec.network.HttpUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.stream.Stream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The drawer's items: profile, password, cache, switch account, and back twice to leave. */
public class DrawerItemsTest extends MainTestBase {

    @Test
    public void theProfileShowsTheUsersDataAndItsBackIconCloses() {
        openMain();
        click(main, R.id.rl_main_draw_person_info_data);
        // Building the activity from the captured intent is what runs it, and setup takes it
        // through create, start and resume. The profile rows are waited for through the login name
        // before the other fields are read.
        PersonInfoActivity profile = Robolectric.buildActivity(PersonInfoActivity.class, nextStarted(main)).setup().get();
        waitFor(() -> "zhangsan".equals(text(profile, R.id.tv_person_data_loginname)));
        assertEquals("张三", text(profile, R.id.tv_person_data_username));
        assertEquals("站点主管", text(profile, R.id.tv_person_data_work));
        assertEquals("021-58881001", text(profile, R.id.tv_person_data_tel));
        assertEquals("13800001001", text(profile, R.id.tv_person_data_phone));
        assertEquals("zhangsan@example.com", text(profile, R.id.tv_person_data_email));
        // the rows are not edited here: the staff office changes them
        while (shadowOf(profile).getNextStartedActivity() != null) {
            // earlier starts (the permission request)
        }
        profile.findViewById(R.id.rl_tel).performClick();
        assertEquals("修改个人资料请联系工作人员！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(profile).getNextStartedActivity());
        // the back icon closes it
        click(profile, R.id.iv_left_icon_title_bar);
        assertTrue(profile.isFinishing());
    }

    /**
     * Fills the three password fields and presses the update button. The same screen is reused
     * across calls, so each call overwrites the previous entries.
     */
    private static void change(ChangePasswordActivity screen, String old, String now, String again) {
        ((EditText) screen.findViewById(R.id.et_old_pwd_change_pwd)).setText(old);
        ((EditText) screen.findViewById(R.id.et_new_pwd_change_pwd)).setText(now);
        ((EditText) screen.findViewById(R.id.et_new_again_pwd_change_pwd)).setText(again);
        click(screen, R.id.bt_update_pwd);
    }

    @Test
    public void thePasswordIsChangedThenTheUserLogsInAgain() {
        openMain();
        click(main, R.id.rl_main_draw_change_password);
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class, nextStarted(main)).setup().get();
        // 123456 is zhangsan's stored password, as the refused case below confirms. abc123 has six
        // characters with both letters and digits, so it passes the local rules.
        change(screen, "123456", "abc123", "abc123");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        // The server record already holds the new password while the confirmation dialog is
        // showing, before its button is pressed.
        assertEquals("abc123", user("zhangsan").get("password").getAsString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        started(LoginActivity.class);
        // Confirming clears the stored JSession, so the login below must authenticate again, this
        // time with the new password.
        assertEquals("", PreferenceHelper.getString2(screen, "JSession"));

        loginScreen("zhangsan", "abc123");
        started(MainActivity.class);
    }

    @Test
    public void aWrongOldPasswordOrAWeakNewOneIsRefused() {
        openMain();
        click(main, R.id.rl_main_draw_change_password);
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class, nextStarted(main)).setup().get();
        // abc has three characters, so the length rule fails. abcdef then has six characters but
        // no digit, so the mixed-characters rule fails. Both errors land on the new-password
        // layout.
        change(screen, "123456", "abc", "abc");
        assertEquals("密码不能小于6位", ((TextInputLayout) screen.findViewById(R.id.tl_new_pwd_change_pwd)).getError());
        change(screen, "123456", "abcdef", "abcdef");
        assertEquals("密码必须同时包含数字和字母", ((TextInputLayout) screen.findViewById(R.id.tl_new_pwd_change_pwd)).getError());
        // Neither refused attempt reached the server, because the local checks run before any
        // request is sent.
        assertTrue(server.received("/appperson/updatePassword").isEmpty());

        // 000000 passes the local rules but not the server's comparison, so the stored password
        // stays 123456.
        change(screen, "000000", "abc123", "abc123");
        waitFor(() -> "修改失败,原始密码错误！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("123456", user("zhangsan").get("password").getAsString());
        // the new password equal to the old one
        user("zhangsan").addProperty("password", "abc123");
        change(screen, "abc123", "abc123", "abc123");
        waitFor(() -> "修改失败,与原始密码相同！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cleaningEmptiesTheCaches() throws IOException {
        // Marks external storage as mounted before the main screen opens, so the external cache
        // folder can hold a test file too.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        openMain();
        File cached = new File(main.getCacheDir(), "old.tmp");
        // Puts 4096 bytes here and 2048 in the external cache, giving 6144 bytes of known files on
        // top of whatever the HTTP cache holds.
        Files.write(cached.toPath(), new byte[4096]);
        File external = new File(main.getExternalCacheDir(), "old.jpg");
        Files.write(external.toPath(), new byte[2048]);
        okhttp3.Dispatcher calls = HttpUtils.HttpUtilsBuilder.getInstance(main).build().getClient().dispatcher();
        // Waits until the shared client has no running or queued calls, so the HTTP cache stops
        // changing and the size computed below matches what the clean screen measures.
        waitFor(() -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0);
        click(main, R.id.rl_main_draw_clean_cache);
        CleanCacheActivity screen = Robolectric.buildActivity(CleanCacheActivity.class, nextStarted(main)).setup().get();
        // what the two folders hold: these files and the app's HTTP cache
        String size = String.format(Locale.ROOT, "%.2fKB", (contents(main.getCacheDir()) + contents(main.getExternalCacheDir())) / 1024.0);
        assertEquals(size, text(screen, R.id.paixun_cache));
        assertTrue(text(screen, R.id.store_space).length() > 0);
        assertTrue(text(screen, R.id.rest_space).length() > 0);

        // One tap deletes the files in both folders, resets the shown size to 0KB and reports the
        // size from before in finish_clean.
        click(screen, R.id.one_clean);
        assertFalse(cached.exists());
        assertFalse(external.exists());
        assertEquals("0KB", text(screen, R.id.paixun_cache));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.finish_clean).getVisibility());
        assertEquals("已清理缓存" + size, text(screen, R.id.finish_clean));
        assertEquals("清理完成！", ShadowToast.getTextOfLatestToast());
    }

    /** The bytes of the files in a folder and its subfolders. */
    private static long contents(File folder) throws IOException {
        // Files.walk includes the folder itself and every subfolder, and the isFile filter keeps
        // only regular files. Try-with-resources closes the stream, which holds open directory
        // handles.
        try (Stream<Path> files = Files.walk(folder.toPath())) {
            return files.map(Path::toFile).filter(File::isFile).mapToLong(File::length).sum();
        }
    }

    @Test
    public void switchingAccountReturnsToLogin() {
        openMain();
        click(main, R.id.rl_left_menu_item_swich_account);
        Intent login = started(LoginActivity.class);
        // CLEAR_TASK means the login screen replaces the whole back stack instead of sitting above
        // main.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(main.isFinishing());
        assertEquals("", PreferenceHelper.getString2(main, "JSession"));
    }

    @Test
    public void backTwiceLeaves() {
        openMain();
        // The first back press only shows a hint toast and leaves main running. The second press,
        // sent right after, finishes it.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
