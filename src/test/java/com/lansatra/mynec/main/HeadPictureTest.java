/*
 * Checks the head picture change from both of its sources. A tap on the drawer's head image opens
 * a dialog, and the chosen row starts either a gallery pick with request code 1 or the camera with
 * request code 2. That result leads to the crop screen with request code 3, whose bitmap is saved
 * to external storage and uploaded. choose and crop answer these two steps in order through main's
 * shadow, so each test calls choose, delivers the first result, then calls crop.
 */
package com.lansatra.mynec.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.lansatra.mynec.R;
import com.lansatra.mynec.config.ApiUrls;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The head picture: camera or gallery, then crop, then saved and uploaded. */
public class HeadPictureTest extends MainTestBase {

    /** Taps a row of the photo dialog that the head picture opens, and returns what it started. */
    private IntentForResult choose(int row) {
        // The dialog must be the latest one and showing. Its row is clicked directly, and the
        // started-for-result intent is popped from main's shadow queue.
        click(main, R.id.iv_left_menu_head);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(row).performClick();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /** Answers the crop screen that a picked or shot picture goes to with the cropped bitmap. */
    private void crop(Uri picture, Bitmap cropped) {
        // The crop request is the next started-for-result intent after the first answer, so crop
        // must run only after the pick or shot result has been delivered.
        IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picture, crop.intent.getData());
        assertEquals(3, crop.requestCode);
        // The cropped bitmap goes back to main as the data extra of the result intent.
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
    }

    @Test
    public void aGalleryPictureIsCroppedSavedAndUploaded() throws Exception {
        openMain();
        IntentForResult pick = choose(R.id.ll_select_from_photos);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(1, pick.requestCode);
        // A media-store content URI; crop checks that it is passed on unchanged as the crop input.
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // A single flat colour keeps the saved file small, so the server accepts the upload.
        cropped.eraseColor(Color.rgb(30, 136, 229));
        crop(picture, cropped);

        waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        File saved = new File(Environment.getExternalStorageDirectory(), "paixun/nec_head.jpg");
        byte[] sent = server.received("/appperson/updateUserHeadPicture").get(0).files("pictures").get(0).bytes;
        // The uploaded bytes equal the saved paixun/nec_head.jpg, so the upload sends exactly what
        // was written to disk.
        assertArrayEquals(Files.readAllBytes(saved.toPath()), sent);
        assertEquals("1001", server.received("/appperson/updateUserHeadPicture").get(0).param("userno"));
        // the new picture is the user's head picture on the server, where the menu's Glide load finds it
        String headUrl = user("zhangsan").get("headUrl").getAsString();
        // Fetches the stored image with a separate client from imageUploadUrl plus the headUrl the
        // server recorded. Try-with-resources closes the response.
        try (Response image = new OkHttpClient().newCall(new Request.Builder().url(ApiUrls.imageUploadUrl + headUrl).build()).execute()) {
            assertArrayEquals(sent, image.body().bytes());
        }
        // An intrinsic width of 200 matches the cropped bitmap, which shows the menu now displays
        // the new picture.
        assertEquals(200, ((ImageView) main.findViewById(R.id.iv_left_menu_head)).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void aPictureTheServerRefusesIsReportedAsAFailedUpload() {
        openMain();
        // Kept so the end of the test can prove that a failed upload leaves the menu image
        // unchanged.
        Drawable before = ((ImageView) main.findViewById(R.id.iv_left_menu_head)).getDrawable();
        IntentForResult shot = choose(R.id.ll_take_photo);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        assertEquals(2, shot.requestCode);
        Uri photo = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes to a file-provider URI, which later becomes the crop input. No data
        // intent comes back, hence the null result data.
        assertEquals("com.lansatra.mynec.fileprovider", photo.getAuthority());
        shadowOf(main).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // a large picture of noise: over the server's upload limit
        Bitmap cropped = Bitmap.createBitmap(1200, 1200, Bitmap.Config.ARGB_8888);
        int[] noise = new int[1200 * 1200];
        // A fixed seed makes the noise repeatable. Random RGB with full alpha barely compresses,
        // so 1200 by 1200 pixels give a file over 1024 * 1024 bytes, as checked below.
        Random random = new Random(7);
        for (int i = 0; i < noise.length; i++) noise[i] = 0xFF000000 | random.nextInt(0x1000000);
        cropped.setPixels(noise, 0, 1200, 0, 0, 1200, 1200);
        crop(photo, cropped);

        waitFor(() -> "头像上传失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.received("/appperson/updateUserHeadPicture").get(0).files("pictures").get(0).bytes.length > 1024 * 1024);
        // After the refused upload, the server record's headUrl is still empty.
        assertEquals("", user("zhangsan").get("headUrl").getAsString());
        assertSame(before, ((ImageView) main.findViewById(R.id.iv_left_menu_head)).getDrawable());
    }
}
