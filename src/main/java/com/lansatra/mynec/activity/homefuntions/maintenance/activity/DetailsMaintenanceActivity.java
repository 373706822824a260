/*
 * Shows one maintenance record for editing and submits it. initPage reads the record bean from the
 * intent and fills the views. The photo grid is backed by photoPaths, which starts with an empty
 * entry used as the add-photo cell, followed by saved or newly added paths. Adding a photo goes
 * through a source dialog, a runtime permission request on Android M and above, and then the
 * camera or a picker activity; each result is watermarked with time, user and task before it joins
 * the list. Submitting validates the text, joins the paths onto the bean on a worker thread, and
 * posts to the main-thread handler, which commits online or saves locally and then finishes.
 */
package com.lansatra.mynec.activity.homefuntions.maintenance.activity;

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
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.lansatra.mynec.activity.homefuntions.daily_task.adapter.PhotoGridAdapter;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceCommitBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.sync.MaintenanceCommitModel;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.image.XmlCharUtils;
import com.lansatra.mynec.image.ImageUtils;
import com.lansatra.mynec.utils.NetworkUtils;
import com.lansatra.mynec.utils.ToastUtils;
import com.lansatra.mynec.view.LoadingDialog;
import com.lansatra.mynec.view.MyNoScrollGridView;
import com.lansatra.mynec.view.WaterBackground;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DetailsMaintenanceActivity extends BaseActivity {

    /**
     * Starts as the bean's flag. Clicks on the checkbox flip it between "Y" and "N", and
     * submitRecord copies it back to the bean.
     */
    private String isImportant; //是否重点设备
    @Bind(R.id.iv_left_icon_title_bar)
    ImageView iv_back;
    @Bind(R.id.tv_title_bar)
    TextView tv_title;
    @Bind(R.id.tv_maintenance_details_position)
    TextView tv_check_position; //维保位置
    @Bind(R.id.tv_maintenance_details_level)
    TextView tv_level; //级别
    @Bind(R.id.tv_maintenance_details_method)
    TextView tv_method; //方法
    @Bind(R.id.cb_maintenance_details_isImportant)
    CheckBox cb_isImportant; //是否重点设备
    @Bind(R.id.et_maintenance_details_result)
    EditText et_result; //输入记录
    @Bind(R.id.gv_matenance_detail_spot)
    MyNoScrollGridView gv_spot;//现场图片
    @Bind(R.id.bt_maintenance_detail_update)
    Button bt_update; //提交
    @Bind(R.id.bt_maintenance_detail_cancel)
    Button bt_cancel; //返回
    /**
     * Index 0 holds an empty string marking the add cell; real photo paths follow it.
     */
    private List<String> photoPaths; //维保图片
    /**
     * Set to the same list object as photoPaths before upload; uploadRecord only checks it for
     * null.
     */
    private List<String> uploadPhotos;  //上传图片
    private LoadingDialog progressDialog; //压缩照片时的提示框
    private PhotoGridAdapter photoAdapter; //图片显示适配器
    private MaintenanceCommitBean maintenanceBean; //提交的维保对象
    private Dialog photoSelectDialog; //选择照片来源的界面
    private String userName;
    private String taskName;
    /**
     * Each request code serves both the permission request and startActivityForResult, so one
     * value routes both callbacks to the same action.
     */
    private int takePhotoRequest = 11; //拍照请求码
    private int pickPhotoRequest = 12; //选择照片的请求码
    private int cameraPermission;//相机权限
    private int storagePermission;//存储权限
    /**
     * Kept across activity recreation through onSaveInstanceState, so the camera's output can
     * still be found when the result arrives.
     */
    protected File tempFile; //拍照保存到的临时文件
    /** 压缩照片时显示提示框，并处理提交、保存的结果 */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The dialog is created lazily on first use and reused for later compressions.
                    if (progressDialog == null) {
                        progressDialog = LoadingDialog.create(DetailsMaintenanceActivity.this);
                    }
                    progressDialog.setMessage("正在压缩图片");
                    progressDialog.show();
                    break;
                case 1:
                    // Both 1 and 2 end in finishWithUpdate, so the activity closes right after
                    // commitMaintenance returns.
                    MaintenanceCommitModel.getInstance(DetailsMaintenanceActivity.this).
                            commitMaintenance(DetailsMaintenanceActivity.this, maintenanceBean, false, handler);//在线状态提交任务,并保存至数据库
                    finishWithUpdate();
                    break;
                case 2:  //保存至本地任务中
                    com.lansatra.mynec.image.ToastUtils.showToast(DetailsMaintenanceActivity.this, "记录已保存至本地");
                    finishWithUpdate();
                    break;
                case 3:
                    // Makes both buttons clickable, dismisses the compressing dialog if one
                    // exists, and redraws the grid with the paths the worker appended.
                    bt_update.setClickable(true);
                    bt_cancel.setClickable(true);
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    photoAdapter.notifyDataSetChanged();
                    break;
                case 4:
                    ToastUtils.showToast("提交成功!");
                    break;
                case 6:
                    ToastUtils.showToast("提交失败!!!请检查网络状态!");
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_maintenance_record_detail2;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        tv_title.setText("维保详情");
        Bundle bundle = getIntent().getExtras();
        // The caller must put a MaintenanceCommitBean under "bean"; when the intent carries no
        // extras, getExtras returns null and this line throws.
        maintenanceBean = (MaintenanceCommitBean) bundle.getSerializable("bean");
        userName = PreferenceHelper.getString2(this, "username");
        isImportant = maintenanceBean.getISIMPORTANT();
        // Only an exact "N" leaves the box unchecked; null or any other value shows it checked.
        // Example: with null the box shows checked, and the first click sets isImportant to "N".
        if ("N".equals(isImportant))
            cb_isImportant.setChecked(false);
        else cb_isImportant.setChecked(true);
        tv_level.setText(maintenanceBean.getMATTER_LEVEL());
        tv_method.setText(maintenanceBean.getMATTER_METHOD());
        tv_check_position.setText("维保部位：   " + maintenanceBean.getMATTER_POSITION());
        et_result.setText(maintenanceBean.getMATTER_RESULT());
        taskName = bundle.getString("taskName");
        setupPhotos();
        // Runs after setupPhotos and either restores tempFile from saved state or makes a new
        // timestamped name.
        initTempFile(savedInstanceState);
    }

    /** 设置适配器监听图片 */
    private void setupPhotos() {
        setupPhotoDialog();
        // Rebuilt from the bean's comma-separated PIC_PATH with empty pieces skipped, so
        // ",a.png,b.png" gives ["", "a.png", "b.png"].
        photoPaths = new ArrayList<>();
        //用于判断添加的点
        photoPaths.add("");
        String spots = maintenanceBean.getPIC_PATH();
        if (spots != null) {
            String[] ss = spots.split(",");
            for (String s : ss)
                if (!"".equals(s))
                    photoPaths.add(s);
        }
        photoAdapter = new PhotoGridAdapter(DetailsMaintenanceActivity.this, photoPaths, 1);
        gv_spot.setAdapter(photoAdapter);
        maintenanceBean.getPIC_PATH_STANDARD();
        setupGridListeners();
    }

    /** 设置照片监听事件 */
    private void setupGridListeners() {
        gv_spot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last grid cell is the add cell; any other cell opens the full-screen viewer
                // at that grid position.
                if (position == parent.getCount() - 1) {
                    // The size includes the empty entry, so a size of 6 means five photos are
                    // already added and no more may be chosen.
                    if (photoPaths.size() > 5) {
                        Toast.makeText(DetailsMaintenanceActivity.this, "最多选择5张图片！", Toast.LENGTH_SHORT).show();
                    } else
                        photoSelectDialog.show();
                } else
                    showImagePager(photoPaths, position);
            }
        });
        gv_spot.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long id) {
                // Long-pressing the add cell does nothing. Other positions map to list indices
                // counted from the end: with photoPaths of size 4, grid position 0 removes index 3
                // and position 2 removes index 1. Returning true consumes the press so no item
                // click follows.
                if (position < parent.getCount() - 1) {
                    confirmDeletePhoto(photoPaths.size() - 1 - position);
                }
                return true;
            }
        });
    }

    private void initTempFile(Bundle savedInstanceState) {
        // A tempFile saved before recreation takes priority, so a pending camera result reads the
        // same file. Otherwise a new name from the current milliseconds is made under the external
        // image directory.
        if (savedInstanceState != null && savedInstanceState.containsKey("tempFile")) {
            tempFile = (File) savedInstanceState.getSerializable("tempFile");
        } else {
            String rootPath = ImageUtils.getDirectory(Environment.getExternalStorageDirectory().getPath() + "/image/");
            tempFile = new File(rootPath, System.currentTimeMillis() + ".jpg");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with initTempFile, which reads this key back.
        outState.putSerializable("tempFile", tempFile);
    }

    @OnClick({R.id.iv_left_icon_title_bar, R.id.cb_maintenance_details_isImportant, R.id.bt_maintenance_detail_update, R.id.bt_maintenance_detail_cancel})
    public void onClick(View view) {
        // The checkbox toggles its own checked state; its branch only mirrors the change in
        // isImportant. The back icon and the cancel button both close without saving.
        switch (view.getId()) {
            case R.id.cb_maintenance_details_isImportant:
                if ("N".equals(isImportant)) {
                    isImportant = "Y";
                } else {
                    isImportant = "N";
                }
                break;
            case R.id.bt_maintenance_detail_update:
                submitRecord();
                break;
            case R.id.bt_maintenance_detail_cancel:
                finish();
                break;
            case R.id.iv_left_icon_title_bar:
                finish();
                break;
        }
    }

    /**
     * 显示加载图片的gallery
     *
     * @param lists ：图片路径
     * @param pos   ：需要显示第几张图片
     */
    public void showImagePager(List<String> lists, int pos) {
        // 加载图片的pager
        final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
        ViewPager pager = new ViewPager(this);
        final List<ImageView> viewList = new ArrayList<ImageView>();
        // Stops at index 1 so the empty entry gets no page, and adds pages in reverse, so page k
        // shows lists[size-1-k]. With size 4, the pages show indices 3, 2 and 1, the same reversed
        // order the long-click mapping uses.
        for (int i = lists.size() - 1; i > 0; i--) {
            ImageView view = new ImageView(DetailsMaintenanceActivity.this);
            Glide.with(DetailsMaintenanceActivity.this).load(lists.get(i)).
                    placeholder(R.mipmap.default_photo).into(view);
            // Tapping any page closes the viewer.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            viewList.add(view);
        }
        pager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setContentView(pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                if (viewList == null)
                    return 0;
                return viewList.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // Each page's key is the ImageView itself, so views are matched to keys by
                // identity.
                return arg0 == (View) arg1;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Adds the prepared view and returns it as its key; destroyItem removes it again,
                // so each ImageView is attached to at most one container at a time.
                container.addView(viewList.get(position));
                return viewList.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(pos);
        dialog.show();
    }

    /** 初始化选择照片的dialog */
    private void setupPhotoDialog() {
        // The window is placed at x 0 and y equal to the screen height, with full width and
        // wrap-content height.
        photoSelectDialog = new Dialog(this, R.style.dialog);
        View v0 = getLayoutInflater().inflate(R.layout.dialog_photo_select, null);
        photoSelectDialog.setContentView(v0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        WindowManager.LayoutParams layoutParams = photoSelectDialog.getWindow().getAttributes();
        layoutParams.x = 0;
        layoutParams.y = getWindowManager().getDefaultDisplay().getHeight();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        photoSelectDialog.onWindowAttributesChanged(layoutParams);
        LinearLayout ll_take_photo = (LinearLayout) photoSelectDialog.findViewById(R.id.ll_take_photo);
        LinearLayout ll_select_photos = (LinearLayout) photoSelectDialog.findViewById(R.id.ll_select_from_photos);
        LinearLayout ll_cancel = (LinearLayout) photoSelectDialog.findViewById(R.id.ll_dialog_cancel);
        ll_take_photo.setOnClickListener(photoDialogClickListener);
        ll_select_photos.setOnClickListener(photoDialogClickListener);
        ll_cancel.setOnClickListener(photoDialogClickListener);
    }

    private View.OnClickListener photoDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog closes before any action runs, so the second dismiss in the cancel branch
            // has no further effect.
            photoSelectDialog.dismiss();
            switch (v.getId()) {
                case R.id.ll_select_from_photos:
                    // Below Android M, permissions are granted at install, so the action starts
                    // directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPhotoPermission(pickPhotoRequest);
                    } else
                        pickFromGallery(); //选择照片
                    break;
                case R.id.ll_take_photo:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPhotoPermission(takePhotoRequest);
                    } else
                        takePhoto(); //拍照
                    break;
                case R.id.ll_dialog_cancel:
                    photoSelectDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * 请求的权限
     *
     * @param takeType 拍照还是选择照片
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked: camera for a photo request, read storage for a pick. A
        // denial does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == takePhotoRequest) {
                takePhoto();
            } else if (requestCode == pickPhotoRequest) {
                pickFromGallery();
            }
        }
    }

    private void requestPhotoPermission(int takeType) {
        cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Only camera permission is checked for photos, and only read storage for picks. When it
        // is missing, the request also asks for write storage, and the action resumes in
        // onRequestPermissionsResult.
        if (takeType == takePhotoRequest) {
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, takePhotoRequest);
            } else
                takePhoto();//拍照
        } else {
            if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE}, pickPhotoRequest);
            } else
                pickFromGallery();//选择照片
        }
    }

    /** 打开选择照片界面 */
    private void pickFromGallery() {
        Intent intent = new Intent(this, SelectPhotosActivity.class);
        // Passes the current list size, which includes the empty entry.
        intent.putExtra("haveSelect", photoPaths.size());
        startActivityForResult(intent, pickPhotoRequest);
    }

    /** 拍照 */
    private void takePhoto() {
        // The camera writes to external storage, so without mounted media only a toast is shown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  //有存储卡
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri imageUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(DetailsMaintenanceActivity.this, "com.lansatra.mynec.fileprovider", tempFile);
            } else {
                imageUri = Uri.fromFile(tempFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, takePhotoRequest);
        } else {
            Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing. Any OK result that is not a camera result is treated
        // as a picker result.
        if (resultCode == RESULT_OK) {
            if (requestCode == takePhotoRequest) {
                // Decodes the camera file, saves it as a new PNG named by the current
                // milliseconds, then draws the watermark view to a bitmap and merges it into that
                // file, all on the main thread.
                String photoPath = ImageUtils.saveBitmap(this, BitmapFactory.decodeFile(ImageUtils.getPathFromUri(this, Uri.fromFile(tempFile))), System.currentTimeMillis() + ".png");
                String cuTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                WaterBackground waterBackground = new WaterBackground(this);
                waterBackground.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                String waterTitle = cuTime + " (维保任务)";
                String waterContent = userName + " " + taskName;
                waterBackground.setWatermark(waterTitle, waterContent, "#ffffff");
                Bitmap tempBitmap = ImageUtils.viewToBitmap(waterBackground);
                String selectPhotoNameOf_7 = ImageUtils.compressWatermarkFile(tempBitmap, photoPath);
                photoPaths.add(selectPhotoNameOf_7);
                photoAdapter.notifyDataSetChanged();
            } else {
                // The watermark bitmap is drawn once here and shared by every picked photo; only
                // compression runs on the worker. Message 0 shows the dialog, and message 3
                // refreshes the grid after the callback appends the new paths.
                ArrayList<String> pickPhotos = data.getStringArrayListExtra("pickPhotos");
                String cuTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                // One timestamp is captured for the whole batch and passed to
                // compressWithWatermark.
                final long timestamp = System.currentTimeMillis();
                WaterBackground waterBackground = new WaterBackground(this);
                waterBackground.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                String waterTitle = cuTime + " (维保任务)";
                String waterContent = userName + " " + taskName;
                waterBackground.setWatermark(waterTitle, waterContent, "#ffffff");
                final Bitmap tempBitmap = ImageUtils.viewToBitmap(waterBackground);
                final List<String> selectPhotos = pickPhotos;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(0);
                        ImageUtils.compressWithWatermark(tempBitmap, selectPhotos, timestamp, new ImageUtils.ImageCallback() {
                            @Override
                            public void onImagesReady(List<String> selectPhotoNames) {
                                photoPaths.addAll(selectPhotoNames);
                                handler.sendEmptyMessage(3);
                            }
                        });
                    }
                }).start();
            }
        }
    }

    /** 提交维保记录 */
    private void submitRecord() {
        // The flag is written before validation, so a rejected submit still leaves it set on the
        // bean in memory.
        maintenanceBean.setISIMPORTANT(isImportant); //：是否重点
        String resultTemp = et_result.getText().toString().trim();
        // Text with invalid XML characters is rejected with a toast. Otherwise removeInvalidChars
        // runs on it, and the result and commit state 3 are stored on the bean.
        if (XmlCharUtils.hasInvalidChars(resultTemp)) {
            ToastUtils.showToast("请输入正确的维保记录!");
            return;
        } else {
            String result = XmlCharUtils.removeInvalidChars(resultTemp);
            maintenanceBean.setMATTER_RESULT(result);  //：检查结果
            maintenanceBean.setCOMMMIT_STATE(3); //：提交状态
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Joining the paths and checking the network run off the main thread; the outcome
                // reaches the UI only through handler messages 1 or 2.
                if (photoPaths != null) uploadPhotos = photoPaths;
                uploadRecord(); // 提交记录
            }
        }).start();
    }

    /** 拼接图片路径，有网络时提交，否则保存至本地 */
    private void uploadRecord() {
        if (uploadPhotos != null) {
            // The empty entry at index 0 is joined too, so ["", "a.png", "b.png"] becomes
            // ",a.png,b.png", which setupPhotos reads back to the same list.
            StringBuffer sb = new StringBuffer();
            for (int j = 0; j < photoPaths.size(); j++) {
                String str = photoPaths.get(j);
                if (j < photoPaths.size() - 1) {
                    sb.append(str + ",");
                } else sb.append(str);
            }
            maintenanceBean.setPIC_PATH(sb + "");
        }
        final NetworkUtils netUtil = NetworkUtils.getInstance(this);
        // When online, message 1 commits through MaintenanceCommitModel; when offline, message 2
        // only toasts and finishes.
        if (netUtil.isConnected()) {
            handler.sendEmptyMessage(1);
        } else {
            // 未连接网络
            handler.sendEmptyMessage(2);
        }
    }

    /** 提交完成后更新数据 */
    private void finishWithUpdate() {
        // Calls update on the bean with its own id, then returns result code 10 with an empty
        // intent to the caller before closing.
        long id = maintenanceBean.getId();
        maintenanceBean.update(id);
        setResult(10, new Intent());
        finish();
    }


    /**
     * 确认删除照片
     *
     * @param position 照片位置
     */
    protected void confirmDeletePhoto(final int position) {
        // position is a photoPaths index, already converted from the grid position by the
        // long-click listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认移除已添加图片吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Log.i("info", "点击图片路径" + photoPaths.get(position));
                // Removal happens only on confirm; the grid then redraws from the shortened list.
                photoPaths.remove(position);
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

}
