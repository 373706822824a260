/*
 * Tests three photo screens against a fake media album and real image files. Album answers image
 * queries with the paths the test puts in its static field, so the album screen lists exactly
 * those files. The first test picks two photos from an order's wait screen, previews and confirms
 * them, and passes each result back until the wait screen's grid holds them. The second feeds an
 * album answer to the standalone pick screen. The third draws a stroke on a photo and reads the
 * saved file back.
 */
package com.lansatra.mynec.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.GridView;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.ImageCroppingActivity;
import com.lansatra.mynec.activity.PickPhotoActivity;
import com.lansatra.mynec.activity.PreviewActivity;
import com.lansatra.mynec.activity.SelectPhotosActivity;
import com.lansatra.mynec.activity.homefuntions.ordermanager.activity.OrderDetailActivity;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.WaitWorkActivity;

import org.junit.Test;

import java.io.FileInputStream;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

/** The photo screens: the album picker with its preview, the photo grid screen, drawing on a photo. */
public class PhotoScreensTest extends OrdersTestBase {

    /** The phone's album: the images MediaStore lists. */
    public static class Album extends ContentProvider {
        /**
         * This field is static, so each test sets it before registering the provider, and it keeps
         * its last value across tests. The default empty array gives an album with no rows.
         */
        static String[] paths = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query gets one row per path in a single DATA column, whatever the URI,
            // projection, selection or sort.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String p : paths) cursor.addRow(new Object[]{p});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/*";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void albumPicksArePreviewedAndConfirmedIntoTheScreen() {
        Album.paths = new String[]{photo("a.png"), photo("b.png"), photo("c.png")};
        // Registering under MediaStore's authority routes the app's image queries to Album.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Album());
        OrderDetailActivity detail = openDetail(3);
        click(detail, R.id.bt_item_order_detail_wait);
        WaitWorkActivity wait = next(detail);
        pickFromAlbum(wait, R.id.wait_work_gridView1);
        SelectPhotosActivity album = next(wait);
        GridView grid = album.findViewById(R.id.gv_select_photos);
        assertEquals(3, grid.getAdapter().getCount());
        tap(grid, 0);
        tap(grid, 2);
        click(album, R.id.tv_select_photos_preview);
        PreviewActivity preview = next(album);
        // The label counts the two picks, cells 0 and 2.
        assertEquals("确定(2)", text(preview, R.id.bt_preview_submit));
        assertEquals(2, ((ViewPager) preview.findViewById(R.id.vp_preview)).getAdapter().getCount());
        click(preview, R.id.bt_preview_submit);
        // Robolectric does not pass results between activities, so each finished screen's result
        // is handed to the screen that started it.
        deliverResult(album, preview);
        assertTrue(album.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        deliverResult(wait, album);
        // The two confirmed photos plus the add tile.
        assertEquals(3, ((GridView) wait.findViewById(R.id.wait_work_gridView1)).getAdapter().getCount());
    }

    @Test
    public void pickPhotoScreenAddsAlbumPicksToItsGrid() {
        PickPhotoActivity pick = Robolectric.buildActivity(PickPhotoActivity.class).setup().get();
        GridView grid = pick.findViewById(R.id.gv_photo);
        assertEquals(1, grid.getAdapter().getCount()); // the add tile
        pickFromAlbum(pick, R.id.gv_photo);
        // Two answered photos plus the add tile make 3.
        answerAlbum(pick, photo("x.png"), photo("y.png"));
        assertEquals(3, grid.getAdapter().getCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drawingOnAPhotoSavesTheStrokeIntoIt() throws Exception {
        String path = photo("draw.png");
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("url", path);
        ImageCroppingActivity crop = Robolectric.buildActivity(ImageCroppingActivity.class, intent).setup().get();
        long t = SystemClock.uptimeMillis();
        android.view.View image = crop.findViewById(R.id.iv_cropping_pictrue);
        // A down at (20,20), a move to (120,120) and an up there make one diagonal stroke, all
        // stamped with the same time.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 120}, {MotionEvent.ACTION_UP, 120}}) {
            MotionEvent e = MotionEvent.obtain(t, t, step[0], step[1], step[1], 0);
            image.dispatchTouchEvent(e);
            e.recycle();
        }
        click(crop, R.id.btn_cropping_determine);
        assertTrue(crop.isFinishing());
        Bitmap saved;
        try (FileInputStream in = new FileInputStream(path)) {
            saved = BitmapFactory.decodeStream(in);
        }
        // (70,70) is the midpoint of the stroke if view and bitmap coordinates match. The pixel
        // near the bottom-left corner lies far from the diagonal and must keep the photo's strong
        // blue.
        int stroke = saved.getPixel(70, 70);
        assertTrue(Color.red(stroke) > 200 && Color.blue(stroke) < 80);
        int untouched = saved.getPixel(10, saved.getHeight() - 10);
        assertTrue(Color.blue(untouched) > 150);
    }
}
