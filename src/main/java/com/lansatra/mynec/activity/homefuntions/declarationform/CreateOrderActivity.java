/*
 * Screen for creating a work order. It fetches init data (current date, buildings, business
 * classes) for the station stored in preferences and lets the user attach photos by camera or
 * gallery. It then either compresses and uploads the order itself or hands the form to
 * FinishWorkActivity. The init reply and the later upload reply both arrive at uploadHandler,
 * which tells them apart by uploadStarted. Commit runs CompressUploadTask, whose background
 * compression feeds uploadOrder on the UI thread. The flags submitting, uploadStarted and
 * uploadCancelled are shared by the click handler, the task's dialogs and the handler.
 */
package com.lansatra.mynec.activity.homefuntions.declarationform;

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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.daily_task.adapter.PhotoGridAdapter;
import com.lansatra.mynec.activity.MainActivity;
import com.lansatra.mynec.activity.SelectPhotosActivity;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.order.LoadingDialogHelper;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.order.WorkOrderApi;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.finishwork.FinishWorkActivity;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.config.RequestCanceller;
import com.lansatra.mynec.image.ImageUtils;
import com.lansatra.mynec.javaBean.CreateOrderInitBean;
import com.lansatra.mynec.utils.ToastUtils;
import com.lansatra.mynec.view.MyNoScrollGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CreateOrderActivity extends BaseActivity {


    //获取单位ID
    private String stationId;
    /**
     * Read from preferences together with stationId, and sent both with the upload and to
     * FinishWorkActivity.
     */
    private String stationName;

    private LoadingDialogHelper loadingDialogs = new LoadingDialogHelper();
    @Bind(R.id.gv_create_order_photos)
    MyNoScrollGridView createOrderGridView1;
    /**
     * Loading dialog for the init fetch, later replaced by the upload dialog; uploadHandler
     * dismisses whichever one is current on every reply.
     */
    private Dialog progressDialog;
    @Bind(R.id.bt_create_order_commit)
    Button btCommit;
    @Bind(R.id.et_create_order_name)
    EditText etCreateOrderName;
    @Bind(R.id.sp_create_order_build)
    Spinner spCreateOrderBuild;
    /**
     * Holds the photo-source bottom sheet until a commit starts. CompressUploadTask then replaces
     * it with the compression dialog and rebuilds the sheet when compression ends.
     */
    private Dialog compressDialog;
    @Bind(R.id.tv_create_order_create_person)
    TextView tvCreateOrderCreatePerson;
    private WorkOrderApi workOrderApi;
    @Bind(R.id.tv_create_order_ability)
    TextView tvCreateOrderAbility;
    @Bind(R.id.tv_create_order_create_time)
    TextView tvCreateOrderCreateTime;
    @Bind(R.id.tv_title_bar)
    TextView tvTitleBar;
    /**
     * Init reply, set only when uploadHandler receives a success before any upload has started.
     */
    private CreateOrderInitBean.Arr0Bean initBean;
    private CompressUploadTask compressTask;
    private HttpUtils httpClient;
    /**
     * Backs the building spinner; a spinner position indexes this list.
     */
    private List<CreateOrderInitBean.Arr0Bean.BuildsBean> buildings = new ArrayList<>();
    /**
     * Name of the selected building, sent as the order address; it stays null until the spinner
     * reports a selection.
     */
    private String buildingName;
    /**
     * Backs the order-type spinner. It is empty until init data arrives, and both commit paths
     * check that before indexing it with orderTypeIndex.
     */
    private List<CreateOrderInitBean.Arr0Bean.BusinessClassBean> businessClasses = new ArrayList<>();
    @Bind(R.id.sp_create_order_order_type)
    Spinner spCreateOrderOrderType;
    /**
     * Results of the last permission checks made in requestPermission.
     */
    private int cameraPermission;
    private int storagePermission;

    /**
     * Paths of attached photos, with an empty string at index 0 placed there by initPhotoGrid; new
     * photos are appended after it.
     */
    private ArrayList<String> photoPaths;
    private PhotoGridAdapter photoAdapter;

    /**
     * Also decides, in uploadHandler, whether a reply is the upload result or the init data.
     */
    private boolean uploadStarted = false;//是否开始上传

    /**
     * Selected position in the order-type spinner, used to pick a DEVICENO from businessClasses;
     * it starts at 0, the first class.
     */
    private int orderTypeIndex = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_order_new;
    }

    /**
     * Keeps the pending camera file path, so that if the activity is recreated while the camera is
     * open, onActivityResult can still append it; initPage restores it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", photoPath);
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        // Restores the camera path saved in onSaveInstanceState. stationId is then read before
        // loadInitData runs, because the init request carries it.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath", "");
        }
        //获取stationId
        stationId = PreferenceHelper.getString2(this, "stationId");
        stationName = PreferenceHelper.getString2(this, "stationName");
        tvTitleBar.setText("新建工单");
        tvTitleBar.setTextSize(18);
       //加载初始化数据
        loadInitData();
        // Client used in this class only for the order upload; RequestCanceller cancels its
        // requests when the user backs out of the upload dialog.
        httpClient = HttpUtils.HttpUtilsBuilder
                .getInstance(this)
                .setConnectTimeout(5000000L)
                .buildNew();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initPhotoGrid();
        setGridListeners();

        // Records the building name for the chosen position; the position indexes buildings, which
        // setupSpinners filled in the same order as the spinner's names.
        spCreateOrderBuild.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                buildingName = buildings.get(position).getBUILDING_NAME();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Stores the chosen position for the later lookup in businessClasses.
        spCreateOrderOrderType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                orderTypeIndex=position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Seeds the list with one empty entry before the adapter is created. It also builds the
     * photo-source sheet that the grid listeners show; the grid's last cell acts as the add
     * button.
     */
    private void initPhotoGrid() {
        photoPaths = new ArrayList<>();
        photoPaths.add("");
        photoAdapter = new PhotoGridAdapter(this, photoPaths, 1);
        createOrderGridView1.setAdapter(photoAdapter);
        initPhotoDialog();
    }

    /**
     * Tapping or long-pressing the last cell opens the photo-source sheet unless photoPaths
     * already holds more than five entries; for example, five photos plus the empty entry make six
     * and show the limit toast. On other cells, a tap opens the preview and a long press opens the
     * removal dialog.
     */
    private void setGridListeners() {
        createOrderGridView1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                //“请选择”的长按点击事件
                if (position == parent.getCount() - 1) {
                    if (photoPaths.size() > 5) {
                        Toast.makeText(CreateOrderActivity.this, "最多选择5张图片！", Toast.LENGTH_SHORT).show();
                    } else {
                        //点击添加按钮弹出“拍照”、“从相册选择”、“取消”对话框
                        compressDialog.show();
                        // The sheet's rows are looked up after show and get the shared listener
                        // each time the sheet opens, because initPhotoDialog can replace the
                        // dialog with a freshly inflated one.
                        LinearLayout ll_take_photo = (LinearLayout) compressDialog.findViewById(R.id.ll_take_photo);
                        LinearLayout ll_photo_select = (LinearLayout) compressDialog.findViewById(R.id.ll_select_from_photos);
                        LinearLayout ll_dialog_cancel = (LinearLayout) compressDialog.findViewById(R.id.ll_dialog_cancel);
                        ll_take_photo.setOnClickListener(photoOptionClickListener);
                        ll_photo_select.setOnClickListener(photoOptionClickListener);
                        ll_dialog_cancel.setOnClickListener(photoOptionClickListener);
                    }
                } else {
                    confirmRemovePhoto(position);
                }
                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }
        });
        createOrderGridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //“请选择”的点击事件
                if (position == parent.getCount() - 1) {
                    if (photoPaths.size() > 5) {
                        Toast.makeText(CreateOrderActivity.this, "最多选择5张图片！", Toast.LENGTH_SHORT).show();
                    } else {
                        //点击添加按钮弹出“拍照”、“从相册选择”、“取消”对话框
                        compressDialog.show();
                        LinearLayout ll_take_photo = (LinearLayout) compressDialog.findViewById(R.id.ll_take_photo);
                        LinearLayout ll_photo_select = (LinearLayout) compressDialog.findViewById(R.id.ll_select_from_photos);
                        LinearLayout ll_dialog_cancel = (LinearLayout) compressDialog.findViewById(R.id.ll_dialog_cancel);
                        ll_take_photo.setOnClickListener(photoOptionClickListener);
                        ll_photo_select.setOnClickListener(photoOptionClickListener);
                        ll_dialog_cancel.setOnClickListener(photoOptionClickListener);
                    }
                } else {
                    showPhotoPreview(photoPaths, position);
                }
            }
        });
    }

    /**
     * Handles the three rows of the photo-source sheet. The sheet is dismissed first; then, below
     * Android 6.0, the camera or gallery opens directly, and from 6.0 on it opens only through
     * requestPermission, since runtime permissions apply there.
     */
    private View.OnClickListener photoOptionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            compressDialog.dismiss();
            switch (v.getId()) {
                case R.id.ll_select_from_photos:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermission(pickPhotoRequest);
                    } else {
                        openGallery();
                    }
                    break;
                case R.id.ll_take_photo:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermission(takePhotoRequest);
                    } else {
                        openCamera();
                    }
                    break;
                case R.id.ll_dialog_cancel:
                    compressDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Builds one full-screen ImageView per photo, walking paths from the last entry down to index
     * 1 so the empty entry at index 0 is left out; for paths ["", a, b] the pages are b then a.
     * The pager opens at index, the tapped grid position, and tapping any image closes the dialog.
     */
    public void showPhotoPreview(List<String> paths, int index) {
        final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
        ViewPager viewPager = new ViewPager(this);
        final List<View> views = new ArrayList<>();
        for (int i = paths.size() - 1; i > 0; i--) {
            ImageView imageView = new ImageView(this);
            Glide.with(this).load(paths.get(i)).placeholder(R.mipmap.default_photo).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            views.add(imageView);
        }
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewPager.setLayoutParams(params);
        dialog.setContentView(viewPager);
        // Pager adapter over the prebuilt views: each page is added to the container when needed
        // and removed when destroyed, and the page object is the view itself.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views == null ? 0 : views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == (View) object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.setCurrentItem(index);
        dialog.show();
    }

    /**
     * Passes the current list size, empty entry included, as haveSelect; the picked paths come
     * back in the pickPhotos extra, which onActivityResult handles.
     */
    private void openGallery() {
        //启动从图库选择图片界面
        Intent intent = new Intent(this, SelectPhotosActivity.class);
        intent.putExtra("haveSelect", photoPaths.size());
        startActivityForResult(intent, pickPhotoRequest);
    }

    /**
     * Request codes that let onActivityResult and onRequestPermissionsResult tell the camera, the
     * gallery and FinishWorkActivity apart; takePhotoRequest and pickPhotoRequest serve as both
     * permission and activity request codes.
     */
    private int takePhotoRequest = 11, pickPhotoRequest = 12, finishWorkRequest = 13;
    /**
     * Path of the file the camera is asked to write; onActivityResult appends it on success.
     */
    private String photoPath = "";

    /**
     * Runs only when external storage is mounted. It names the file by the current time in
     * milliseconds in the storage root, passes its file URI as EXTRA_OUTPUT and keeps its path in
     * photoPath.
     */
    private void openCamera() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //启动系统相机
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //创建Uri存放拍照后的图片位置
            File file = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
            Uri uri = Uri.fromFile(file);
            //设置拍照后图片保存位置
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            photoPath = file.getAbsolutePath();
            //存储图片文件路径
            photoPath = uri.getPath();
            intent.putExtra("orientation", 0);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(intent, takePhotoRequest);
        } else {
            Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creates the photo-source sheet in compressDialog with full width and wrapped height; y is
     * set to the display height to push the window to the bottom edge. It is called again after
     * compression ends or is stopped, because CompressUploadTask reuses the field for its loading
     * dialog.
     */
    private void initPhotoDialog() {
        compressDialog = new Dialog(this, R.style.dialog);
        View dialogView = this.getLayoutInflater().inflate(R.layout.dialog_photo_select, null);
        compressDialog.setContentView(dialogView, new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        WindowManager.LayoutParams lp = compressDialog.getWindow().getAttributes();
        lp.x = 0;
        lp.y = getWindowManager().getDefaultDisplay().getHeight();
        lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        compressDialog.onWindowAttributesChanged(lp);
    }

    /**
     * 加载初始化数据
     */
    private void loadInitData() {
        // The reply goes to uploadHandler; uploadStarted is still false at that point, so the
        // handler treats a success as init data.
        workOrderApi = new WorkOrderApi();
        progressDialog = loadingDialogs.createLoadingDialog(this, "正在获取...");
        progressDialog.show();
        workOrderApi.getOrderInit(uploadHandler, this, ApiUrls.createOrderUrl,this.stationId);
    }

    /**
     * Receives both the init reply and the upload reply; what 0 means success. Every message
     * dismisses the current progressDialog and clears submitting so commit works again. A success
     * after an upload returns to MainActivity with CLEAR_TOP and finishes this screen. A failure
     * toasts a cancel if the user backed out, an upload failure during an upload, or otherwise a
     * connection failure.
     */
    private Handler uploadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
            submitting = false;
            if (msg.what == 0) {
                if (uploadStarted) {
                    Intent intent = new Intent(CreateOrderActivity.this,
                            MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    Toast.makeText(CreateOrderActivity.this, "新建成功！", Toast.LENGTH_SHORT).show();
                    CreateOrderActivity.this.finish();
                } else {
                    // msg.obj is taken as the init bean; its lists fill the spinners.
                    initBean = (CreateOrderInitBean.Arr0Bean) msg.obj;
                    fillCreatorInfo(initBean);
                    setupSpinners(initBean.getBuilds(), initBean.getBusinessClass());
                }
            } else {
                if (uploadCancelled) {
                    Toast.makeText(CreateOrderActivity.this, "已取消上传！", Toast.LENGTH_SHORT).show();
                    uploadCancelled = false;
                } else if (uploadStarted) {
                    Toast.makeText(CreateOrderActivity.this, "上传失败！", Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtils.showToast("连接失败，请重新连接");
                }
            }
        }
    };

    /**
     * Shows the logged-in username in both tvCreateOrderCreatePerson and tvCreateOrderAbility, and
     * the server's current date as the create time.
     */
    private void fillCreatorInfo(CreateOrderInitBean.Arr0Bean initBean) {
        String creator = PreferenceHelper.getString2(this,"username");
        tvCreateOrderCreatePerson.setText(creator);
        tvCreateOrderAbility.setText(creator);
        tvCreateOrderCreateTime.setText(initBean.getCurrentDate());
    }

    /**
     * Set when the user backs out of the upload dialog; uploadHandler reads it and clears it on
     * the next failure reply.
     */
    private boolean uploadCancelled = false;
    /**
     * Blocks a second commit while one is compressing or uploading; it is cleared by either
     * back-key handler and by every handler message.
     */
    private boolean submitting = false;

    /**
     * Appends the lists to buildings and businessClasses and builds name arrays in the same order,
     * so a spinner position indexes the matching list. An empty list leaves its spinner empty.
     */
    private void setupSpinners(List<CreateOrderInitBean.Arr0Bean.BuildsBean> builds,
                               List<CreateOrderInitBean.Arr0Bean.BusinessClassBean> businesses) {
        buildings.addAll(builds);
        String[] buildNames = new String[buildings.size()];
        for (int i = 0; i < buildings.size(); i++) {
            buildNames[i] = buildings.get(i).getBUILDING_NAME();
        }
        ArrayAdapter<String> buildAdapter = new ArrayAdapter<String>(this, R.layout.item_text_view, buildNames);
        buildAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCreateOrderBuild.setAdapter(buildAdapter);

        businessClasses.addAll(businesses);
        String[] businessNames = new String[businessClasses.size()];
        for (int i = 0; i < businessClasses.size(); i++) {
            businessNames[i] = businessClasses.get(i).getDEVICENAME();
        }
        ArrayAdapter<String> businessAdapter = new ArrayAdapter<String>(this, R.layout.item_text_view, businessNames);
        businessAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCreateOrderOrderType.setAdapter(businessAdapter);
    }

    /**
     * Only the first grant result is checked, which is CAMERA for the camera request and
     * READ_EXTERNAL_STORAGE for the gallery request. On a grant the same action runs; otherwise a
     * toast says the permission is needed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == takePhotoRequest) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                Toast.makeText(this, "此功能需要开启这些权限，否则无法正常使用！", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == pickPhotoRequest) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            } else {
                Toast.makeText(this, "此功能需要开启这些权限，否则无法正常使用！", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Ignores anything but RESULT_OK. A camera result appends photoPath, a FinishWorkActivity
     * result closes this screen, and any other code is taken as the gallery and appends the
     * pickPhotos list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == takePhotoRequest) {
                photoPaths.add(photoPath);
                photoAdapter.notifyDataSetChanged();
            } else if (requestCode == finishWorkRequest) {

                finish();
            } else {
                //从相册选取了图片
                photoPaths.addAll(data.getStringArrayListExtra("pickPhotos"));
                photoAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Maps the grid position to a list index counted from the end: with photoPaths ["", a, b]
     * (size 3), position 0 removes index 2 (b) and position 1 removes index 1 (a).
     */
    protected void confirmRemovePhoto(final int position) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("确认移除已添加图片吗？");
        alertDialogBuilder.setTitle("提示");
        alertDialogBuilder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        photoPaths.remove(photoPaths.size()-position-1);
                        photoAdapter.notifyDataSetChanged();
                    }
                }
        );
        alertDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.create().show();
    }

    /**
     * Commit starts only when no submit is running, init data has filled businessClasses and the
     * trimmed order name is non-empty. It resets ImageUtils.cancelled so that an earlier stopped
     * compression does not stop this one, then compresses photoPaths in the background.
     */
    @OnClick({R.id.bt_create_order_commit, R.id.iv_left_icon_title_bar, R.id.bt_complete_order})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_create_order_commit:
                if (!submitting) {
                    if (businessClasses.isEmpty()) {
                        ToastUtils.showToast("连接失败，请重新连接");
                    } else if (!TextUtils.isEmpty(etCreateOrderName.getText().toString().trim())) {
                        submitting = true;
                        ImageUtils.cancelled = false;
                        compressTask = new CompressUploadTask();
                        compressTask.execute(photoPaths);
                    } else {
                        Toast.makeText(this, "请输入工单名称！",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.iv_left_icon_title_bar:
                finish();
                break;
            case R.id.bt_complete_order:
                finishWork();
                break;
        }
    }

    /**
     * Instead of uploading here, passes the form to FinishWorkActivity with saveOrderUrl, type 2
     * and source "3", the same source the direct upload sends. A RESULT_OK return closes this
     * screen through onActivityResult.
     */
    private void finishWork() {
        if(TextUtils.isEmpty(etCreateOrderName.getText().toString())) {
            ToastUtils.showToast("工单名称不能为空");
        }else if (businessClasses.isEmpty()) {
            ToastUtils.showToast("连接失败，请重新连接");
        }else {
            Intent intent = new Intent(this, FinishWorkActivity.class);
            intent.putExtra("orderName",etCreateOrderName.getText().toString());
            intent.putExtra("station_id",stationId);
            intent.putExtra("stationName", stationName);
            // orderTypeIndex is a spinner position and indexes businessClasses, which the check
            // above ensures is non-empty.
            intent.putExtra("typeId", businessClasses.get(orderTypeIndex).getDEVICENO());
            intent.putExtra("address", buildingName);
            intent.putExtra("username", tvCreateOrderCreatePerson.getText().toString());
            intent.putExtra("imagePath", photoPaths);
            intent.putExtra("addurl", ApiUrls.saveOrderUrl);
            intent.putExtra("type", 2);
            intent.putExtra("source", "3");
            startActivityForResult(intent,finishWorkRequest);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Compresses the photo paths off the UI thread, then starts the upload from onPostExecute on
     * the UI thread. While it runs, compressDialog holds its loading dialog instead of the
     * photo-source sheet.
     */
    private class CompressUploadTask extends AsyncTask<List<String>, Object, List<String>> {
        @Override
        protected void onPreExecute() {
            compressDialog = loadingDialogs.createLoadingDialog(CreateOrderActivity.this, "请稍等，图片压缩中...");
            compressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back stops the compression: the task is cancelled, ImageUtils.cancelled is
                    // set, and submitting is cleared so commit can run again. Returning false lets
                    // the dialog's own back handling run as well.
                    if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                        compressTask.cancel(true);
                        compressTask.onCancelled();
                        ImageUtils.cancelled = true;
                        submitting = false;
                        compressDialog.dismiss();
                        // The photo-source sheet is rebuilt in the field.
                        initPhotoDialog();
                        Toast.makeText(CreateOrderActivity.this, "已停止压缩！", Toast.LENGTH_SHORT).show();
                    }
                    return false;
                }
            });
            compressDialog.show();
        }

        @Override
        protected List<String> doInBackground(List<String>... params) {
            // Only the first argument is used; the list returned by ImageUtils.compressImages is
            // what gets uploaded.
            return ImageUtils.compressImages(params[0]);
        }

        @Override
        protected void onPostExecute(List<String> result) {
            uploadOrder(result);
        }

        /**
         * Restores the photo-source sheet and sets uploadStarted, so uploadHandler treats the next
         * reply as the upload result. It shows a new progressDialog, which the handler dismisses.
         * The upload sends the order name, station, selected DEVICENO, building name, creator,
         * compressed paths, saveOrderUrl and source "3" through httpClient.
         */
        protected void uploadOrder(List<String> result) {
            compressDialog.dismiss();
            initPhotoDialog();
            uploadStarted = true;
            progressDialog = loadingDialogs.createLoadingDialog(CreateOrderActivity.this, "正在上传...");
            progressDialog.show();
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                        // Cancels the requests made through httpClient. Setting uploadCancelled
                        // makes the failure reply show as a cancel.
                        RequestCanceller.cancelMatching(CreateOrderActivity.this, httpClient);
                        uploadCancelled = true;
                        submitting = false;
                        progressDialog.dismiss();
                    }
                    return false;
                }
            });
            WorkOrderApi workApi = new WorkOrderApi();
            //上传
            workApi.uploadCreateOrder(uploadHandler, httpClient,CreateOrderActivity.this,
                    etCreateOrderName.getText().toString(),stationId,stationName,businessClasses.get(orderTypeIndex).getDEVICENO(),buildingName,
                    tvCreateOrderCreatePerson.getText().toString(),result,ApiUrls.saveOrderUrl,"3");
        }
    }

    /**
     * Checks the permission that matters for the request: CAMERA for the camera,
     * READ_EXTERNAL_STORAGE for the gallery. If it is missing, it asks for it together with
     * WRITE_EXTERNAL_STORAGE under the same request code and onRequestPermissionsResult continues;
     * if it is held, the source opens at once.
     */
    private void requestPermission(int requestCode) {
        //检查相机和存储权限
        cameraPermission = ContextCompat.checkSelfPermission(CreateOrderActivity.this, Manifest.permission.CAMERA);
        storagePermission = ContextCompat.checkSelfPermission(CreateOrderActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (requestCode == takePhotoRequest) {
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                //申请权限
                ActivityCompat.requestPermissions(CreateOrderActivity.this,
                        new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},takePhotoRequest);
            } else {
                //权限已有
                openCamera();
            }
        } else {
            if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                //申请权限
                ActivityCompat.requestPermissions(CreateOrderActivity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},pickPhotoRequest);
            } else {
                //权限已有
                openGallery();
            }
        }
    }

}
