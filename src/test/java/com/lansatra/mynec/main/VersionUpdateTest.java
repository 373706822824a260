/*
 * Checks the update path that the main screen's version check starts. newVersion puts a version 2
 * record on the server before openMain, and prompt waits for the resulting VersionUpdateDialog.
 * signatures makes the package manager report one signature for the installed app and one for the
 * downloaded file at NECdata/NEC.apk. Confirming downloads the package and, when the two
 * signatures match, starts the installer and finishes main. Declining closes an optional prompt
 * but ends the process on a forced one, which is caught here through a SecurityManager.
 */
package com.lansatra.mynec.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lansatra.mynec.R;
import com.lansatra.mynec.b.EmptyModel;
import com.lansatra.mynec.dialog.VersionUpdateDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.zip.ZipFile;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A newer version on the server prompts, downloads the package and hands it to the installer. */
public class VersionUpdateTest extends MainTestBase {

    /**
     * Signature given to the installed app, and also to the download in the matching case.
     */
    private static final Signature OURS = new Signature("3082010a0282010100c0ffee");
    /**
     * Where the download is saved, and the path the archive info is registered under.
     */
    private final File apk = new File(Environment.getExternalStorageDirectory(), "NECdata/NEC.apk");

    /** Puts version 2 on the server: newer than the installed versionCode 1. */
    private static JsonObject newVersion(boolean forced) {
        JsonObject v = new JsonObject();
        v.addProperty("versionNo", "2");
        v.addProperty("context", "修复若干问题");
        v.addProperty("isImposed", forced);
        v.addProperty("path", "/appVersionController/download/NEC_2.apk");
        // Returns the stored record so a test can switch isImposed later.
        return server.store.insert("appVersions", v, null);
    }

    private VersionUpdateDialog prompt() {
        // Waits for both the dialog type and its showing state, since an earlier dialog may still
        // be the latest one.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog && ShadowDialog.getLatestDialog().isShowing());
        return (VersionUpdateDialog) ShadowDialog.getLatestDialog();
    }

    /** The installed app and the downloaded file as the device's package manager reads them. */
    private void signatures(Signature downloaded) {
        PackageManager pm = main.getPackageManager();
        // getInternalMutablePackageInfo changes the installed package's own info in place.
        shadowOf(pm).getInternalMutablePackageInfo(main.getPackageName()).signatures = new Signature[]{OURS};
        PackageInfo archive = new PackageInfo();
        archive.packageName = main.getPackageName();
        archive.signatures = new Signature[]{downloaded};
        // Archive info registered for the download's absolute path is what the package manager
        // returns when the app reads the downloaded file's signatures.
        shadowOf(pm).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        newVersion(false);
        openMain();
        VersionUpdateDialog dialog = prompt();
        assertEquals("最新版本：1.2.", text(dialog.findViewById(R.id.version_name)));
        assertEquals("修复若干问题", ((ListView) dialog.findViewById(R.id.lv_listview)).getAdapter().getItem(0));
        signatures(OURS);

        // With matching signatures, the install intent is the next activity started.
        dialog.findViewById(R.id.sure).performClick();
        Intent install = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.lansatra.mynec.fileprovider", install.getData().getAuthority());
        assertTrue(main.isFinishing());
        assertEquals("android", server.received("/appVersionController/download/NEC_2.apk").get(0).param("mobile"));
        // The downloaded file is a zip whose version.txt names the package and version 2, so the
        // server's package was written to disk.
        try (ZipFile zip = new ZipFile(apk)) {
            String content = new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(content.startsWith("com.lansatra.mynec 2"));
        }
    }

    @Test
    public void aPackageSignedByOthersIsNotInstalled() {
        newVersion(false);
        openMain();
        // A different signature for the download: the file is still kept, main still finishes, but
        // no ACTION_VIEW install is started.
        signatures(new Signature("3082010a0282010100bad0"));
        prompt().findViewById(R.id.sure).performClick();
        waitFor(() -> main.isFinishing());
        assertTrue(apk.exists());
        Intent last = shadowOf(main).getNextStartedActivity();
        assertTrue(last == null || !Intent.ACTION_VIEW.equals(last.getAction()));
    }

    @Test
    public void decliningClosesThePromptButAForcedUpdateExits() {
        JsonObject version = newVersion(false);
        openMain();
        VersionUpdateDialog optional = prompt();
        optional.findViewById(R.id.cancel).performClick();
        assertFalse(optional.isShowing());
        assertFalse(main.isFinishing());

        // forced now; a status change elsewhere (EmptyModel) checks again
        version.addProperty("isImposed", true);
        // Posting EmptyModel triggers another version check, now answered with the forced record.
        EventBus.getDefault().post(new EmptyModel());
        // Waits for a new dialog instance, since the declined optional dialog stays the latest
        // until another one appears.
        waitFor(() -> ShadowDialog.getLatestDialog() != optional && ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog);
        VersionUpdateDialog forced = prompt();
        assertNotSame(optional, forced);
        SecurityManager before = System.getSecurityManager();
        // Both checkPermission overrides allow everything, so installing the manager and the rest
        // of the run go on as before. Only checkExit throws, which turns System.exit into a
        // catchable exception carrying its status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCalled(status);
            }
        });
        try {
            forced.findViewById(R.id.cancel).performClick();
            fail("a declined forced update must end the app");
        } catch (ExitCalled exit) {
            assertEquals(0, exit.status);
        } finally {
            // Restored in finally so later tests in the same JVM run without the exit trap.
            System.setSecurityManager(before);
        }
    }

    /**
     * Extends SecurityException, the unchecked type that checkExit is declared to throw, so it
     * passes out of System.exit.
     */
    private static final class ExitCalled extends SecurityException {
        final int status;

        ExitCalled(int status) {
            this.status = status;
        }
    }

    /**
     * Local overload for a plain View, used on the dialog's views instead of the base class's
     * helpers.
     */
    private static String text(android.view.View view) {
        return ((android.widget.TextView) view).getText().toString();
    }
}
