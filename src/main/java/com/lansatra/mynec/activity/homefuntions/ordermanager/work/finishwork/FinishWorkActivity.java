/*
 * Records a work order as finished, with a description, optional helpers and up to five photos. It
 * can first create the order when the caller has none yet. submit() picks one of four paths from
 * type, workOrderId and dispatchId. An existing order goes straight to startFinish. A new order is
 * created through WorkOrderApi or OrderUploadHelper. loadOrderDetail then fetches the dispatch id
 * and continues to startFinish. startFinish compresses the photos in CompressTask and uploads
 * them. One upload dialog covers creation, detail loading, compression and upload. resultHandler
 * reports the final or failed step. The photo grid follows the same placeholder and reverse-order
 * rules as the cancel screen.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.work.finishwork;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.SelectPhotosActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.adapter.PhotoGridAdapter;
import com.lansatra.mynec.activity.homefuntions.daily_task.request.OrderUploadHelper;
import com.lansatra.mynec.activity.homefuntions.ordermanager.model.OrderDataLoaderImpl;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.UserContactsActivity;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.directory.SortModel;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.order.LoadingDialogHelper;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.order.WorkOrderApi;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.config.RequestCanceller;
import com.lansatra.mynec.image.ImageUtils;
import com.lansatra.mynec.image.XmlCharUtils;
import com.lansatra.mynec.javaBean.AbnormalOrderBean;
import com.lansatra.mynec.javaBean.OrderDetailBean;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.view.MyNoScrollGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.gujun.android.taggroup.TagGroup;

/**
 * 完成工单：填写完成情况，可选协助人员（UserContactsActivity）和最多 5 张照片，
 * 压缩后提交 saveFinishUrl（WorkOrderApi.uploadWorkFinish），成功返回 RESULT_OK。
 * <ul>
 * <li>type 0（工单详情、异常设备详情）：带 WORKORDER_ID、STATIONID、DISPATCH_ID，直接完成这个工单。</li>
 * <li>type 2（随手报单）：先用传来的工单信息新建工单（WorkOrderApi.uploadFinishOrder，addurl），</li>
 * <li>type 1（巡检/抄表异常发单）：先用 OrderUploadHelper.uploadFinishWork 新建工单；</li>
 * </ul>
 * 新建成功后回调 {@link #loadOrderDetail(String)}：读工单详情拿到派工 id，再提交完成。
 */
public class FinishWorkActivity extends BaseActivity {

    private static final int TAKE_PHOTO = 4;
    private static final int SELECT_PHOTO = 5;
    /**
     * A distinct code for the helper picker, so onActivityResult can tell it apart from the photo
     * codes 4 and 5.
     */
    private static final int SELECT_USERS = 1;

    private EditText finishText;
    private MyNoScrollGridView photoGrid;
    // 第 0 项是 "" 添加占位，后面是完成照片
    private List<String> selectedPhotos;
    private PhotoGridAdapter photoAdapter;
    private ArrayList<SortModel> selectedUsers;
    private Dialog photoDialog;
    private Dialog uploadDialog;
    private LoadingDialogHelper dialogFactory = new LoadingDialogHelper();
    private HttpUtils httpClient;
    private CompressTask compressTask;
    private String photoPath = "";
    /**
     * 0 means an existing order, 1 an abnormal-record order, 2 a quick report. Without an extra it
     * defaults to 0.
     */
    private int type;
    private String workOrderId;
    private String stationId;
    private String dispatchId;
    private boolean submitting = false;
    private boolean cancelledUpload = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_finishwork;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", photoPath);
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath", "");
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Intent intent = getIntent();
        // Read once at start-up and used by submit() to choose the creation path.
        type = intent.getIntExtra("type", 0);
        workOrderId = intent.getStringExtra("WORKORDER_ID");
        dispatchId = intent.getStringExtra("DISPATCH_ID");
        // Quick-report callers send the station under "station_id". Everyone else uses
        // "STATIONID".
        stationId = type == 2 ? intent.getStringExtra("station_id") : intent.getStringExtra("STATIONID");
        httpClient = HttpUtils.HttpUtilsBuilder.getInstance(this).buildNew();
        ((TextView) findViewById(R.id.tv_title_bar)).setText("完成");
        finishText = (EditText) findViewById(R.id.finish_work_text);
        photoGrid = (MyNoScrollGridView) findViewById(R.id.finish_work_gridView1);
        selectedPhotos = new ArrayList<>();
        selectedPhotos.add("");
        photoAdapter = new PhotoGridAdapter(this, selectedPhotos, 1);
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == parent.getCount() - 1) {
                    showPhotoDialog();
                }
            }
        });
        photoGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == parent.getCount() - 1) {
                    showPhotoDialog();
                } else {
                    confirmDeletePhoto(position);
                }
                return true;
            }
        });
        View.OnClickListener clicks = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_left_icon_title_bar:
                        finish();
                        break;
                    case R.id.ib_finish_work_add:
                        Intent users = new Intent(FinishWorkActivity.this, UserContactsActivity.class);
                        users.putExtra("STATIONID", stationId);
                        // The station id limits the contact list. The picker answers with result
                        // code 2, which onActivityResult checks for.
                        startActivityForResult(users, SELECT_USERS);
                        break;
                    case R.id.bt_finish_work_ok:
                        submit();
                        break;
                }
            }
        };
        findViewById(R.id.iv_left_icon_title_bar).setOnClickListener(clicks);
        findViewById(R.id.ib_finish_work_add).setOnClickListener(clicks);
        findViewById(R.id.bt_finish_work_ok).setOnClickListener(clicks);
    }

    private void submit() {
        if (submitting) {
            return;
        }
        if (TextUtils.isEmpty(finishText.getText().toString().trim())) {
            Toast.makeText(this, "请填写完成情况", Toast.LENGTH_SHORT).show();
            return;
        }
        submitting = true;
        // The dialog opens before any branch, so its back key can stop creation, detail loading,
        // compression or upload alike.
        showUploadDialog();
        // 新建的工单还没有 id 时先建单，建好后由 loadOrderDetail 接着完成
        if (!TextUtils.isEmpty(workOrderId) && type != 0 && TextUtils.isEmpty(dispatchId)) {
            // An order id with no dispatch id on a non-zero type means the order exists but its
            // detail was never loaded. For example, creation succeeded but detail loading failed.
            // Resubmitting reloads the detail instead of creating the order again.
            loadOrderDetail(workOrderId);
        } else if (!TextUtils.isEmpty(workOrderId)) {
            // An existing order, or one whose detail is already loaded, skips creation.
            startFinish();
        } else if (type == 2) {
            Intent intent = getIntent();
            // Quick report: the order is created from the launching intent's fields, including its
            // own image list and "addurl".
            new WorkOrderApi().uploadFinishOrder(resultHandler, httpClient, this, this,
                    intent.getStringExtra("orderName"), stationId, intent.getStringExtra("stationName"),
                    intent.getIntExtra("typeId", 0), intent.getStringExtra("address"), intent.getStringExtra("username"),
                    intent.getStringArrayListExtra("imagePath"), intent.getStringExtra("addurl"), intent.getStringExtra("source"));
        } else {
            // Every other type without an order id takes the abnormal-record path, building and
            // saving the bean first.
            OrderUploadHelper.getInstance(this).uploadFinishWork(this, saveAbnormalOrder(), getIntent().getStringExtra("source"));
        }
    }

    /** 巡检/抄表异常发单的工单信息，和 AbnormalSendOrderActivity 保存的一样，上传成功后由 OrderUploadHelper 删除 */
    private AbnormalOrderBean saveAbnormalOrder() {
        // Reads the order fields from the launching intent. The creator name comes from saved
        // preferences rather than the intent.
        Intent intent = getIntent();
        String source = intent.getStringExtra("source");
        AbnormalOrderBean bean = new AbnormalOrderBean();
        bean.setOrderName(intent.getStringExtra("orderName"));
        bean.setAddress(intent.getStringExtra("address"));
        bean.setStationId(stationId);
        bean.setStationName(intent.getStringExtra("stationname"));
        bean.setCreateName(PreferenceHelper.getString2(this, "username"));
        bean.setMemo(intent.getStringExtra("instruction"));
        bean.setSource(source);
        bean.setDeviceId(intent.getStringExtra("deviceId"));
        bean.setStandardId(intent.getStringExtra("standardId"));
        bean.setTaskId(intent.getStringExtra("taskId"));
        // Source "1" stores the record id as a patrol record. Any other source stores it as a
        // meter-reading record.
        if ("1".equals(source)) {
            bean.setPrecordId(intent.getStringExtra("recordId"));
        } else {
            bean.setMrecordId(intent.getStringExtra("recordId"));
        }
        // 只上传本机的照片文件，服务器上的图片（异常记录带来的）不再上传
        List<String> localImages = new ArrayList<>();
        List<String> images = intent.getStringArrayListExtra("imageList");
        for (int i = 0; images != null && i < images.size(); i++) {
            // Keeps only paths that are files on this device. Entries such as server image
            // addresses fail isFile() and are dropped.
            if (new File(images.get(i)).isFile()) {
                localImages.add(images.get(i));
            }
        }
        // Stored as one comma-joined string, for example "a.jpg,b.jpg". It is empty when there are
        // no local images.
        bean.setPicturePath(TextUtils.join(",", localImages));
        // Saved locally before the upload starts.
        bean.save();
        return bean;
    }

    /**
     * 新建的工单保存成功后调用（WorkOrderApi.uploadFinishOrder、OrderUploadHelper.uploadFinishWork）：
     * 读这个工单的详情，拿到派工 id 和服务站后提交完成。
     */
    public void loadOrderDetail(String orderId) {
        // Stored before the request, so a later resubmit takes the "reload detail" branch even if
        // this load fails.
        workOrderId = orderId;
        // The answer arrives on detailHandler on the main thread.
        new OrderDataLoaderImpl().load(detailHandler, this, ApiUrls.workOrderDetailsUrl, orderId);
    }

    private Handler detailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // On success, only the first entry of the detail array is read. It supplies the
            // dispatch id that uploadWorkFinish needs.
            if (msg.what == 0) {
                List<OrderDetailBean.Arr0Bean> arr0 = (List<OrderDetailBean.Arr0Bean>) msg.obj;
                OrderDetailBean.Arr0Bean.DataBean.WorkOrderInfoBean info = arr0.get(0).getData().getWorkOrderInfo();
                dispatchId = info.getDISPATCH_ID();
                // A station id from the intent is kept. The order's own workstation only fills in
                // a missing one.
                if (TextUtils.isEmpty(stationId)) {
                    stationId = info.getWORKORDER_WORKSTATION();
                }
                startFinish();
            } else {
                // A failed detail load goes through resultHandler as a failure, so the dialog
                // closes and submitting is cleared.
                resultHandler.sendEmptyMessage(1);
            }
        }
    };

    /** 压缩完成照片后提交完成记录 */
    private void startFinish() {
        // Clears the static cancel flag left by any earlier back-out, so the new compression is
        // not stopped at once.
        ImageUtils.cancelled = false;
        compressTask = new CompressTask();
        // The placeholder goes in with the photos. By now dispatchId and stationId must be set,
        // because onPostExecute reads them.
        compressTask.execute(selectedPhotos);
    }

    private void showUploadDialog() {
        uploadDialog = dialogFactory.createLoadingDialog(this, "正在上传...");
        uploadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // compressTask is null until the first startFinish. Before then, only the
                    // network requests are cancelled.
                    if (compressTask != null) {
                        compressTask.cancel(true);
                        ImageUtils.cancelled = true;
                    }
                    // Cancels whatever request is in flight on this client: creation, detail
                    // loading or the finish upload.
                    RequestCanceller.cancelMatching(FinishWorkActivity.this, httpClient);
                    cancelledUpload = true;
                    submitting = false;
                    uploadDialog.dismiss();
                }
                // Returns false so the dialog still does its default back-key handling.
                return false;
            }
        });
        uploadDialog.show();
    }

    private class CompressTask extends AsyncTask<List<String>, Void, List<String>> {

        @Override
        protected List<String> doInBackground(List<String>... lists) {
            // Runs off the main thread. The upload dialog opened in submit() stays up during
            // compression.
            return ImageUtils.compressImages(lists[0]);
        }

        @Override
        protected void onPostExecute(List<String> images) {
            // The description is read at upload time, trimmed and passed through
            // XmlCharUtils.removeInvalidChars.
            String content = XmlCharUtils.removeInvalidChars(finishText.getText().toString().trim());
            // selectedUsers stays null when no helpers were picked.
            new WorkOrderApi().uploadWorkFinish(resultHandler, httpClient, FinishWorkActivity.this, workOrderId,
                    stationId, dispatchId, selectedUsers, images, content);
        }
    }

    /** 建单或完成的结果：0 成功，其他失败 */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Clears the dialog and the guard for every result, whichever step produced it.
            uploadDialog.dismiss();
            submitting = false;
            // Success only returns RESULT_OK. Unlike the cancel screen, it sets no reload flag on
            // the detail screen.
            if (msg.what == 0) {
                Toast.makeText(FinishWorkActivity.this, "完成成功！", Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK, new Intent());
                finish();
            } else if (cancelledUpload) {
                cancelledUpload = false;
                Toast.makeText(FinishWorkActivity.this, "已取消上传！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(FinishWorkActivity.this, "上传失败！", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /** 添加照片：拍照或从相册选，最多 5 张 */
    private void showPhotoDialog() {
        // A size above 5 means five photos plus the placeholder.
        if (selectedPhotos.size() > 5) {
            Toast.makeText(this, "最多选择5张图片！", Toast.LENGTH_SHORT).show();
            return;
        }
        photoDialog = new Dialog(this, R.style.dialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_photo_select, null);
        photoDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        WindowManager.LayoutParams lp = photoDialog.getWindow().getAttributes();
        lp.y = getWindowManager().getDefaultDisplay().getHeight();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        photoDialog.onWindowAttributesChanged(lp);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.dismiss();
                if (v.getId() == R.id.ll_take_photo) {
                    requestPhoto(TAKE_PHOTO);
                } else if (v.getId() == R.id.ll_select_from_photos) {
                    requestPhoto(SELECT_PHOTO);
                }
            }
        };
        view.findViewById(R.id.ll_take_photo).setOnClickListener(listener);
        view.findViewById(R.id.ll_select_from_photos).setOnClickListener(listener);
        view.findViewById(R.id.ll_dialog_cancel).setOnClickListener(listener);
        photoDialog.show();
    }

    private void requestPhoto(int requestCode) {
        String permission = requestCode == TAKE_PHOTO ? Manifest.permission.CAMERA : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= 23
                && ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        } else if (requestCode == TAKE_PHOTO) {
            openCamera();
        } else {
            openAlbum();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == TAKE_PHOTO || requestCode == SELECT_PHOTO) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == TAKE_PHOTO) {
                    openCamera();
                } else {
                    openAlbum();
                }
            } else {
                Toast.makeText(this, "此功能需要开启这些权限，否则无法正常使用！", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void openCamera() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
            return;
        }
        File file = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
        photoPath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.lansatra.mynec.fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, TAKE_PHOTO);
    }

    private void openAlbum() {
        Intent intent = new Intent(this, SelectPhotosActivity.class);
        intent.putExtra("haveSelect", selectedPhotos.size());
        startActivityForResult(intent, SELECT_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 with data counts as a helper selection. Other result codes from the
        // picker are ignored.
        if (requestCode == SELECT_USERS && resultCode == 2 && data != null) {
            // Replaces any earlier selection and redraws all tags from the new list.
            selectedUsers = data.getParcelableArrayListExtra("list");
            String[] names = new String[selectedUsers.size()];
            for (int i = 0; i < selectedUsers.size(); i++) {
                names[i] = selectedUsers.get(i).getName();
            }
            ((TagGroup) findViewById(R.id.tag_group_finish_work)).setTags(names);
        } else if (resultCode == Activity.RESULT_OK && requestCode == TAKE_PHOTO) {
            // photoPath survives recreation through onSaveInstanceState, so the right file is
            // added.
            selectedPhotos.add(photoPath);
            photoAdapter.notifyDataSetChanged();
        } else if (resultCode == Activity.RESULT_OK && requestCode == SELECT_PHOTO && data != null) {
            selectedPhotos.addAll(data.getStringArrayListExtra("pickPhotos"));
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Converts a grid position to a list index as size - position - 1. With ["", a, b], position 0
     * removes b and position 1 removes a. The placeholder at index 0 is never reached.
     */
    private void confirmDeletePhoto(final int position) {
        new AlertDialog.Builder(this).setTitle("提示").setMessage("确认移除已添加图片吗？")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 网格里新照片在前，位置换成列表下标
                        selectedPhotos.remove(selectedPhotos.size() - position - 1);
                        photoAdapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton("取消", null).show();
    }
}
