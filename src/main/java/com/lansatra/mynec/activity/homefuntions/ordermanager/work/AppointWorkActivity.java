/*
 * Books an appointment for a work order. The user picks an appointment time and a reminder time,
 * chooses one of four order types, writes a remark and attaches photos from the camera or an
 * album. photoPaths backs the photo grid, and its index 0 is an empty placeholder that the last
 * grid cell uses as the add button; grid positions map onto the list in reverse. On confirm, a
 * CompressUploadTask compresses the photos off the main thread and then submits them with the form
 * through WorkOrderApi. resultHandler gets the outcome and either returns to the order list or
 * reports the failure, and the submitting flag blocks a second submission until it is cleared.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.work;

import android.Manifest;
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.lansatra.mynec.image.ToastUtils;
import com.lansatra.mynec.image.XmlCharUtils;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.view.MyNoScrollGridView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 预约页面
 */
public class AppointWorkActivity extends BaseActivity {

    @Bind(R.id.appoin_work_gridView1)
    MyNoScrollGridView appoinWorkGridView1;//添加图片界面
    @Bind(R.id.appoin_work_content_layout)
    LinearLayout appoinWorkContentLayout;//父布局
    @Bind(R.id.bt_appoin_work_ok)
    Button btappoinWorkOk;
    @Bind(R.id.orderBy1)
    RadioButton orderBy1;
    @Bind(R.id.orderBy2)
    RadioButton orderBy2;
    @Bind(R.id.orderBy3)
    RadioButton orderBy3;
    @Bind(R.id.orderBy4)
    RadioButton orderBy4;
    @Bind(R.id.orderBy)
    RadioGroup orderBy;
    @Bind(R.id.tv_title_bar)
    TextView tvTitleBar;
    @Bind(R.id.tv_appoint_time)
    TextView tvAppointTime;
    @Bind(R.id.tv_remind_time)
    TextView tvRemindTime;
    @Bind(R.id.appoin_press_work_text)
    EditText appoinPressWorkText;
    /**
     * Holds the results of the last checkSelfPermission calls; checkPermissionAndOpen refreshes
     * them on each run.
     */
    private int cameraPermission;// 相机权限
    private int readStoragePermission; //读存储卡权限
    private int writeStoragePermission;// 写存储卡权限
    private ArrayList<String> photoBuffer = new ArrayList<String>();
    /**
     * CompressUploadTask reuses this field for its progress dialog and sets it to null afterwards,
     * so the grid listeners rebuild the chooser when they find null.
     */
    private Dialog photoSelectDialog;//选择拍照、相册的对话框
    private Dialog uploadDialog;
    /**
     * initPickersAndListeners overwrites this with the first radio button's code before the user
     * can submit.
     */
    private String orderType = "1";
    /**
     * initPickersAndListeners replaces this and stationId with intent extras, and an extra that is
     * absent leaves null.
     */
    private String workOrderId = "1";//工单id
    private String dispatchId = "1";//派工id
    /**
     * Each code is used both as an activity-result code and as a permission-request code, so
     * onActivityResult and onRequestPermissionsResult tell camera from album by the same value.
     */
    private int cameraRequestCode = 1; //照相
    private int albumRequestCode = 2; //选取相册
    /**
     * Holds the file the camera is told to write. onSaveInstanceState keeps it so it survives if
     * this activity is recreated while the camera app is open.
     */
    private String photoPath = "";
    private HttpUtils uploadManager;
    /**
     * Kept in a field so the back-key handler in the compression dialog can cancel the running
     * task.
     */
    private CompressUploadTask compressTask;//压缩上传图像异步类
    private LoadingDialogHelper loadingDialogFactory = new LoadingDialogHelper();//加载进度dialog的构造器
    /**
     * Set when the user backs out of the upload dialog so resultHandler shows the cancel toast
     * rather than the failure toast; resultHandler then resets it.
     */
    private boolean uploadCancelled = false;//是否上传取消
    private boolean submitting = false;//是否正在上传
    private String stationId = "";//服务站id
    private com.bigkoo.pickerview.TimePickerView appointTimePicker;
    private com.bigkoo.pickerview.TimePickerView remindTimePicker;
    private PhotoGridAdapter photoAdapter;
    /**
     * Index 0 stays the empty placeholder, because removal only reaches indexes of 1 and above;
     * photos follow in the order they were added.
     */
    private List<String> photoPaths;


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending camera path, and initPage reads it back.
        outState.putString("photoPath", photoPath);
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restored first, so a camera result that arrives after recreation adds the right
            // file.
            photoPath = savedInstanceState.getString("photoPath", "");
        }
        // With ADJUST_PAN, the window shifts instead of resizing when the keyboard opens over the
        // remark field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 强制为竖屏
        tvTitleBar.setText("预约");
        // A separate HttpUtils instance is built so that the upload cancel can target its requests
        // through RequestCanceller.
        uploadManager = HttpUtils.HttpUtilsBuilder.getInstance(this).setConnectTimeout(5000000L).buildNew();
        // The grid must be set up first, because the listeners installed next use photoPaths and
        // photoAdapter.
        initPhotoGrid();
        initPickersAndListeners();
    }

    private void initPhotoGrid() {
        photoPaths = new ArrayList<String>();
        // This placeholder becomes the trailing add cell.
        photoPaths.add("");
        photoAdapter = new PhotoGridAdapter(this, photoPaths, 1);
        appoinWorkGridView1.setAdapter(photoAdapter);// 设置图片适配器
        initPhotoSelectDialog();
    }

    private void initPickersAndListeners() {
        Intent intent = getIntent();
        workOrderId = intent.getStringExtra("WORKORDER_ID");
        dispatchId = intent.getStringExtra("DISPATCH_ID");
        stationId = intent.getStringExtra("STATIONID");

        // Type.ALL selects both date and time. The value is shown as yyyy-MM-dd HH:mm and sent
        // later with seconds appended.
        appointTimePicker = new com.bigkoo.pickerview.TimePickerView(this, com.bigkoo.pickerview.TimePickerView.Type.ALL);//预约时间选择器
        Calendar calendar = Calendar.getInstance();
        // The range runs from the current year to 50 years ahead. Earlier moments of the current
        // year can still be chosen, so the listener rejects past times.
        appointTimePicker.setRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR) + 50);//设置可选的时间范围
        appointTimePicker.setTime(new Date());
        appointTimePicker.setCyclic(false);
        appointTimePicker.setCancelable(true);
        appointTimePicker.setOnTimeSelectListener(new com.bigkoo.pickerview.TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // A past time shows a toast and leaves the text unchanged, so the text keeps its
                // previous value or stays empty.
                if (date.before(new Date())) {
                    ToastUtils.showToast(AppointWorkActivity.this, "预约只能选择未来时间");
                } else
                    tvAppointTime.setText(formatDate(date));
            }
        });
        remindTimePicker = new com.bigkoo.pickerview.TimePickerView(this, com.bigkoo.pickerview.TimePickerView.Type.ALL);//提醒时间选择器
        remindTimePicker.setRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR) + 50);//设置可选的时间范围
        remindTimePicker.setTime(new Date());
        remindTimePicker.setCyclic(false);
        remindTimePicker.setCancelable(true);
        remindTimePicker.setOnTimeSelectListener(new com.bigkoo.pickerview.TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                if (date.before(new Date()) && date.before(new Date())) {
                    ToastUtils.showToast(AppointWorkActivity.this, "提醒时间只能选择未来时间");
                } else
                    tvRemindTime.setText(formatDate(date));
            }
        });
        // The first button is checked before the listener is attached, so its code is set here by
        // hand to match what the screen shows.
        orderBy1.setChecked(true);
        orderType = "76";
        orderBy.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id leaves orderType as it was.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.orderBy1:
                        orderType = "76";
                        break;
                    case R.id.orderBy2:
                        orderType = "77";
                        break;
                    case R.id.orderBy3:
                        orderType = "78";
                        break;
                    case R.id.orderBy4:
                        orderType = "79";
                        break;
                }
            }
        });
        // The long-press and tap handlers run the same code on the add cell. On a photo cell, a
        // long-press asks to remove the photo and a tap opens the preview.
        appoinWorkGridView1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                           long id) {
                // The last grid cell is the add button.
                if (position == parent.getCount() - 1) {
                    // The size counts the placeholder, so the toast appears once five photos are
                    // attached (size 6). With four photos (size 5) the chooser still opens.
                    if (photoPaths.size() > 5) {
                        Toast.makeText(AppointWorkActivity.this, "最多选择5张图片！", Toast.LENGTH_SHORT).show();
                    } else {
                        // the field may have been cleared after compressing, rebuild it
                        if (photoSelectDialog == null) {
                            initPhotoSelectDialog();
                        }
                        photoSelectDialog.show();
                        LinearLayout takePhoto = (LinearLayout) photoSelectDialog.findViewById(R.id.ll_take_photo);
                        LinearLayout selectPhoto = (LinearLayout) photoSelectDialog.findViewById(R.id.ll_select_from_photos);
                        LinearLayout dialogCancel = (LinearLayout) photoSelectDialog.findViewById(R.id.ll_dialog_cancel);
                        // The row listeners are attached on every show because the dialog may be a
                        // new instance.
                        takePhoto.setOnClickListener(photoOptionsListener);
                        selectPhoto.setOnClickListener(photoOptionsListener);
                        dialogCancel.setOnClickListener(photoOptionsListener);
                    }
                } else {
                    confirmRemovePhoto(position);
                }
                // Returning true consumes the long-press, so onItemClick does not fire as well.
                return true;
            }
        });
        appoinWorkGridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == parent.getCount() - 1) {
                    if (photoPaths.size() > 5) {
                        Toast.makeText(AppointWorkActivity.this, "最多选择5张图片！", Toast.LENGTH_SHORT).show();
                    } else {
                        // the field may have been cleared after compressing, rebuild it
                        if (photoSelectDialog == null) {
                            initPhotoSelectDialog();
                        }
                        photoSelectDialog.show();
                        LinearLayout takePhoto = (LinearLayout) photoSelectDialog.findViewById(R.id.ll_take_photo);
                        LinearLayout selectPhoto = (LinearLayout) photoSelectDialog.findViewById(R.id.ll_select_from_photos);
                        LinearLayout dialogCancel = (LinearLayout) photoSelectDialog.findViewById(R.id.ll_dialog_cancel);
                        takePhoto.setOnClickListener(photoOptionsListener);
                        selectPhoto.setOnClickListener(photoOptionsListener);
                        dialogCancel.setOnClickListener(photoOptionsListener);
                    }
                } else {
                    // The grid position passed here equals the page number it maps to in
                    // showPhotoPreview.
                    showPhotoPreview(photoPaths, position);
                }
            }
        });
    }

    /**
     * Builds one page per photo by walking photoPaths from the end down to index 1, which skips
     * the placeholder. Page k shows photoPaths[size-1-k], the same photo as grid position k. For
     * example, with size 4, pages 0, 1 and 2 show indexes 3, 2 and 1. Tapping any image closes the
     * full-screen dialog.
     */
    public void showPhotoPreview(List<String> photoPaths, int index) {
        final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
        ViewPager viewPager = new ViewPager(this);
        final List<View> viewList = new ArrayList<>();
        for (int i = photoPaths.size() - 1; i > 0; i--) {
            ImageView imageView = new ImageView(this);
            Glide.with(this)
                    .load(photoPaths.get(i))
                    .placeholder(R.mipmap.default_photo)
                    .into(imageView);
            imageView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }
            );
            viewList.add(imageView);
        }
        viewPager.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                )
        );
        dialog.setContentView(viewPager);
        viewPager.setAdapter(
                new PagerAdapter() {
                    @Override
                    public int getCount() {
                        return viewList == null ? 0 : viewList.size();
                    }

                    @Override
                    public boolean isViewFromObject(View view, Object object) {
                        return view == (View) object;
                    }

                    @Override
                    public Object instantiateItem(ViewGroup container, int position) {
                        // Every page view is made in advance and reused; the ViewPager adds or
                        // removes it as the page enters or leaves range.
                        container.addView(viewList.get(position));
                        return viewList.get(position);
                    }

                    @Override
                    public void destroyItem(ViewGroup container, int position, Object object) {
                        container.removeView((View) object);
                    }
                }
        );
        // This is set after the adapter so that the index falls within the page count.
        viewPager.setCurrentItem(index);
        dialog.show();
    }

    /**
     * Runs only for photo cells and maps grid position p to list index size-1-p. For example, with
     * three photos (size 4), position 0 removes index 3, the most recently added photo.
     */
    protected void confirmRemovePhoto(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认移除已添加图片吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        photoPaths.remove(photoPaths.size() - position - 1);
                        photoAdapter.notifyDataSetChanged();
                    }
                }
        );
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
        builder.create().show();
    }

    private void openAlbum() {
        Intent intent = new Intent(AppointWorkActivity.this, SelectPhotosActivity.class);
        // The size passed here includes the placeholder entry.
        intent.putExtra("haveSelect", photoPaths.size());
        startActivityForResult(intent, albumRequestCode);
    }

    /**
     * 回调查询结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the first grant result is checked. That is CAMERA for the camera code and
        // READ_EXTERNAL_STORAGE for the album code, matching the order in which
        // checkPermissionAndOpen requests them.
        if (requestCode == cameraRequestCode) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                Toast.makeText(this, "此功能需要开启这些权限，否则无法正常使用！", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == albumRequestCode) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openAlbum();
            } else {
                Toast.makeText(this, "此功能需要开启这些权限，否则无法正常使用！", Toast.LENGTH_SHORT).show();
            }
        } else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // Mounted external storage is required because the photo file is created there.
        String SDState = Environment.getExternalStorageState();
        if (SDState.equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The file is named by the current time in milliseconds and sits at the root of
            // external storage.
            File file = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
            Log.i("tag", file.getAbsolutePath());
            Uri uri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            photoPath = file.getAbsolutePath();
            // The path of a file uri equals the file's absolute path, so photoPath keeps the same
            // value.
            photoPath = uri.getPath();
            Log.i("tag", "-----------" + photoPath);
            intent.putExtra("orientation", 0);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            // The camera writes to the given file, and onActivityResult then adds photoPath
            // without reading the returned intent.
            startActivityForResult(intent, cameraRequestCode);
        } else {
            // Duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(this, "没有储存卡", 1).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are ignored. Any OK result without the camera code is
        // treated as an album result.
        if (resultCode == RESULT_OK) {
            if (requestCode == cameraRequestCode) {
                photoPaths.add(photoPath);
                Log.i("tag", "size=" + photoPaths.size());
                photoAdapter.notifyDataSetChanged();
            } else {
                // The paths under pickPhotos are appended after the photos already in the list.
                photoPaths.addAll(data.getStringArrayListExtra("pickPhotos"));
                photoAdapter.notifyDataSetChanged();
            }
        }
    }

    //初始化选取照片的弹出框
    private void initPhotoSelectDialog() {
        // Built once at start. The grid listeners rebuild it after CompressUploadTask has replaced
        // and cleared the field.
        photoSelectDialog = new Dialog(this, R.style.dialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_photo_select, null);
        photoSelectDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        WindowManager.LayoutParams layoutParams = photoSelectDialog.getWindow().getAttributes();
        layoutParams.x = 0;
        // Full width with y set to the display height places the dialog toward the bottom of the
        // screen.
        layoutParams.y = getWindowManager().getDefaultDisplay().getHeight();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        photoSelectDialog.onWindowAttributesChanged(layoutParams);
    }

    // 实现压缩图像、上传图像的异步任务
    private class CompressUploadTask extends AsyncTask<List<String>, Void, List<String>> {
        @Override
        protected void onPreExecute() {
            Log.i("tag", "进来了");
            // The progress dialog goes into photoSelectDialog, which is why that field is set to
            // null after compression.
            photoSelectDialog = loadingDialogFactory.createLoadingDialog(AppointWorkActivity.this, "请稍等，图片压缩中...");
            photoSelectDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {//监听返回键
                        Log.i("tag", "已取消");
                        // cancel(true) interrupts doInBackground, and AsyncTask then skips
                        // onPostExecute, so no upload starts. Clearing submitting lets the user
                        // press confirm again.
                        compressTask.cancel(true);
                        compressTask.onCancelled();
                        ImageUtils.cancelled = true;
                        submitting = false;
                        photoSelectDialog.dismiss();
                        photoSelectDialog = null;
                        Toast.makeText(AppointWorkActivity.this, "已停止压缩！", Toast.LENGTH_SHORT).show();
                    }
                    // Returning false leaves the back key to the dialog's own handling.
                    return false;
                }
            });
            photoSelectDialog.show();
        }

        /**
         * 异步压缩
         */
        @Override
        protected List<String> doInBackground(List<String>... lists) {
            // lists[0] is the photoPaths list itself, placeholder included.
            List<String> compressedPaths = ImageUtils.compressImages(lists[0]);//压缩后的照片地址
            return compressedPaths;
        }

        @Override
        protected void onPostExecute(List<String> compressedPaths) {
            uploadImages(compressedPaths);
        }

        /**
         * 异步上传
         */
        protected void uploadImages(List<String> compressedPaths) {
            // The compression dialog is closed before the upload dialog is shown.
            photoSelectDialog.dismiss();
            photoSelectDialog = null;
            uploadDialog = loadingDialogFactory.createLoadingDialog(AppointWorkActivity.this, "正在上传...");
            uploadDialog.show();
            Log.i("tag","11"+uploadDialog.isShowing());
            uploadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {//监听返回键
                        // Cancels this activity's requests on uploadManager. If the cancelled
                        // request reports back, resultHandler sees uploadCancelled and shows the
                        // cancel toast.
                        RequestCanceller.cancelMatching(AppointWorkActivity.this, uploadManager);
                        uploadCancelled = true;
                        submitting = false;
                        uploadDialog.dismiss();
                    }
                    return false;
                }
            });
            WorkOrderApi workOrderApi = new WorkOrderApi();
            // Before sending, the remark is trimmed and passed through
            // XmlCharUtils.removeInvalidChars.
            String finishRemark = XmlCharUtils.removeInvalidChars(appoinPressWorkText.getText().toString().trim());
            // formatDate gives yyyy-MM-dd HH:mm, so appending :00 adds seconds; a chosen time of
            // 09:30 is sent as 09:30:00. onClick has already rejected empty time fields.
            workOrderApi.submitBooking(resultHandler,uploadManager, AppointWorkActivity.this, workOrderId, stationId, dispatchId, ApiUrls.saveBespeakUrl, orderType,
                    tvAppointTime.getText().toString().trim() + ":" + "00", tvRemindTime.getText().toString().trim() + ":" + "00", compressedPaths, finishRemark);//添加预约

        }
    }

    /**
     * Runs on the main thread. A what of 0 means success: the order list is flagged to refresh and
     * brought back with CLEAR_TOP, which closes the screens above it, and this activity finishes.
     * Any other value shows either the cancel toast or the failure toast.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is closed and submitting cleared before branching, so the user can retry
            // after a failure.
            uploadDialog.dismiss();
            submitting = false;
            if (msg.what == 0) {
                OrderListActivity.isRefreshing = true;
                Intent intent = new Intent(AppointWorkActivity.this, OrderListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                Toast.makeText(AppointWorkActivity.this, "预约成功！", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                if (uploadCancelled) {
                    Toast.makeText(AppointWorkActivity.this, "已取消上传！", Toast.LENGTH_SHORT).show();
                    uploadCancelled = false;
                } else {
                    Toast.makeText(AppointWorkActivity.this, "上传失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * The camera branch checks only CAMERA, and the album branch only READ_EXTERNAL_STORAGE,
     * though each also requests WRITE. The request code is reused so that
     * onRequestPermissionsResult can open the same target once permission is granted.
     */
    private void checkPermissionAndOpen(int code) {
        cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        readStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        writeStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (code == cameraRequestCode) {
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, cameraRequestCode);
            } else {
                openCamera();
            }
        } else {
            if (readStoragePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, albumRequestCode);
            } else {
                openAlbum();
            }
        }
    }

    private View.OnClickListener photoOptionsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The chooser closes before any branch, so the cancel row needs nothing more.
            photoSelectDialog.dismiss();
            switch (v.getId()) {
                case R.id.ll_take_photo:
                    // Runtime permission requests exist from API 23 on; below that, the action
                    // starts directly.
                    if (Build.VERSION.SDK_INT >= 23) {
                        checkPermissionAndOpen(cameraRequestCode);
                    } else {
                        openCamera();
                    }
                    break;
                case R.id.ll_select_from_photos:
                    if (Build.VERSION.SDK_INT >= 23) {
                        checkPermissionAndOpen(albumRequestCode);
                    } else {
                        openAlbum();
                    }
                    break;
                case R.id.ll_dialog_cancel:
                    photoSelectDialog.dismiss();
                    break;
            }
        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.activity_appoin_work;
    }

    /**
     * Creates a new SimpleDateFormat on each call, using the default locale and time zone; half
     * past nine in the morning comes out with an HH:mm part of 09:30.
     */
    public static String formatDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    /**
     * The ViewBinder's listeners route clicks on these four ids here.
     */
    @OnClick({R.id.tv_appoint_time, R.id.tv_remind_time, R.id.bt_appoin_work_ok, R.id.iv_left_icon_title_bar})
    public void onClick(View view) {//点击事件
        switch (view.getId()) {
            case R.id.tv_appoint_time:
                appointTimePicker.show();
                break;
            case R.id.tv_remind_time:
                remindTimePicker.show();
                break;
            case R.id.bt_appoin_work_ok:// 预约按钮
                // Ignored while a submission is running.
                if (!submitting) {
                    // Checks the remark, then the appointment time, then the reminder time, then
                    // the order type. The first empty one shows its toast and stops the submit.
                    if (!TextUtils.isEmpty(appoinPressWorkText.getText().toString().trim())) {
                        if (!TextUtils.isEmpty(tvAppointTime.getText().toString().trim())) {
                            if (!TextUtils.isEmpty(tvRemindTime.getText().toString().trim())) {
                                if (!TextUtils.isEmpty(orderType)) {
                                    submitting = true;
                                    // Cleared before each run so that an earlier back-key cancel
                                    // does not affect this compression.
                                    ImageUtils.cancelled = false;
                                    compressTask = new CompressUploadTask();// 压缩上传照片异步类
                                    // The live photoPaths list is passed to the task, not a copy.
                                    compressTask.execute(photoPaths);
                                } else {
                                    Toast.makeText(this, "请选择预约时间", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(AppointWorkActivity.this, "请选择提醒时间", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(AppointWorkActivity.this, "请选择预约时间", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(AppointWorkActivity.this, "请填写完成情况", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.iv_left_icon_title_bar:
                // The back icon closes the screen without submitting.
                finish();
        }
    }

}
