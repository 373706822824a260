/*
 * Screen for reporting a work order as waiting for material: the user types a remark, attaches
 * photos from the camera or gallery, then confirms. Photo paths live in photoPaths after an empty
 * entry at index 0, and the grid, preview, delete and picker code all convert grid positions
 * against that list. Confirming starts UploadTask, which compresses the photos off the main thread
 * and then hands them to WorkOrderApi. The result comes back through uploadHandler, which returns
 * to the order list on success. The uploading and uploadCancelled flags, plus
 * ImageUtils.cancelled, coordinate back-key cancellation of each stage.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.work;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.daily_task.adapter.PhotoGridAdapter;
import com.lansatra.mynec.activity.SelectPhotosActivity;
import com.lansatra.mynec.activity.homefuntions.ordermanager.activity.OrderListActivity;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.order.LoadingDialogHelper;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.order.WorkOrderApi;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.RequestCanceller;
import com.lansatra.mynec.image.ImageUtils;
import com.lansatra.mynec.image.XmlCharUtils;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.view.MyNoScrollGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 待料工单界面
 */
public class WaitWorkActivity extends BaseActivity {
    @Bind(R.id.wait_work_gridView1)
    MyNoScrollGridView waitWorkGridView1;
    @Bind(R.id.wait_work_content_layout)
    LinearLayout waitWorkContentLayout;
    @Bind(R.id.wait_press_work_text)
    EditText waitPressWorkText;
    @Bind(R.id.tv_title_bar)
    TextView tvTitleBar;

    /**
     * Index 0 holds an empty string added in initData and real paths follow in the order they were
     * added, so the size is one more than the photo count.
     */
    private List<String> photoPaths;//选择的图片路径
    private int readStoragePermission;//读文件的权限
    private int writeStoragePermission;//写文件的权限
    private Dialog photoDialog;//选择图片方式的对话框，压缩时也用于显示等待框
    private PhotoGridAdapter photoAdapter;

    private int cameraPermission;//相机权限
    private final int requestCode = 1;

    private ArrayList<String> pendingPhotos = new ArrayList<>();

    /**
     * This and selectPhotoRequestCode serve both as activity-result codes and as permission
     * request codes, so onActivityResult and onRequestPermissionsResult branch on the same values.
     */
    private int takePhotoRequestCode = 1;

    private int selectPhotoRequestCode = 2;

    /**
     * Holds the file the camera is told to write to. onSaveInstanceState keeps it across
     * recreation because the camera result may reach a new instance of this activity.
     */
    private String cameraImagePath = "";

    private String workOrderId = "1";
    private String dispatchId = "1";

    private LoadingDialogHelper loadingDialogHelper = new LoadingDialogHelper();

    private UploadTask uploadTask;//图片异步压缩及上传任务
    /**
     * Set when the user backs out of the upload dialog, so uploadHandler shows the cancel toast
     * for the failure message that follows, then clears it.
     */
    private boolean uploadCancelled = false;

    //处于图片压缩或上传中
    private boolean uploading = false;

    private String stationId = "";

    private HttpUtils httpClient;//用于上传，也用于取消上传请求
    private Dialog uploadDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_waitwork;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        // Panning instead of resizing keeps the layout size fixed when the keyboard opens for the
        // remark.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The same client is passed to the upload request and to RequestCanceller, so a cancel
        // aims at this screen's upload.
        httpClient = HttpUtils.HttpUtilsBuilder.getInstance(this).setConnectTimeout(5000000L)
                .build();
        // Restored before initData runs, so a camera result delivered to a recreated activity
        // still has its file path.
        if (savedInstanceState != null) {
            cameraImagePath = savedInstanceState.getString("cameraImagePath", "");
        }
        initData();
        setListeners();
    }

    private void initData() {
        Intent intent = getIntent();
        // getStringExtra returns null for a missing key, so the "1" defaults are replaced even
        // when the caller sends no extras.
        workOrderId = intent.getStringExtra("WORKORDER_ID");
        dispatchId = intent.getStringExtra("DISPATCH_ID");
        stationId = intent.getStringExtra("STATIONID");

        photoPaths = new ArrayList<>();
        // The empty first entry keeps the list one longer than the photo count; the size checks
        // and the index arithmetic below depend on it.
        photoPaths.add("");
        photoAdapter = new PhotoGridAdapter(this, photoPaths, 1);
        waitWorkGridView1.setAdapter(photoAdapter);
        tvTitleBar.setText("待料");
        initPhotoDialog();
    }

    private void setListeners() {
        waitWorkGridView1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The last grid position opens the picker. A size above 5 means the empty entry
                // plus five photos (size 6), so the toast shows instead.
                if (position == parent.getCount() - 1) {//点击添加图片按钮时
                    if (photoPaths.size() > 5) {
                        Toast.makeText(WaitWorkActivity.this, "最多选择5张图片！", Toast.LENGTH_SHORT).show();
                    } else {
                        photoDialog.show();

                        // The rows are looked up and their listeners attached after show() on
                        // every tap, because photoDialog may have been rebuilt by initPhotoDialog
                        // since the last tap.
                        LinearLayout llTakePhoto = (LinearLayout) photoDialog.findViewById(R.id.ll_take_photo);
                        LinearLayout llSelectFromPhotos = (LinearLayout) photoDialog.findViewById(R.id.ll_select_from_photos);
                        LinearLayout llDialogCancel = (LinearLayout) photoDialog.findViewById(R.id.ll_dialog_cancel);
                        llTakePhoto.setOnClickListener(photoOptionClickListener);
                        llSelectFromPhotos.setOnClickListener(photoOptionClickListener);
                        llDialogCancel.setOnClickListener(photoOptionClickListener);
                    }

                } else {
                    // A long press on a photo offers removal, while a plain tap opens the preview.
                    showDeleteConfirm(position);
                }
                return true;
            }
        });

        waitWorkGridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == parent.getCount() - 1) {
                    if (photoPaths.size() > 5) {
                        Toast.makeText(WaitWorkActivity.this, "最多选择5张图片！", Toast.LENGTH_SHORT).show();
                    } else {
                        photoDialog.show();

                        LinearLayout llTakePhoto = (LinearLayout) photoDialog.findViewById(R.id.ll_take_photo);
                        LinearLayout llSelectFromPhotos = (LinearLayout) photoDialog.findViewById(R.id.ll_select_from_photos);
                        LinearLayout llDialogCancel = (LinearLayout) photoDialog.findViewById(R.id.ll_dialog_cancel);

                        llTakePhoto.setOnClickListener(photoOptionClickListener);
                        llSelectFromPhotos.setOnClickListener(photoOptionClickListener);
                        llDialogCancel.setOnClickListener(photoOptionClickListener);
                    }

                } else {
                    showImagePreview(photoPaths, position);
                }
            }
        });
    }

    public void showImagePreview(List<String> list, int position) {
        // Full-screen dialog whose pages each dismiss it when tapped.
        final Dialog dialog = new Dialog(WaitWorkActivity.this, R.style.Dialog_Fullscreen);
        ViewPager viewPager = new ViewPager(WaitWorkActivity.this);
        final List<View> imageViews = new ArrayList<>();
        // Walks backwards and stops before index 0, so the empty entry gets no page and page 0 is
        // the newest path. With size 4, pages 0, 1, 2 show indices 3, 2, 1, matching the grid
        // positions, which lets setCurrentItem(position) open the tapped photo.
        for (int i = list.size() - 1; i > 0; i--) {
            ImageView imageView = new ImageView(this);

            Glide.with(this).load(list.get(i)).placeholder(R.mipmap.default_photo).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            imageViews.add(imageView);
        }
        viewPager.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setContentView(viewPager);
        viewPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return imageViews == null ? 0 : imageViews.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == (View) arg1;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are the prebuilt views themselves, so the view is returned as the page key
                // and isViewFromObject matches it by identity.
                container.addView(imageViews.get(position));
                return imageViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView((View) object);
            }
        });

        viewPager.setCurrentItem(position);
        dialog.show();
    }

    private void openGallery() {
        Intent intent = new Intent(this, SelectPhotosActivity.class);
        // Sends the current list size, which counts the empty entry as well as the photos.
        intent.putExtra("haveSelect", photoPaths.size());
        startActivityForResult(intent, selectPhotoRequestCode);
    }

    /**
     * 打开摄像头
     */
    private void openCamera() {
        // 如果sdcard可用的话调用系统相机程序
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The file is named by the current time in milliseconds at the external storage root.
            // Its path is stored before launch because onActivityResult reads the path from this
            // field, not from the returned intent.
            File file1 = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
            Log.i("tag", file1.getAbsolutePath());
            Uri uri = Uri.fromFile(file1);
            mIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            cameraImagePath = file1.getAbsolutePath();
            cameraImagePath = uri.getPath();
            Log.i("tag", "-----------" + cameraImagePath);
            mIntent.putExtra("orientation", 0);
            mIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(mIntent, takePhotoRequestCode);
        } else {
            Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 设置授权后的操作
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only grantResults[0] is checked. For the photo request that is the camera grant; for the
        // gallery request it is the read-storage grant.
        if (requestCode == takePhotoRequestCode) {//打开相机权限申请
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                Toast.makeText(this, "此功能需要开启这些权限，否则无法正常使用！", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == selectPhotoRequestCode) {//打开相册权限申请
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            } else {
                Toast.makeText(this, "此功能需要开启这些权限，否则无法正常使用！", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK change nothing. Any OK result that is not from the camera
        // is treated as a gallery pick and must carry the pickPhotos list.
        if (resultCode == RESULT_OK) {
            if (requestCode == takePhotoRequestCode) {
                photoPaths.add(cameraImagePath);
                Log.i("tag", "size=" + photoPaths.size());
                photoAdapter.notifyDataSetChanged();
            } else {
                photoPaths.addAll(data.getStringArrayListExtra("pickPhotos"));
                photoAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraImagePath", cameraImagePath);
    }

    //创建选择图片方式的对话框，显示在屏幕底部
    private void initPhotoDialog() {
        // Called again each time a loading dialog has taken over photoDialog, so the picker is
        // built anew rather than reused.
        photoDialog = new Dialog(this, R.style.dialog);// 创建自定义样式dialog
        View view = getLayoutInflater().inflate(R.layout.dialog_photo_select, null);
        photoDialog.setContentView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局
        Window window = photoDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = getWindowManager().getDefaultDisplay().getHeight(); // 新位置Y坐标
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT; // 高度
        photoDialog.onWindowAttributesChanged(lp);
    }

    /**
     * 拍照、相册选择及取消的点击事件
     */
    private View.OnClickListener photoOptionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            photoDialog.dismiss();
            switch (v.getId()) {
                case R.id.ll_select_from_photos:
                    // Runtime permissions exist from API level 23 on, so only those versions go
                    // through requestPhotoPermission; older ones open the gallery or camera
                    // directly.
                    if (Build.VERSION.SDK_INT >= 23) {
                        requestPhotoPermission(selectPhotoRequestCode);
                    } else {
                        openGallery();
                    }
                    break;
                case R.id.ll_take_photo:
                    if (Build.VERSION.SDK_INT >= 23) {
                        requestPhotoPermission(takePhotoRequestCode);
                    } else {
                        openCamera();
                    }
                    break;
                case R.id.ll_dialog_cancel:
                    photoDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * 删除照片
     *
     * @param position
     */
    protected void showDeleteConfirm(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认移除已添加图片吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Converts a grid position to a list index in reverse. With size 4, position 0
                // removes index 3 and position 2 removes index 1, so the empty entry at index 0
                // stays in place.
                photoPaths.remove(photoPaths.size() - position - 1);
                photoAdapter.notifyDataSetChanged();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @OnClick({R.id.iv_left_icon_title_bar, R.id.bt_wait_work_ok})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left_icon_title_bar://返回按钮监听事件
                finish();
                break;
            case R.id.bt_wait_work_ok://确认按钮监听
                // The uploading flag drops repeat taps while compression or upload is running; the
                // back-key handlers and uploadHandler clear it.
                if (!uploading) {
                    if (!TextUtils.isEmpty(waitPressWorkText.getText().toString().trim())) {
                        uploading = true;
                        // Reset here because the compression back-key handler sets it to true.
                        ImageUtils.cancelled = false;
                        uploadTask = new UploadTask();
                        // The whole list, empty first entry included, is passed to compression.
                        uploadTask.execute(photoPaths);
                    } else {
                        Toast.makeText(this, "请填写完成情况", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * 异步压缩并上传图片任务
     */
    private class UploadTask extends AsyncTask<List<String>, Void, List<String>> {
        /**
         * Runs on a worker thread; onPostExecute then continues on the main thread with the
         * compressed paths.
         */
        protected List<String> doInBackground(List<String>... params) {
            return compressPhotos(params);
        }

        protected void onPostExecute(List<String> result) {
            uploadPhotos(result);
        }

        @Override
        protected void onPreExecute() {
            Log.i("tag", "进来了");
            // photoDialog is reused as the loading dialog, so each path that closes it afterwards
            // calls initPhotoDialog to restore the picker.
            photoDialog = loadingDialogHelper.createLoadingDialog
                    (WaitWorkActivity.this, "请稍等，图片压缩中...");
            photoDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                        Log.i("tag", "已取消");
                        // cancel(true) keeps onPostExecute from running, so no upload starts after
                        // a back press during compression; clearing uploading lets a new confirm
                        // start over.
                        uploadTask.cancel(true);
                        uploadTask.onCancelled();
                        ImageUtils.cancelled = true;
                        uploading = false;
                        photoDialog.dismiss();
                        initPhotoDialog();
                        Toast.makeText(WaitWorkActivity.this, "已停止压缩！", Toast.LENGTH_SHORT).show();
                    }
                    // Returning false leaves the key event unconsumed, so the dialog's own back
                    // handling still runs.
                    return false;
                }
            });
            photoDialog.show();
        }

        protected List<String> compressPhotos(List<String>... photos) {
            // Only the first list passed to execute is compressed.
            return ImageUtils.compressImages(photos[0]);
        }

        /**
         * 进行图片上传
         *
         * @param compressedPhotos
         */
        protected void uploadPhotos(List<String> compressedPhotos) {
            // Closes the compression dialog and rebuilds the picker before the separate upload
            // dialog opens.
            photoDialog.dismiss();
            initPhotoDialog();
            uploadDialog = loadingDialogHelper.createLoadingDialog
                    (WaitWorkActivity.this, "正在上传...");
            uploadDialog.show();
            Log.i("tag", "11" + uploadDialog.isShowing());
            uploadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                        // Cancels the requests tied to httpClient; uploadHandler then reports
                        // a failure, and uploadCancelled makes it show the cancel message instead.
                        RequestCanceller.cancelMatching(WaitWorkActivity.this, httpClient);
                        uploadCancelled = true;
                        uploading = false;
                        uploadDialog.dismiss();
                    }
                    return false;
                }
            });
            Log.i("tag", "1----==" + compressedPhotos.size());
            WorkOrderApi workOrderApi = new WorkOrderApi();
            // The remark is read from the field again at upload time, so edits made during
            // compression are sent.
            String remark = XmlCharUtils.removeInvalidChars(
                    waitPressWorkText.getText().toString().trim());
            // Sends the type "wait" with the compressed paths and the ids from the intent, passing
            // uploadHandler to receive the outcome.
            workOrderApi.submitWorkRecord(uploadHandler, httpClient, WaitWorkActivity.this, workOrderId,
                    stationId, dispatchId, ApiUrls.savePictureUrl,
                    "wait", compressedPhotos, remark);
        }
    }

    /**
     * 图片上传状态事件处理。
     */
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message ends the upload, so the dialog closes and uploading is cleared before
            // the branch on the result.
            uploadDialog.dismiss();
            uploading = false;
            // A what of 0 is success. isRefreshing is set before returning to OrderListActivity
            // with CLEAR_TOP, which closes activities above an existing instance; finish() also
            // closes this screen if no such instance exists.
            if (msg.what == 0) {
                OrderListActivity.isRefreshing = true;
                Intent intent = new Intent(WaitWorkActivity.this, OrderListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                Toast.makeText(WaitWorkActivity.this, "上传成功！", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                // Any non-zero what counts as a failure. A user cancel also arrives here and is
                // told apart only by uploadCancelled.
                if (uploadCancelled) {
                    Toast.makeText(WaitWorkActivity.this, "已取消上传！", Toast.LENGTH_SHORT).show();
                    uploadCancelled = false;
                } else {
                    Toast.makeText(WaitWorkActivity.this, "上传失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * type 为拍照请求码时申请相机权限，否则申请读取存储权限
     */
    private void requestPhotoPermission(int type) {
        // All three checks run again on each call, since grants can change between taps.
        cameraPermission = ContextCompat.checkSelfPermission(this, "android.permission.CAMERA");
        readStoragePermission = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
        writeStoragePermission = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");

        // Only the camera grant decides whether to ask. The request also names write storage, and
        // its answer reaches onRequestPermissionsResult under the same code.
        if (type == takePhotoRequestCode) {
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, takePhotoRequestCode);
            } else {
                openCamera();
            }
        } else {
            if (readStoragePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE"}, selectPhotoRequestCode);
            } else {
                openGallery();
            }
        }
    }
}
