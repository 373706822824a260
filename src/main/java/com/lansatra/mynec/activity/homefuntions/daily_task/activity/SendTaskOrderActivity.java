/*
 * Screen for dispatching an abnormal work order, filled from intent extras such as building,
 * device, station, remark and a starting photo list. The user can add photos from the camera or
 * the in-app album picker, then either save the order or hand it to the finish-work screen. All
 * photo paths live in the shared list photoPaths, which the grid adapter shows and which camera
 * results and background threads append to. Worker threads reach the UI only through handler
 * message codes: 0 shows the progress dialog, 1 uploads, 2 reports an offline save, and 3
 * refreshes the grid. Request codes 11 and 12 route camera and album results, and code 13 routes
 * the finish-work result, which closes this screen.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.SelectPhotosActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.request.OrderUploadHelper;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.order.LoadingDialogHelper;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.finishwork.FinishWorkActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.adapter.PhotoGridAdapter;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.image.ImageUtils;
import com.lansatra.mynec.javaBean.AbnormalOrderBean;
import com.lansatra.mynec.utils.NetworkUtils;
import com.lansatra.mynec.utils.ToastUtils;
import com.lansatra.mynec.view.ContainsEmojiEditText;
import com.lansatra.mynec.view.LoadingDialog;
import com.lansatra.mynec.view.MyNoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class SendTaskOrderActivity extends BaseActivity {

    @Bind(R.id.iv_left_icon_title_bar)
    ImageView iv_back;
    @Bind(R.id.tv_title_bar)
    TextView tv_title;

    @Bind(R.id.et_send_task_order_name)
    ContainsEmojiEditText et_orderName;
    @Bind(R.id.tv_send_task_order_station)
    TextView tv_station;
    @Bind(R.id.tv_send_task_order_approval)
    TextView tv_approval;
    @Bind(R.id.gv_send_task_order_photos)
    MyNoScrollGridView gridView;
    @Bind(R.id.bt_send_task_order_commit)
    Button bt_commit;
    @Bind(R.id.et_send_task_order_address)
    ContainsEmojiEditText et_address;
    //工单说明
    @Bind(R.id.et_send_task_order_remark)
    ContainsEmojiEditText mOrderInstruction;

    /**
     * Filled from the "stationID" extra and sent to the finish-work screen as "STATIONID";
     * saveOrder also reads this field.
     */
    private String stationId;




    /**
     * Paths handed to the grid adapter; camera and album results append here, followed by
     * notifyDataSetChanged.
     */
    private ArrayList<String> photoPaths;
    private PhotoGridAdapter photoAdapter;
    /**
     * Camera uses 11 and album uses 12; the finish-work screen uses the literal 13.
     * onActivityResult tells the three apart by these values.
     */
    private int takePhotoRequestCode = 11;
    //调用系统相册和相机的requestCode
    private int pickPhotoRequestCode = 12;
    private Dialog photoDialog;
    private LoadingDialogHelper orderWorkHelper = new LoadingDialogHelper();
    private LoadingDialog progressDialog;// 上传的等待框
    /**
     * Results of the most recent permission check, read only inside checkPermissionAndPick.
     */
    private int cameraPermission, storagePermission;
    /**
     * Built by saveOrder on a worker thread and read when the handler processes message 1.
     */
    private AbnormalOrderBean abnormalOrder;
    private String username;
    private Bundle extras;
    /**
     * Set to the same list reference as photoPaths at submit time; saveOrder joins its entries.
     */
    private List<String> photoList;
    private String stationName;
    private String remark;


    // 处理工单上传
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The no-argument Handler binds to the looper of the thread that created the activity,
            // so these cases run on the UI thread even when a worker thread sent the message.
            switch (msg.what) {
                case 0:
                    // The dialog is created lazily on the first message 0 and reused after that;
                    // it is made non-cancelable so the user cannot dismiss it while work runs.
                    if (progressDialog == null) {
                        progressDialog = LoadingDialog.create(SendTaskOrderActivity.this);
                    }
                    progressDialog.setMessage("正在压缩图片");
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                    break;
                case 1:
                    OrderUploadHelper.getInstance(SendTaskOrderActivity.this).uploadSendTaskOrder(SendTaskOrderActivity.this, abnormalOrder);
                    break;
                case 2:
                    // Sent after a successful local save with no connection; the order stays
                    // stored and "-2" is returned as the order id.
                    com.lansatra.mynec.image.ToastUtils.showToast(SendTaskOrderActivity.this, "无网络,记录已保存至本地");
                    returnResult("-2");
                    break;
                //适配器通知
                case 3:
                    // Sent after album compression has appended its paths. The dialog is closed
                    // first, then the grid is redrawn to include the new paths.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    photoAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };
    private String orderName;
    private String deviceName;
    private String source;

    @Override
    public int getLayoutId() {
        return R.layout.activity_send_task_order;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        loadIntentData();
        initPhotoDialog(); //初始化调用系统相机弹出框
        initGridListeners(); //初始化九宫格图片选择器
    }

    //获取意图数据
    private void loadIntentData() {
        // Expects extras to be present. If "list" is absent, photoPaths is null, and the size()
        // calls in the grid listeners and openAlbum would throw.
        tv_title.setText("异常派单");         //设置页面标题栏名称
        extras = getIntent().getExtras();
        photoPaths = extras.getStringArrayList("list");
        photoAdapter = new PhotoGridAdapter(this, photoPaths, 1);
        gridView.setAdapter(photoAdapter);

        deviceId = extras.getString("deviceId");
        source= extras.getString("source");
        buildName = extras.getString("buildName");
        standardId=extras.getString("standardId");
        stationId = extras.getString("stationID");

        stationName = extras.getString("stationname");
        taskId = extras.getString("taskId");
        et_address.setText(buildName);
        tv_station.setText(stationName);

        remark = extras.getString("remark");
        mOrderInstruction.setText(remark);

        orderName = extras.getString("order_name");
        deviceName = extras.getString("device_name");

        username = PreferenceHelper.getString2(this, "username");
        tv_approval.setText(username);
        // Example: buildName "B1", deviceName "Pump", orderName "Check" gives "B1->Pump->Check
        // 异常". A missing extra appears as the text "null".
        et_orderName.setText(buildName + "->" + deviceName + "->" + orderName + " " + "异常");

    }

    @OnClick({R.id.iv_left_icon_title_bar, R.id.bt_send_task_order_commit, R.id.bt_complete_order})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left_icon_title_bar:
                finish();
                break;
            case R.id.bt_send_task_order_commit:
                submitOrder();
                break;
            case R.id.bt_complete_order:
                startFinishWork();

                break;
            default:
                break;
        }
    }

    /**
     * 初始化弹出框
     */
    private void initPhotoDialog() {
        // The sheet spans the full width, and its y is set to the display height so it sits at the
        // bottom of the screen.
        photoDialog = new Dialog(this, R.style.dialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_photo_select, null);
        photoDialog.setContentView(view,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        WindowManager.LayoutParams attributes = photoDialog.getWindow().getAttributes();
        attributes.x = 0;
        attributes.y = getWindowManager().getDefaultDisplay().getHeight();
        attributes.width = LinearLayout.LayoutParams.MATCH_PARENT;
        attributes.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        photoDialog.onWindowAttributesChanged(attributes);
        LinearLayout ll_take_photo = (LinearLayout) photoDialog.findViewById(R.id.ll_take_photo);
        LinearLayout ll_select_from_photos = (LinearLayout) photoDialog.findViewById(R.id.ll_select_from_photos);
        LinearLayout ll_dialog_cancel = (LinearLayout) photoDialog.findViewById(R.id.ll_dialog_cancel);
        ll_take_photo.setOnClickListener(photoOptionListener);
        ll_select_from_photos.setOnClickListener(photoOptionListener);
        ll_dialog_cancel.setOnClickListener(photoOptionListener);
    }

    private View.OnClickListener photoOptionListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The dialog is closed before any permission prompt or new activity opens.
            photoDialog.dismiss();
            switch (view.getId()) {
                case R.id.ll_select_from_photos://打开相册
                    // API 23 and above need runtime permission checks; older versions open the
                    // picker directly.
                    if (Build.VERSION.SDK_INT >= 23) { //判读系统版本
                        checkPermissionAndPick(pickPhotoRequestCode);
                    } else {
                        openAlbum();
                    }
                    break;
                case R.id.ll_take_photo: //打开相机
                    //判断系统版本>=23
                    if (Build.VERSION.SDK_INT >= 23) {
                        checkPermissionAndPick(takePhotoRequestCode);
                    } else {
                        openCamera();
                    }
                    break;
                case R.id.ll_dialog_cancel: //取消
                    photoDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    //初始化九宫格监听
    private void initGridListeners() {
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The last grid position opens the photo-source dialog, and any other position
                // opens the preview. The limit toast appears only once the list holds more than
                // five paths.
                if (position == parent.getCount() - 1) {
                    if (photoPaths.size() > 5) {
                        Toast.makeText(SendTaskOrderActivity.this, "最多选择5张图片！", Toast.LENGTH_SHORT).show();
                    } else {
                        photoDialog.show();
                    }
                } else {
                    showPhotoPreview(photoPaths, position);
                }
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == parent.getCount() - 1) {
                    if (photoPaths.size() > 5) {
                        Toast.makeText(SendTaskOrderActivity.this, "最多选择5张图片！", Toast.LENGTH_SHORT).show();
                    } else {
                        photoDialog.show();
                    }
                } else {
                    showPhotoPreview(photoPaths, position);
                }
            }
        });
    }

    //查看权限及请求权限
    private void checkPermissionAndPick(int requestCode) {
        // Both permissions are read every time, but only the one matching the request code
        // decides. The camera path asks for CAMERA plus write storage, and the album path asks for
        // read plus write storage.
        cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (requestCode == takePhotoRequestCode) {
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, takePhotoRequestCode);
            } else {
                openCamera();
            }
        } else {
            if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, pickPhotoRequestCode);
            } else {
                openAlbum();
            }
        }
    }

    // 打开相册
    private void openAlbum() {
        Intent pickIntent = new Intent(SendTaskOrderActivity.this, SelectPhotosActivity.class);
        // Sends the current number of paths under "haveSelect" to the picker.
        pickIntent.putExtra("haveSelect", photoPaths.size());
        startActivityForResult(pickIntent, pickPhotoRequestCode);
    }

    //打开相机
    private void openCamera() {
        String status = Environment.getExternalStorageState();
        // The camera launches only when external storage is mounted; otherwise a toast is shown.
        if (status.equals(Environment.MEDIA_MOUNTED)) {   //判断是否有SD卡
            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(getImageByCamera, takePhotoRequestCode);
        } else {
            Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
        }
    }

    @Override // 处理拍照、相册选图和完成工单页面的返回结果
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // Only RESULT_OK is handled, so a cancelled camera, album or finish-work result changes
        // nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == takePhotoRequestCode) {
                // Without an output URI, the camera returns a small Bitmap under the "data" extra.
                // It is saved as "<current millis>.png" and the returned path is appended.
                String photoPath = ImageUtils.saveBitmap(this, (Bitmap) data.getExtras().get("data"),
                        System.currentTimeMillis() + ".png");
                photoPaths.add(photoPath);
                photoAdapter.notifyDataSetChanged();
            }else if(requestCode == 13){
                finish();
            }  else {

                // Any other code is treated as an album result. Compression runs off the UI
                // thread: message 0 shows the dialog, and the callback appends the paths and sends
                // message 3.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        handler.sendEmptyMessage(0);
                        //将相册中的图片压缩并保存
                        ImageUtils.compressAndNotify(data.getStringArrayListExtra("pickPhotos"),
                                new ImageUtils.ImageCallback() {
                            @Override
                            public void onImagesReady(List<String> images) {
                                photoPaths.addAll(images);
                                handler.sendEmptyMessage(3);

                            }
                        });
                    }
                }).start();
            }
        }
    }

    //跳转完成工单页面
    private void startFinishWork() {
        // Fields are checked in order (name, address, instruction), and only the first empty one
        // gets a toast.
        String orderName = et_orderName.getText().toString();
        String address = et_address.getText().toString();
        String instruction = mOrderInstruction.getText().toString();

        if (TextUtils.isEmpty(orderName)) {
            ToastUtils.showToast("工单名称不能为空");
        } else if (TextUtils.isEmpty(address)) {
            ToastUtils.showToast("地址不能为空");
        } else if (TextUtils.isEmpty(instruction)) {
            ToastUtils.showToast("工单说明不能为空");
        } else {
            Intent intent = new Intent(SendTaskOrderActivity.this, FinishWorkActivity.class);
            intent.putExtra("orderName", orderName);
            intent.putExtra("address", address);
            intent.putExtra("instruction", instruction);
            intent.putExtra("STATIONID", stationId);
            intent.putStringArrayListExtra("imageList", photoPaths);
            intent.putExtra("type", 1);
            // The incoming extras are added last, so any key they share with the values set above
            // replaces those values.
            intent.putExtras(extras);
            // Code 13 matches the branch in onActivityResult that closes this screen.
            startActivityForResult(intent, 13);
        }
    }

    private String deviceId; //设备id
    private String buildName;
    private String standardId;      //所对应的标准id
    private String taskId;


    //除了图片参数外 上传另一部分所需要上传的参数
    private void submitOrder() {
        // Name and address stop at the first empty value with an early return, before the
        // instruction is read.
        final String orderName = et_orderName.getText().toString();
        if ("".equals(orderName)) {
            com.lansatra.mynec.image.ToastUtils.showToast(this, "工单名称不能为空");
            return;
        }
        final String address = et_address.getText().toString();
        if ("".equals(address)) {
            com.lansatra.mynec.image.ToastUtils.showToast(this, "地址不能为空");
            return;
        }

        final String orderInstruction = mOrderInstruction.getText().toString();
        if (TextUtils.isEmpty(orderInstruction)) {
            ToastUtils.showToast("工单说明不能为空");
        } else {


            final String stationId = PreferenceHelper.getString2(this, "stationId");
            // saveOrder runs on a worker thread and reaches the UI only by posting handler
            // messages.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                    // Assigns the reference, so photoList and photoPaths are the same list.
                    photoList = photoPaths;
                    saveOrder(orderName, address, stationId, orderInstruction);
                }
            }).start();
        }
    }

    /**
     * 保存上传参数
     *
     * @param order   工单名称
     * @param address 地址
     * @param station 电站ID
     * @param remark  备注
     */
    private void saveOrder(String order, String address, String station, String remark) {
        // Copies the form values and the extras-derived ids into a new bean. A new bean is built
        // on every submit.
        abnormalOrder = new AbnormalOrderBean();
        abnormalOrder.setOrderName(order);
        abnormalOrder.setAddress(address);
        abnormalOrder.setStationId(stationId);
        abnormalOrder.setStationName(stationName);
        abnormalOrder.setCreateName(username);
        abnormalOrder.setMemo(remark);
        abnormalOrder.setSource(source);
        abnormalOrder.setDeviceId(deviceId);
        abnormalOrder.setStandardId(standardId);
        abnormalOrder.setTaskId(taskId);
        // Joins paths with commas and no trailing comma; ["a.png","b.png"] becomes "a.png,b.png".
        // An empty list stores "", and a null list leaves the path unset.
        StringBuffer sb = new StringBuffer();
        //拼接路径
        if (photoList != null) {
            for (int i = 0; i < photoList.size(); i++) {
                if (i != photoList.size() - 1) {
                    sb.append(photoList.get(i) + ",");
                } else {
                    sb.append(photoList.get(i));
                }
            }
            abnormalOrder.setPicturePath(sb + "");
        }
        // Nothing is posted unless save() reports success. After that, connectivity picks message
        // 1 (upload) or message 2 (offline notice).
        if (abnormalOrder.save()) {
            if (NetworkUtils.getInstance(this).isConnected()) {
                handler.sendEmptyMessage(1);
            } else {
                handler.sendEmptyMessage(2);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the dialog reference so the destroyed activity's dialog is not reused.
        progressDialog = null;
    }

    /**
     * Closes the dialog and returns the id under "orderId" with result code 20 before closing. The
     * offline path passes "-2".
     */
    public void returnResult(String orderId) {
        progressDialog.dismiss();
        Intent intent = new Intent();
        intent.putExtra("orderId", orderId);
        setResult(20, intent);
        finish();
    }

    //  预览图片
    public void showPhotoPreview(List<String> images, int show) {
        // Builds a full-screen pager dialog of ImageView pages loaded by Glide with a placeholder.
        // Tapping any page closes the dialog.
        final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
        ViewPager viewPager = new ViewPager(this);
        final List<View> pages = new ArrayList<View>();
        for (int i = images.size() - 1; i > 0; i--) {
            ImageView imageView = new ImageView(this);
            Glide.with(this)
                    .load(images.get(i))
                    .placeholder(R.mipmap.default_photo).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            pages.add(imageView);
        }
        viewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setContentView(viewPager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The page list is built before the adapter is set, so the count is simply its
                // size.
                return pages == null ? 0 : pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself, so a page matches when it is that
                // same view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is attached when the pager needs it and removed in destroyItem, so a
                // view is never in the container twice.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Selects the page at index show before the dialog appears.
        viewPager.setCurrentItem(show);
        dialog.show();
    }


}
