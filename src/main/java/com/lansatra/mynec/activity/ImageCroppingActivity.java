/*
 * Opens the image at the path in the "url" extra, scales it to the display size and shows it.
 * Dragging a finger draws red 5-pixel lines onto it. Confirm writes the drawn bitmap back over the
 * same file as JPEG and finishes with RESULT_OK. Cancel recycles the bitmap and finishes with
 * RESULT_OK, leaving the file unchanged. The bitmap, canvas and paint fields are shared by the
 * touch listener and both buttons, and downX and downY hold the last touched point between move
 * events.
 */
package com.lansatra.mynec.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.lansatra.mynec.R;
import com.lansatra.mynec.base.BaseActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片裁减
 *
 */
public class ImageCroppingActivity extends BaseActivity {
    private ImageView imageView;
    private Button determineButton;
    private Button cancelButton;

    private String imagePath;

    private Bitmap bitmap;
    private Canvas canvas;
    private Paint paint;
    private float downX;
    private float downY;

    @Override
    public int getLayoutId() {
        // The fullscreen window flag is set while the layout id is being supplied.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        return R.layout.activity_iamge_cropping;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        // Used both as the source to decode and, later, as the file that confirm overwrites.
        imagePath = getIntent().getStringExtra("url");
        imageView = (ImageView) findViewById(R.id.iv_cropping_pictrue);
        cancelButton = (Button) findViewById(R.id.btn_cropping_cancel);
        determineButton = (Button) findViewById(R.id.btn_cropping_determine);

        // Runs after the three views are found, because its listeners and setImageBitmap use them.
        setupCropping();
    }

    private void setupCropping() {
        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // The display size in pixels is the size the image is stretched to in scaleBitmap.
        final int width = windowManager.getDefaultDisplay().getWidth();
        final int height = windowManager.getDefaultDisplay().getHeight();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(imagePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // If the file could not be opened, fis is null and decoding yields no bitmap, so the
        // activity finishes without a result.
        bitmap = BitmapFactory.decodeStream(fis);
        if (bitmap == null) {
            finish();
            return;
        }
        // The decoded bitmap is replaced by an ARGB_8888 mutable copy.
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        final File file = new File(imagePath);
        // The listener reads the bitmap field when clicked, and by then that field holds the
        // scaled bitmap with the drawn lines. JPEG quality 100 is the highest setting. An I/O
        // error is only printed, and the activity still returns RESULT_OK.
        determineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //**转存图片**
                BufferedOutputStream outputStream = null;
                try {
                    outputStream = new BufferedOutputStream(new FileOutputStream(file));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }


        });
        // The result carries an empty Intent, the same as confirm, so the caller receives
        // RESULT_OK either way.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmap.recycle();
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // The displayed and saved bitmap is the display-sized version. Drawing on the canvas below
        // changes this same bitmap.
        bitmap = scaleBitmap(bitmap, width, height);
        canvas = new Canvas(bitmap);
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStrokeWidth(5);

        canvas.drawBitmap(bitmap, new Matrix(), paint);
        imageView.setImageBitmap(bitmap);
        // Raw screen coordinates are drawn straight onto the display-sized bitmap. ACTION_DOWN
        // stores the start point. Each ACTION_MOVE draws a segment from the last point to the new
        // one, makes the new point the last point, and resets the image so the ImageView redraws.
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float stopX = event.getRawX();
                        float stopY = event.getRawY();
                        System.out.println("====stopX = " + stopX + ",stopY =" + stopY);
                        canvas.drawLine(downX, downY, stopX, stopY, paint);
                        downX = stopX;
                        downY = stopY;
                        imageView.setImageBitmap(bitmap);
                        break;
                    default:
                        break;
                }
                // Returning true consumes ACTION_DOWN, which the view needs in order to receive
                // the following ACTION_MOVE events.
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a decode failure, where setupCropping finished early and bitmap
        // stayed null.
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * 缩放图片
     */
    private Bitmap scaleBitmap(Bitmap image, int screenWidth, int screenHeight) {

        Matrix matrix = null;
        Bitmap bitMap = null;

        if (image != null) {
            int w = image.getWidth();
            int h = image.getHeight();
            matrix = new Matrix();
            matrix.postScale((float) screenWidth / w, (float) screenHeight / h);
            bitMap = Bitmap.createBitmap(image, 0, 0, w, h, matrix, true);

        }

        return bitMap;

    }
}
