/*
 * Screen for returning a work order: the user types an explanation, attaches up to five photos
 * from the camera or the album, and submits both. Photos are kept in selectedPhotos, whose index 0
 * is an empty placeholder for the grid's add cell, and the grid's click and long-click listeners
 * open the source dialog, a preview or a removal prompt. On API 23 and above the camera and album
 * paths first pass a runtime permission check, and their results come back in onActivityResult.
 * Submitting starts UploadTask, which compresses the photos off the main thread and then hands
 * them with the text to WorkOrderApi, whose reply reaches uiHandler; the submitting flag blocks
 * repeat submits until that reply or a cancel.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.work.returnwork;

import android.Manifest;
import android.app.Activity;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.SelectPhotosActivity;
import com.lansatra.mynec.activity.homefuntions.ordermanager.activity.OrderDetailActivity;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.order.LoadingDialogHelper;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.order.WorkOrderApi;
import com.lansatra.mynec.activity.homefuntions.daily_task.adapter.PhotoGridAdapter;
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

public class ReturnWorkActivity extends BaseActivity implements ReturnWorkView {
    @Bind(R.id.tv_title_bar)
    TextView tvTitleBar;
    @Bind(R.id.return_press_work_text)
    EditText returnPressWorkText;
    @Bind(R.id.bt_return_work_ok)
    Button btReturnWorkOk;
    @Bind(R.id.return_work_gridView1)
    MyNoScrollGridView returnWorkGridView1;
    @Bind(R.id.return_work_content_layout)
    LinearLayout returnWorkContentLayout;
    //储存了所有选择的照片
    private List<String> selectedPhotos;
    //照片gridView的适配器
    private PhotoGridAdapter photoAdapter;
    /**
     * Offers camera, album or cancel; built once in initPhotoDialog and shown again each time the
     * add cell is tapped.
     */
    private Dialog photoDialog;
    //图片压缩进度框
    private Dialog compressDialog;
    /**
     * Shown while WorkOrderApi uploads; closed by uiHandler or by the back key.
     */
    private Dialog uploadDialog;
    private HttpUtils httpClient;
    private int cameraPermission;//摄像头权限
    private int readStoragePermission;//读存储卡权限
    private int writeStoragePermission;//写存储卡权限
    /**
     * The request codes derive from this base: camera is 4 and album is 5. Each is used both for
     * startActivityForResult and for the matching permission request, so both result callbacks
     * tell the two paths apart by them.
     */
    private final int requestCodeBase = 1;
    //cameraDir是图片暂存照片的缓存文件夹
    private int takePhotoRequestCode = requestCodeBase + 3;
    private int selectPhotoRequestCode = requestCodeBase + 4;
    /**
     * Path of the file the camera was told to write; set in openCamera, read in onActivityResult,
     * and kept across recreation through onSaveInstanceState.
     */
    private String photoPath = "";
    private String defaultCode = "1111";
    private String defaultToken = "111";
    /**
     * Built during field initialisation, with this activity as both the view and the context.
     */
    private ReturnWorkPresenter presenter = new ReturnWorkPresenter(this, this);
    public static String cameraDir = Environment.getExternalStorageDirectory().getPath() + "/nec/camera/";
    private String workOrderId = "1";//图片默认的申请id
    private String dispatchId = "1";//图片默认的派工单id
    private LoadingDialogHelper dialogFactory = new LoadingDialogHelper();
    private int counter = 0;
    //是否取消进度框
    private boolean cancelledUpload = false;
    //防止重复点击标记
    private boolean submitting = false;
    /**
     * Held so the compress dialog's back key can cancel the running task.
     */
    private UploadTask uploadTask;
    private String stationId = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_returnwork;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The activity can be destroyed while the camera app is in front; saving photoPath lets
        // onActivityResult still add the right file after recreation.
        outState.putString("photoPath", photoPath);
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restored before initData so that a camera result arriving after recreation finds the
            // path; falls back to empty when the key is absent.
            photoPath = savedInstanceState.getString("photoPath", "");
        }
        initData();
        initListeners();

    }

    private void initData() {
        httpClient = HttpUtils.HttpUtilsBuilder.getInstance(this)
                .setConnectTimeout(5000000L)
                .buildNew();
        //防止键盘挡住输入框
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //屏幕强制转为竖屏状态
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //接管从上一个页面传过来的数据
        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra, so in that case these defaults are
        // replaced with null; all three go unchanged to WorkOrderApi on submit.
        workOrderId = intent.getStringExtra("WORKORDER_ID");
        dispatchId = intent.getStringExtra("DISPATCH_ID");
        stationId = intent.getStringExtra("STATIONID");
        tvTitleBar.setText("退单");
        //初始化照片列表
        selectedPhotos = new ArrayList<>();
        //添加一个空项以配合照片适配器
        selectedPhotos.add("");
        // Every later change to selectedPhotos is followed by notifyDataSetChanged on this
        // adapter.
        photoAdapter = new PhotoGridAdapter(this, selectedPhotos, 1);
        returnWorkGridView1.setAdapter(photoAdapter);
        //初始化照片选择对话框
        initPhotoDialog();
    }

    private void initListeners() {
        returnWorkGridView1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                //对于添加按钮而言，不需要删除功能
                if (position == parent.getCount() - 1) {
                    // size counts the placeholder, so the limit trips at five photos: with five
                    // photos size is 6 and the toast shows, with four photos size is 5 and the
                    // dialog opens.
                    if (selectedPhotos.size() > 5) {
                        Toast.makeText(ReturnWorkActivity.this, "最多选择5张图片！", Toast.LENGTH_SHORT).show();
                    } else {
                        // The three option rows are looked up and given photoOptionListener on
                        // every open.
                        photoDialog.show();
                        LinearLayout llTakePhoto = (LinearLayout) photoDialog.findViewById(R.id.ll_take_photo);
                        LinearLayout llSelectFromPhotos = (LinearLayout) photoDialog.findViewById(R.id.ll_select_from_photos);
                        LinearLayout llCancel = (LinearLayout) photoDialog.findViewById(R.id.ll_dialog_cancel);
                        llTakePhoto.setOnClickListener(photoOptionListener);
                        llSelectFromPhotos.setOnClickListener(photoOptionListener);
                        llCancel.setOnClickListener(photoOptionListener);
                    }
                } else {
                    // Any other cell holds a photo, so a long press offers to remove it.
                    confirmDeletePhoto(position);
                }
                // Returning true consumes the long press, so the item click listener does not also
                // fire for it.
                return true;//长点击
            }
        });
        returnWorkGridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //对于添加按钮而言
                if (position == parent.getCount() - 1) {
                    if (selectedPhotos.size() > 5) {
                        Toast.makeText(ReturnWorkActivity.this, "最多选择5张图片！", Toast.LENGTH_SHORT).show();
                    } else {
                        photoDialog.show();
                        LinearLayout llTakePhoto = (LinearLayout) photoDialog.findViewById(R.id.ll_take_photo);
                        LinearLayout llSelectFromPhotos = (LinearLayout) photoDialog.findViewById(R.id.ll_select_from_photos);
                        LinearLayout llCancel = (LinearLayout) photoDialog.findViewById(R.id.ll_dialog_cancel);
                        llTakePhoto.setOnClickListener(photoOptionListener);
                        llSelectFromPhotos.setOnClickListener(photoOptionListener);
                        llCancel.setOnClickListener(photoOptionListener);
                    }
                } else {
                    // A short tap on a photo opens the full-screen preview at the same grid
                    // position.
                    showImagePreview(selectedPhotos, position);
                }
            }
        });
    }

    /**
     * 显示图片预览
     *
     * @param position
     */
    public void showImagePreview(List<String> showImgs, int position) {

        final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
        ViewPager vpImage = new ViewPager(this);
        final List<ImageView> views = new ArrayList<>();
        //添加显示的图片
        for (int i = showImgs.size() - 1; i > 0; i--) {
            ImageView imageView = new ImageView(this);
            Glide.with(this)
                    .load(showImgs.get(i))
                    .placeholder(R.mipmap.default_photo)
                    .into(imageView);
            // Tapping the image closes the preview.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            views.add(imageView);
        }
        vpImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        dialog.setContentView(vpImage);
        //设置适配器，显示图片
        vpImage.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views == null ? 0 : views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are the ImageViews built above. instantiateItem only attaches one and
                // returns it as its key, which isViewFromObject compares by identity.
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        //设置显示图片的下表
        vpImage.setCurrentItem(position);

        dialog.show();


    }

    /**
     * 开启相册
     */
    private void openAlbum() {
        Intent intent = new Intent(this, SelectPhotosActivity.class);
        // haveSelect passes the list size including the placeholder, which is one more than the
        // number of photos already chosen.
        intent.putExtra("haveSelect", selectedPhotos.size());
        // The picked paths come back under "pickPhotos" in onActivityResult.
        startActivityForResult(intent, selectPhotoRequestCode);

    }

    /**
     * 开启相机
     */
    private void openCamera() {
        // Without mounted external storage there is nowhere to write the photo, so only a toast is
        // shown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // Each shot gets a new file at the storage root, named by the current time in
            // milliseconds.
            File file = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
            Log.i("tag", file.getAbsolutePath());
            Uri imageUri = Uri.fromFile(file);
            //为拍摄的图片指定一个存储的路径
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            photoPath = file.getAbsolutePath();
            // photoPath ends up as the path of the file URI, and that is what onActivityResult
            // adds to the list.
            photoPath = imageUri.getPath();
            Log.i("tag", "-----------" + photoPath);
            intent.putExtra("orientation", 0);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(intent, takePhotoRequestCode);
        } else {
            Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
        }

    }//openCamera

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are only logged; nothing is added.
        if (resultCode != Activity.RESULT_OK) {
            Log.i("tag", "454545454");
        } else if (requestCode == takePhotoRequestCode) {
            // For a camera result, the path recorded in openCamera, or restored after recreation,
            // is appended.
            selectedPhotos.add(photoPath);
            Log.i("tag", "size=" + selectedPhotos.size());
            photoAdapter.notifyDataSetChanged();
        } else {
            // Any other OK result is treated as the album, and its pickPhotos list is appended
            // after the existing photos.
            selectedPhotos.addAll(data.getStringArrayListExtra("pickPhotos"));
            photoAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 初始化照片选择对话框
     */
    private void initPhotoDialog() {
        photoDialog = new Dialog(this, R.style.dialog);
        //填充对话框布局
        View inflate = getLayoutInflater().inflate(R.layout.dialog_photo_select, null);
        //将布局设置给Dialog
        photoDialog.setContentView(inflate, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = photoDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        // The window is set to full width and wrap-content height, with its y offset equal to the
        // display height; onWindowAttributesChanged applies these values.
        lp.y = getWindowManager().getDefaultDisplay().getHeight();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        photoDialog.onWindowAttributesChanged(lp);
    }

    /**
     * 照片操作监听
     */
    private View.OnClickListener photoOptionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is dismissed first for every option, including cancel.
            photoDialog.dismiss();
            switch (v.getId()) {
                case R.id.ll_select_from_photos: {
                    // From API 23 permissions are granted at runtime, so the album or camera opens
                    // only once requestPhotoPermission finds them granted or obtains them.
                    if (Build.VERSION.SDK_INT >= 23) {//检测相册权限
                        requestPhotoPermission(selectPhotoRequestCode);
                    } else {
                        openAlbum();
                    }
                    break;
                }
                case R.id.ll_take_photo: {
                    if (Build.VERSION.SDK_INT >= 23) {//检测拍摄权限
                        requestPhotoPermission(takePhotoRequestCode);
                    } else {
                        openCamera();
                    }
                    break;
                }
                case R.id.ll_dialog_cancel: {
                    photoDialog.dismiss();
                    break;
                }
            }
        }
    };


    /**
     * 确认删除所选的照片
     *
     * @param position
     */
    protected void confirmDeletePhoto(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认移除已添加图片吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Grid positions run in reverse list order, so position p maps to index size-1-p:
                // with ["", a, b], position 0 removes b and position 1 removes a. The placeholder
                // is never reached, because the add cell takes the other branch.
                selectedPhotos.remove(selectedPhotos.size() - position - 1);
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


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == takePhotoRequestCode) {
            // Only the first grant result decides, which is CAMERA here and READ_EXTERNAL_STORAGE
            // for the album request.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                Toast.makeText(this, "此功能需要开启这些权限，否则无法正常使用！", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == selectPhotoRequestCode) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openAlbum();
            } else {
                Toast.makeText(this, "此功能需要开启这些权限，否则无法正常使用！", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Other request codes are passed on to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @OnClick({R.id.bt_return_work_ok, R.id.iv_left_icon_title_bar})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_return_work_ok:
                // submitting blocks a second upload while one is running; it is cleared by
                // uiHandler or by the back key in either progress dialog.
                if (!submitting) {
                    if (!TextUtils.isEmpty(returnPressWorkText.getText().toString().trim())) {
                        submitting = true;
                        // Clears the shared flag that the compress dialog's back key sets, so a
                        // value left by an earlier cancel is reset before compression starts.
                        ImageUtils.cancelled = false;
                        uploadTask = new UploadTask();
                        // The whole list, placeholder included, goes to compression.
                        uploadTask.execute(selectedPhotos);
                    } else {
                        // Empty or whitespace-only text blocks submission.
                        Toast.makeText(this, "请填写完成情况", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.iv_left_icon_title_bar:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //获取编辑框内的退单的说明文字
    public String getReturnContent() {

        // The explanation sent with the upload, trimmed and passed through
        // XmlCharUtils.removeInvalidChars.
        return XmlCharUtils.removeInvalidChars(returnPressWorkText.getText().toString().trim());
    }

    //上传照片的异步任务类
    private class UploadTask extends AsyncTask<List<String>, Integer, List<String>> {

        /**
         * Runs on the main thread before compression and shows a progress dialog. Its back key
         * cancels the task, sets ImageUtils.cancelled, frees submitting and drops the dialog.
         */
        @Override
        protected void onPreExecute() {
            Log.i("tag", "进来了");
            compressDialog = dialogFactory.createLoadingDialog(ReturnWorkActivity.this, "请稍等，图片压缩中...");
            compressDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                        Log.i("tag", "已取消");
                        // Once cancel(true) has been called, AsyncTask skips onPostExecute, so the
                        // upload phase never starts.
                        uploadTask.cancel(true);
                        uploadTask.onCancelled();
                        ImageUtils.cancelled = true;
                        submitting = false;
                        compressDialog.dismiss();
                        compressDialog = null;
                        Toast.makeText(ReturnWorkActivity.this, "已停止压缩！", Toast.LENGTH_SHORT).show();
                    }
                    // Returning false leaves the key unconsumed, so the dialog's default handling
                    // still runs.
                    return false;
                }
            });//监听返回键
            compressDialog.show();
        }

        @Override
        protected List<String> doInBackground(List<String>... lists) {

            // Runs off the main thread; onPostExecute uploads the list returned here.
            return ImageUtils.compressImages(lists[0]);
        }

        /**
         * Back on the main thread, the compress dialog is replaced by the upload dialog and the
         * network call starts; its result arrives in uiHandler.
         */
        @Override
        protected void onPostExecute(List<String> images) {
            compressDialog.dismiss();
            compressDialog = null;

            uploadDialog = dialogFactory.createLoadingDialog(ReturnWorkActivity.this, "正在上传...");
            uploadDialog.show();
            Log.i("tag", "11" + uploadDialog.isShowing());
            uploadDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    if (KeyEvent.KEYCODE_BACK == keyEvent.getKeyCode()) {
                        // Cancels this client's matching requests, and cancelledUpload makes the
                        // handler report the resulting failure as a cancel.
                        RequestCanceller.cancelMatching(ReturnWorkActivity.this, httpClient);
                        cancelledUpload = true;
                        submitting = false;
                        uploadDialog.dismiss();
                    }
                    return false;
                }
            });
            //执行退单图片上传任务
            WorkOrderApi api = new WorkOrderApi();
            // Sends the "chargeback" type, the compressed images and the explanation to
            // ApiUrls.savePictureUrl, and posts the reply to uiHandler.
            api.submitWorkRecord(uiHandler, httpClient, ReturnWorkActivity.this, workOrderId, stationId, dispatchId,
                    ApiUrls.savePictureUrl, "chargeback", images, getReturnContent());
        }

    }

    //退单图片上传的handler
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every reply closes the upload dialog and enables submit again.
            uploadDialog.dismiss();
            submitting = false;
            // what 0 means success: OrderDetailActivity.needReload is set, result code 12 goes
            // back to the caller and the screen closes.
            if (msg.what == 0) {
                OrderDetailActivity.needReload = true;
                Toast.makeText(ReturnWorkActivity.this, "退单成功！", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                setResult(12, intent);
                finish();
            } else {
                // cancelledUpload is reset here so that a later real failure is reported as a
                // failure.
                if (cancelledUpload) {
                    Toast.makeText(ReturnWorkActivity.this, "已取消上传！", Toast.LENGTH_SHORT).show();
                    cancelledUpload = false;
                } else {
                    Toast.makeText(ReturnWorkActivity.this, "上传失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * 请求拍摄照片权限
     */
    private void requestPhotoPermission(int requestPurpose) {
        cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        readStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        writeStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // All three permission states are read, but only camera decides the camera path and only
        // read storage decides the album path; WRITE_EXTERNAL_STORAGE is requested along with
        // either.
        if (requestPurpose == takePhotoRequestCode) {
            // If the permission is already granted the action runs at once; otherwise it runs from
            // onRequestPermissionsResult under the same request code.
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, takePhotoRequestCode);
            } else {
                openCamera();
            }
        } else {
            if (readStoragePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, selectPhotoRequestCode);
            } else {
                openAlbum();
            }
        }
    }

}
