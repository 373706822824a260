/*
 * Shows one meter-reading record passed in the intent and lets the user edit the reading and
 * remarks, attach watermarked photos, and then save or upload the record. initPage fills the views
 * from the MeterCommitBean, marks the reading against its alarm range, and then installs the photo
 * grid and a text watcher. After that, each edit of the reading is range-checked 800 ms after
 * typing stops, and statusHandler updates the status button and normalFlag. Photos come from the
 * camera or a gallery picker, are stamped with time, user and task, and are added to photoPaths,
 * whose first entry is an empty placeholder. commitRecord copies the form into the bean; on a
 * background thread it joins the photo paths and posts to resultHandler, which stores the bean
 * locally and either uploads it or leaves it saved offline.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.SelectPhotosActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.upload.MeterCommitManager;
import com.lansatra.mynec.activity.homefuntions.daily_task.adapter.PhotoGridAdapter;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.image.XmlCharUtils;
import com.lansatra.mynec.javaBean.MeterCommitBean;
import com.lansatra.mynec.image.ImageUtils;
import com.lansatra.mynec.utils.NetworkUtils;
import com.lansatra.mynec.utils.ToastUtils;
import com.lansatra.mynec.view.MyNoScrollGridView;
import com.lansatra.mynec.view.WaterBackground;
import com.lansatra.mynec.view.LoadingDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MeterDetailActivity extends BaseActivity {
    @Bind(R.id.tv_title_bar)
    TextView tv_title;
    @Bind(R.id.tv_history_record_detail_building)
    TextView tv_building;
    @Bind(R.id.tv_history_record_detail_deviceName)
    TextView tv_deviceName;
    @Bind(R.id.tv_history_record_detail_checkPostion)
    TextView tv_checkPostion;
    @Bind(R.id.tv_history_record_detail_taskTime)
    TextView tv_taskTime;
    @Bind(R.id.tv_history_record_detail_addressInfo)
    TextView tv_addressInfo;
    @Bind(R.id.et_history_record_detail_remark)
    EditText et_remark;
    @Bind(R.id.ll_history_record_detail_update)
    LinearLayout ll_update;
    @Bind(R.id.iv_left_icon_title_bar)
    ImageView iv_back;
    @Bind(R.id.bt_record_polling_detail_normal)
    Button bt_normal;
    @Bind(R.id.gv_polling_record_detail_photo)
    MyNoScrollGridView gridView;
    @Bind(R.id.bt_history_record_detail_update)
    Button bt_update;
    @Bind(R.id.bt_history_record_detail_cancel)
    Button bt_cancel;
    @Bind(R.id.tv_record_polling_detail_range)
    TextView tv_normal_range;
    @Bind(R.id.et_record_polling_detail_current)
    EditText et_current;
    @Bind(R.id.bt_item_meter_details_sendOrder)
    Button bt_sendOrder;
    /**
     * The record being shown and edited. It is read from the intent's "bean" extra in initPage,
     * changed in place by commitRecord and by the send-order result, and persisted through
     * update(id).
     */
    private MeterCommitBean meterBean;
    /**
     * Backs the grid adapter. Index 0 is the empty placeholder added in setupPhotoGrid, and real
     * photo paths follow in the order they were added; the preview skips the placeholder, and the
     * joined picture string starts with its empty segment.
     */
    private List<String> photoPaths;
    private LoadingDialog loadingDialog;
    private PhotoGridAdapter photoAdapter;
    /**
     * Both codes serve as startActivityForResult codes and as runtime-permission request codes;
     * onActivityResult tells camera results from gallery results by them.
     */
    private int cameraRequestCode = 11;
    private int galleryRequestCode = 12;
    /**
     * Results of the most recent checkSelfPermission calls, refreshed on every
     * requestPhotoPermission.
     */
    private int cameraPermission;
    private int storagePermission;
    /**
     * The output file handed to the camera app. It is kept across activity recreation through
     * onSaveInstanceState, so that onActivityResult reads the same path the camera wrote to.
     */
    protected File photoFile;
    /**
     * On the commit thread this is set to the same list object as photoPaths, not a copy;
     * uploadRecord uses it only as a non-null check before joining photoPaths.
     */
    private List<String> savedPhotos;
    /**
     * storedFlag is the MRECORD_IS_RECT value loaded with the record. normalFlag is what
     * commitRecord writes back, "N" for in range and "Y" for out of range as set by statusHandler;
     * it stays null if the stored value is neither and the reading is never edited.
     */
    private String storedFlag;
    private String normalFlag;
    private Dialog photoSelectDialog;
    /**
     * userName and taskName form the second watermark line on every photo attached here.
     */
    private String userName;
    private String taskName;

    /**
     * note 弹出拍照和相册的窗口
     */
    private View.OnClickListener photoDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is dismissed before any branch runs, so the second dismiss in the cancel
            // case has no further effect.
            photoSelectDialog.dismiss();
            switch (v.getId()) {
                case R.id.ll_select_from_photos:
                    // From Android 6.0 (API 23), camera and storage permissions are granted at run
                    // time, so the request goes through requestPhotoPermission; on older versions
                    // they are granted at install time and the picker opens at once.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        requestPhotoPermission(galleryRequestCode);
                    } else {
                        openGallery();
                    }
                    break;
                case R.id.ll_take_photo:
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        requestPhotoPermission(cameraRequestCode);
                    } else {
                        openCamera();
                    }
                    break;
                case R.id.ll_dialog_cancel:
                    photoSelectDialog.dismiss();
                    break;
            }

        }
    };
    /**
     * Created on the main thread during activity construction, so messages sent from the commit
     * and gallery worker threads are handled on the UI thread, where views can be touched. Code 0
     * shows a blocking loading dialog, 1 saves and uploads, 2 saves only, 3 undoes 0 and refreshes
     * the grid, and 4 and 6 show toasts for the submission outcome.
     */
    private Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = new Intent();
            // Every message, toasts included, sets result code 10 with an empty intent, so the
            // calling screen gets 10 whenever any of these steps has run.
            setResult(10, intent);
            switch (msg.what) {
                case 0:
                    // The dialog is created lazily once and then reused; making it non-cancelable
                    // keeps the user from closing it while photos are being processed.
                    if (loadingDialog == null) {
                        loadingDialog = LoadingDialog.create(MeterDetailActivity.this);
                    }
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.setCancelable(false);

                    loadingDialog.show();
                    bt_update.setClickable(false);
                    bt_cancel.setClickable(false);
                    bt_sendOrder.setClickable(false);
                    break;
                case 1:
                    // The bean is first written locally with update(id) and then handed, together
                    // with this handler, to MeterCommitManager; finish() is called as soon as that
                    // uploadRecord call returns.
                    long id = meterBean.getId();
                    meterBean.update(id);
                    MeterCommitManager.getInstance(MeterDetailActivity.this).uploadRecord(meterBean, false, resultHandler);
                    finish();
                    break;
                case 2:
                    // This is the offline path chosen by uploadRecord: the record is only updated
                    // locally, and its picture field holds local file paths.
                    ToastUtils.showToast("记录已保存到本地");
                    long recordId = meterBean.getId();
                    meterBean.update(recordId);
                    finish();
                    break;
                case 3:
                    bt_update.setClickable(true);
                    bt_cancel.setClickable(true);
                    bt_sendOrder.setClickable(true);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // This runs after compressWithWatermark has appended the new paths, so the
                    // grid shows the added gallery photos once loading ends.
                    photoAdapter.notifyDataSetChanged();
                    break;
                case 4:
                    ToastUtils.showToast("提交成功！");
                    break;
                case 6:
                    ToastUtils.showToast("提交失败!!!请检查网络状态!");
                    break;
            }
        }
    };
    /**
     * The latest text of the current-value field, set by the watcher; it is null until the first
     * edit, so the range check only ever runs after it has been set.
     */
    private String lastValue;
    /**
     * Drives the status button from the debounced range check: message 0 means in range and
     * message 1 means out of range. It also holds the pending checkRangeRunnable, which the
     * watcher removes and reposts.
     */
    private Handler statusHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    bt_normal.setBackgroundResource(R.mipmap.polling_normal_select);
                    // Once the reading is back in range, the send-order button is hidden whether
                    // or not a work order already exists.
                    normalFlag = "N";
                    bt_sendOrder.setVisibility(View.GONE);
                    break;
                case 1:
                    bt_normal.setBackgroundResource(R.mipmap.polling_abnormal_select);
                    normalFlag = "Y";
                    String orderId = meterBean.getMRECORD_WORKORDER_ID();
                    System.out.println("onTextChange workorderId ==== " + orderId);
                    // A child order can be sent only when the record has no work order yet, shown
                    // by a null ID or "-1"; otherwise the button keeps its current visibility.
                    if (orderId == null || "-1".equals(orderId)) {
                        bt_sendOrder.setVisibility(View.VISIBLE);
                    }
                    break;
            }

        }
    };
    /**
     * Debounced range check on lastValue: it runs 800 ms after the last edit. A missing ALARM_MAX
     * means no upper limit and a missing ALARM_MIN counts as 0; for example,
     * min 10 and max 50 give 60 as abnormal and 30 as normal.
     */
    private Runnable checkRangeRunnable = new Runnable() {

        @Override
        public void run() {
            float max = Float.MAX_VALUE;
            if (meterBean.getALARM_MAX() != null && !"".equals(meterBean.getALARM_MAX()))

                max = Float.parseFloat(meterBean.getALARM_MAX());
            float min = 0;
            if (meterBean.getALARM_MIN() != null && !"".equals(meterBean.getALARM_MIN()))
                min = Float.parseFloat(meterBean.getALARM_MIN());

            // An empty field, or a sign or point typed alone ("-", ".", "-."), leaves the
            // previous status unchanged.
            if (!lastValue.matches("-?\\.?")) {
                float valueLast = Float.parseFloat(lastValue);
                if (valueLast < min || valueLast > max) {
                    statusHandler.sendEmptyMessage(1);
                } else {
                    statusHandler.sendEmptyMessage(0);
                }
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_meter_history_detail;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        // This initial status check is separate from checkRangeRunnable: here a missing ALARM_MAX
        // gives a max of 0 rather than no limit, and the same min and max appear in the range
        // label.
        float max;
        float min = 0;
        // The intent's extras must carry a MeterCommitBean under "bean"; if "taskName" is absent,
        // getString returns null and "null" shows up in the watermarks.
        final Bundle extras = getIntent().getExtras();
        userName = PreferenceHelper.getString2(this, "username");
        taskName = extras.getString("taskName");
        meterBean = (MeterCommitBean) extras.getSerializable("bean");

        tv_building.setText("楼栋地址 : " + meterBean.getBUILDING_NAME());
        tv_checkPostion.setText("工作站 : " + meterBean.getSTATION_NAME());
        tv_deviceName.setText("设备名称 : " + meterBean.getDEVICE_NAME());
        // normalFlag starts from the stored status, not from the range check below, which only
        // sets the button image; normalFlag changes only after the user edits the reading.
        storedFlag = meterBean.getMRECORD_IS_RECT();
        if ("N".equals(storedFlag)) {
            normalFlag = "N";
        } else if ("Y".equals(storedFlag)) {
            normalFlag = "Y";
        }
        tv_addressInfo.setText("地址信息 : " + meterBean.getADDRESS_NAME());
        tv_title.setText("记录详情");
        tv_taskTime.setText("创建时间 :" + meterBean.getMRECORD_CREATE_TIME());
        et_remark.setText(meterBean.getMRECORD_REMARKS());

        if (!"".equals(meterBean.getALARM_MAX()) && meterBean.getALARM_MAX() != null) {
            max = Float.parseFloat(meterBean.getALARM_MAX());
        } else {
            max = 0;
        }
        if (!"".equals(meterBean.getALARM_MIN()) && meterBean.getALARM_MIN() != null) {
            min = Float.parseFloat(meterBean.getALARM_MIN());
        }
        System.out.println("intitle id ==== " + meterBean.getId());
        // "停用" marks a disabled meter and, like a sign or point alone, is kept out of the float
        // parse; it is still shown in the input field below.
        if (meterBean.getCURRENT_VALUE() != null && !meterBean.getCURRENT_VALUE().matches("-?\\.?") && !"停用".equals(meterBean.getCURRENT_VALUE())) {
            // Example: with ALARM_MAX empty, max is 0, so a reading of 5 with a min of 0 lies
            // above max and shows the abnormal image.
            float value = Float.parseFloat(meterBean.getCURRENT_VALUE());
            if (value < min || value > max) {
                bt_normal.setBackgroundResource(R.mipmap.polling_abnormal_select);
                String workorderId = meterBean.getMRECORD_WORKORDER_ID();
                if (workorderId == null || "-1".equals(workorderId)) {
                       /*父工单ID为空才能创建子工单*/
                    bt_sendOrder.setVisibility(View.VISIBLE);
                }
            } else {
                bt_normal.setBackgroundResource(R.mipmap.polling_normal_select);
            }
        } else {
            bt_normal.setBackgroundResource(R.mipmap.polling_normal_select);
        }

        tv_normal_range.setText("正常范围值 : " + min + " - " + max + "  (" + meterBean.getUNIT() + ")");
        // The stored text, "停用" included, is put into the field before setupTextWatcher runs, so
        // loading it does not start the debounced check.
        if (meterBean.getCURRENT_VALUE() != null) {
            et_current.setText("" + meterBean.getCURRENT_VALUE());
        }

        // Order matters: the grid needs meterBean already loaded for its stored pictures, and the
        // watcher is attached last so that only user edits reach it.
        setupViews();
        setupTextWatcher();
        initTempFile(savedInstanceState);
    }

    /**
     * Restores the camera target after recreation; otherwise it picks a new .jpg named by
     * timestamp under the external-storage "image" directory returned by ImageUtils.getDirectory.
     */
    private void initTempFile(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("tempFile")) {
            photoFile = (File) savedInstanceState.getSerializable("tempFile");
        } else {
            photoFile = new File(ImageUtils.getDirectory(Environment.getExternalStorageDirectory().getPath() + "/image/"), System.currentTimeMillis() + ".jpg");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("tempFile", photoFile);
    }

    /**
     * A shared click handler for the four views wired by the ViewBinder, dispatched by view ID;
     * the cancel button and the back icon both close the screen without saving.
     */
    @OnClick({R.id.bt_history_record_detail_update, R.id.bt_history_record_detail_cancel, R.id.iv_left_icon_title_bar, R.id.bt_item_meter_details_sendOrder})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_history_record_detail_update:     //修改
                commitRecord();
                break;
            case R.id.bt_history_record_detail_cancel:  //取消
                finish();
                break;
            case R.id.iv_left_icon_title_bar:
                finish();
                break;
            case R.id.bt_item_meter_details_sendOrder:
                startSendOrder();
                break;

        }
    }

    private void setupViews() {
        setupPhotoDialog();
        setupPhotoGrid();
    }

    private void setupPhotoGrid() {
        // The empty first entry is the placeholder slot. Stored paths from the comma-separated
        // RECORD_PICTURES follow with empty segments dropped, so ",a.jpg,b.jpg" yields ["",
        // "a.jpg", "b.jpg"].
        photoPaths = new ArrayList<>();
        photoPaths.add("");
        String photoStr = meterBean.getRECORD_PICTURES();
        if (photoStr != null) {
            String[] photoArray = photoStr.split(",");
            for (String s : photoArray) {
                if (s != null && !"".equals(s)) {
                    photoPaths.add(s);
                }
            }
        }
        photoAdapter = new PhotoGridAdapter(this, photoPaths, 1);
        gridView.setAdapter(photoAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last cell opens the photo-source dialog. Because photoPaths counts the
                // placeholder, a size of 6 means five photos and no more can be added; any other
                // cell opens the preview.
                if (position == parent.getCount() - 1) {
                    if (photoPaths.size() > 5) {
                        Toast.makeText(MeterDetailActivity.this, "最多选择5张图片！", Toast.LENGTH_SHORT).show();
                    } else {
                        photoSelectDialog.show();
                    }

                } else {
                    showPhotoPreview(photoPaths, position);
                }
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // A long press on any cell except the last asks to remove a photo. Grid position p
                // maps to list index size - 1 - p, so with ["", a, b, c] position 0 removes c.
                // Returning true consumes the event, so no click follows.
                if (position < parent.getCount() - 1) {
                    confirmDeletePhoto(photoPaths.size() - 1 - position);
                }
                return true;
            }
        });
    }


    public void showPhotoPreview(List<String> photos, final int position) {
        final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
        ViewPager viewPager = new ViewPager(this);
        final List<ImageView> pageViews;
        pageViews = new ArrayList<>();

        // Pages are built from the last path down to index 1, skipping the placeholder, so ["", a,
        // b, c] gives pages c, b, a and grid position 0 opens c, the same mapping the delete uses.
        for (int i = photos.size() - 1; i > 0; i--) {
            final ImageView imageView = new ImageView(this);
            Glide.with(this).load(photos.get(i))
                    .placeholder(R.mipmap.default_photo)
                    .into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            pageViews.add(imageView);
        }
        viewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setContentView(viewPager);
        // The adapter adds and removes the prebuilt ImageViews on demand; isViewFromObject
        // compares by identity because instantiateItem returns the view itself.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageViews == null ? 0 : pageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.setCurrentItem(position);
        dialog.show();
    }


    /**
     * note 设置打开相机或相册界面的dialog
     */
    private void setupPhotoDialog() {
        photoSelectDialog = new Dialog(this, R.style.dialog);//打开相机或相册界面的dialog
        View mView = getLayoutInflater().inflate(R.layout.dialog_photo_select, null);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; together with the window attributes below,
        // they make a full-width chooser.
        photoSelectDialog.setContentView(mView, new LinearLayout.LayoutParams(-1, -2));
        WindowManager.LayoutParams params = photoSelectDialog.getWindow().getAttributes();
        params.x = 0;
        // Setting y to the screen height pushes the dialog window to the bottom edge.
        params.y = getWindowManager().getDefaultDisplay().getHeight();
        params.width = LinearLayout.LayoutParams.FILL_PARENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        photoSelectDialog.onWindowAttributesChanged(params);
        LinearLayout btOpenCamera = (LinearLayout) photoSelectDialog.findViewById(R.id.ll_take_photo);//拍照
        LinearLayout btOpenGallery = (LinearLayout) photoSelectDialog.findViewById(R.id.ll_select_from_photos);//从手机相册选择
        LinearLayout btCancelDialog = (LinearLayout) photoSelectDialog.findViewById(R.id.ll_dialog_cancel);//取消

        // All three rows share photoDialogClickListener, which tells them apart by ID.
        btOpenCamera.setOnClickListener(photoDialogClickListener);
        btOpenGallery.setOnClickListener(photoDialogClickListener);
        btCancelDialog.setOnClickListener(photoDialogClickListener);
    }

    /**
     * Opens the work-order screen with request code 20, and onActivityResult expects result code
     * 20 with an "orderId" extra. The photo list is passed with its placeholder; the cast holds
     * because setupPhotoGrid builds an ArrayList.
     */
    private void startSendOrder() {
        Intent intent = new Intent(MeterDetailActivity.this, SendTaskOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", meterBean.getDEVICE_ID());
        bundle.putString("source", "2");
        bundle.putString("buildName", meterBean.getADDRESS_NAME());
        bundle.putString("standardId", meterBean.getRULE_ID());
        bundle.putString("remark", meterBean.getMRECORD_REMARKS());
        bundle.putString("taskId", meterBean.getMTASK_ID());
        bundle.putString("stationname", meterBean.getSTATION_NAME());
        bundle.putString("stationID", meterBean.getSTATIONID());
        bundle.putString("device_name", meterBean.getDEVICE_NAME());
        bundle.putString("order_name", meterBean.getRULE_NAME());
        bundle.putStringArrayList("list", (ArrayList<String>) photoPaths);
        intent.putExtras(bundle);
        startActivityForResult(intent, 20);
    }



    /**
     * Camera requests check only CAMERA before asking for CAMERA and WRITE_EXTERNAL_STORAGE;
     * gallery requests check READ_EXTERNAL_STORAGE. When the checked permission is already
     * granted, the picker opens immediately.
     */
    private void requestPhotoPermission(final int requestCode) {
        cameraPermission = ContextCompat.checkSelfPermission(MeterDetailActivity.this, Manifest.permission.CAMERA);
        storagePermission = ContextCompat.checkSelfPermission(MeterDetailActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (requestCode == cameraRequestCode) {
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(MeterDetailActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, cameraRequestCode);
            } else
                openCamera();
        } else {
            if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(MeterDetailActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, galleryRequestCode);
            } else
                openGallery();
        }
    }


    /*打开相册*/
    private void openGallery() {
        // haveSelect tells the picker how many entries photoPaths already holds, including the
        // placeholder.
        Intent intent = new Intent(this, SelectPhotosActivity.class);
        intent.putExtra("haveSelect", photoPaths.size());
        startActivityForResult(intent, galleryRequestCode);
    }

    /*    打开相机*/
    private void openCamera() {
        // Without mounted external storage, photoFile cannot be written, so the camera is not
        // launched.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this, "com.lansatra.mynec.fileprovider", photoFile);
            } else {
                uri = Uri.fromFile(photoFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, cameraRequestCode);
        } else {
            Toast.makeText(MeterDetailActivity.this, "没有储存卡", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled here; any RESULT_OK result whose code is not the
        // camera code is treated as a gallery result and reads the "pickPhotos" extra.
        if (resultCode == RESULT_OK) {
            if (requestCode == cameraRequestCode) {
                // The camera wrote the full image to photoFile through EXTRA_OUTPUT. It is decoded
                // and saved as a .png named by timestamp, then replaced by the watermarked,
                // compressed file whose path goes into the grid.
                Bitmap bitmap = BitmapFactory.decodeFile(ImageUtils.getPathFromUri(this, Uri.fromFile(photoFile)));
                String filename = System.currentTimeMillis() + ".png";
                filename = com.lansatra.mynec.image.ImageUtils.saveBitmap(this, bitmap, filename);
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                WaterBackground view = new WaterBackground(this);
                view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                // The watermark is a WaterBackground view rendered to a bitmap: its first line is
                // the current time plus the task label, and its second is the user and task names.
                view.setWatermark(time + " (抄表任务)", userName + " " + taskName, "#ffffff");
                Bitmap bitmap2 = ImageUtils.viewToBitmap(view);
                //压缩
                filename = com.lansatra.mynec.image.ImageUtils.compressWatermarkFile(bitmap2, filename);
                photoPaths.add(filename);
                photoAdapter.notifyDataSetChanged();
            } else {
                final List<String> pickPhotos = data.getStringArrayListExtra("pickPhotos");
                final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                final long timestamp = System.currentTimeMillis();
                WaterBackground view = new WaterBackground(this);
                view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                view.setWatermark(time + " (抄表任务)", userName + " " + taskName, "#ffffff");
                // The watermark bitmap is built on the main thread because it creates and renders
                // a view; only the compression runs on the worker thread.
                final Bitmap bitmap = ImageUtils.viewToBitmap(view);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Message 0 shows the loading dialog and locks the buttons; message 3,
                        // sent from the callback, undoes this once the compressed paths have been
                        // appended.
                        resultHandler.sendEmptyMessage(0);
                        com.lansatra.mynec.image.ImageUtils.compressWithWatermark(bitmap, pickPhotos, timestamp, new com.lansatra.mynec.image.ImageUtils.ImageCallback() {
                            @Override
                            public void onImagesReady(List<String> savedPhotos) {
                                photoPaths.addAll(savedPhotos);
                                resultHandler.sendEmptyMessage(3);
                            }
                        });

                    }
                }).start();
            }
        }
        // This is separate from the RESULT_OK branch: the send-order screen reports success with
        // result code 20, so its orderId is saved to the bean, stored with update(id), and the
        // button is hidden so no second order is sent.
        if (requestCode == 20) {
            if (resultCode == 20) {
                String workOrderId = data.getStringExtra("orderId");
                meterBean.setMRECORD_WORKORDER_ID(workOrderId);
                // 修改
                long id = meterBean.getId();
                int update = meterBean.update(id);
                System.out.println("update 修改成功？==== " + update);
                System.out.println("update id ==== " + id);
                bt_sendOrder.setVisibility(View.GONE);

            }
        }
    }

    private void commitRecord() {
        // The reading is stored as typed, with no number or range check; the status comes from
        // normalFlag as it was last set.
        meterBean.setCURRENT_VALUE(et_current.getText().toString());
        String remarks = et_remark.getText().toString().trim();
        // Remarks containing characters that XmlCharUtils rejects stop the commit with a toast;
        // otherwise removeInvalidChars still runs on them before they are saved.
        if (XmlCharUtils.hasInvalidChars(remarks)) {
            ToastUtils.showToast("请输入正确的抄表记录!");
        } else {
            remarks = XmlCharUtils.removeInvalidChars(remarks);
            meterBean.setMRECORD_REMARKS(remarks);
            meterBean.setMRECORD_IS_RECT(normalFlag);
            // COMMIT_STATE is set to 3 before uploadRecord decides between saving and uploading.
            meterBean.setCOMMIT_STATE(3);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (photoPaths != null) {
                        savedPhotos = photoPaths;
                    }
                    uploadRecord();
                }
            }).start();
        }
    }

    /**
     * Runs on the commit thread. It joins photoPaths with commas, placeholder first, so ["", a, b]
     * becomes ",a,b", which setupPhotoGrid later splits back while dropping the empty segment. It
     * then sends message 1 (upload) when a network is connected, or message 2 (save locally) when
     * none is.
     */
    private void uploadRecord() {
        if (savedPhotos != null) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < photoPaths.size(); i++) {
                String str = photoPaths.get(i);
                if (i < photoPaths.size() - 1) {
                    buffer.append(str + ",");
                } else {
                    buffer.append(str);
                }
            }
            String photoStr = "" + buffer;
            meterBean.setRECORD_PICTURES(photoStr);
        }
        if (NetworkUtils.getInstance(this).isConnected()) {
            resultHandler.sendEmptyMessage(1);
        } else {//没有网就把图片的绝对路径保存下
            resultHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Debounce: every keystroke cancels the pending check in onTextChanged, and afterTextChanged
     * schedules it again 800 ms later, so typing 1, 2, 3 quickly runs a single check on "123"; an
     * unchanged value is not rescheduled.
     */
    private void setupTextWatcher() {
        et_current.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (checkRangeRunnable != null) {
                    statusHandler.removeCallbacks(checkRangeRunnable);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = "" + s.toString();
                Log.i("info", "获取的当前值为" + value);
                if (!value.equals(lastValue)) {
                    lastValue = value;
                    statusHandler.postDelayed(checkRangeRunnable, 800);
                }
            }
        });
    }

    /**
     * position is a photoPaths index already converted from the grid position; the photo is
     * removed only on confirm, and the grid refreshes right away.
     */
    protected void confirmDeletePhoto(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认移除已添加图片吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                photoPaths.remove(position);
                photoAdapter.notifyDataSetChanged();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

}
