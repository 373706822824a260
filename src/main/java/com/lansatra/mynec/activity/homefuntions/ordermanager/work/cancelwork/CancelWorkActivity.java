/*
 * Collects a cancellation reason and up to five photos, then submits them as a cancel record for
 * one work order. The photo list keeps an empty-string placeholder at index 0, and the grid shows
 * it as the last "add" tile, so grid positions run in reverse of list indexes. A submit runs
 * CompressTask first: it compresses the photos in the background under one dialog, then uploads
 * them under a second dialog. resultHandler receives the outcome. The submitting flag blocks a
 * second submit until the upload ends or is cancelled. The cancelledUpload flag tells a user
 * cancel apart from a real failure.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.work.cancelwork;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.SelectPhotosActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.adapter.PhotoGridAdapter;
import com.lansatra.mynec.activity.homefuntions.ordermanager.activity.OrderDetailActivity;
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
 * 撤单：填写撤单原因，可带最多 5 张照片，压缩后和原因一起提交（savePictureUrl，type=cancel）。
 * 由工单详情和异常设备详情的“撤单”按钮打开，带 WORKORDER_ID、STATIONID、DISPATCH_ID；
 * 成功后让工单详情刷新，返回 RESULT_OK。
 */
public class CancelWorkActivity extends BaseActivity {

    /**
     * Each code serves both as the permission request code and as the activity request code, so
     * each callback knows which action to resume.
     */
    private static final int TAKE_PHOTO = 4;
    private static final int SELECT_PHOTO = 5;

    private EditText cancelText;
    private MyNoScrollGridView photoGrid;
    // 第 0 项是 "" 添加占位，后面是选中的照片
    private List<String> selectedPhotos;
    private PhotoGridAdapter photoAdapter;
    /**
     * Kept as fields because the back-key listeners and resultHandler dismiss these dialogs after
     * the method that created them has returned.
     */
    private Dialog photoDialog;
    private Dialog compressDialog;
    private Dialog uploadDialog;
    private LoadingDialogHelper dialogFactory = new LoadingDialogHelper();
    private HttpUtils httpClient;
    /**
     * Held so the compress dialog's back-key listener can cancel this run.
     */
    private CompressTask compressTask;
    /**
     * Absolute path of the file the camera app was told to write. onActivityResult adds it to the
     * list only after a RESULT_OK.
     */
    private String photoPath = "";
    private String workOrderId;
    private String stationId;
    private String dispatchId;
    /**
     * True from a passed submit() until resultHandler runs or the user backs out of a dialog.
     * While true, taps on the submit button are ignored.
     */
    private boolean submitting = false;
    /**
     * Set when the user backs out of the upload. The failure message that follows then shows
     * "cancelled" instead of "failed", and the flag is reset.
     */
    private boolean cancelledUpload = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cancelwork;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app can cause this activity to be recreated, so the pending photo path must
        // survive in the saved state.
        outState.putString("photoPath", photoPath);
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restores the path before any onActivityResult for TAKE_PHOTO can read it.
            photoPath = savedInstanceState.getString("photoPath", "");
        }
        // Resizes the layout when the keyboard opens, so the reason field and submit button stay
        // reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Intent intent = getIntent();
        workOrderId = intent.getStringExtra("WORKORDER_ID");
        stationId = intent.getStringExtra("STATIONID");
        dispatchId = intent.getStringExtra("DISPATCH_ID");
        // One client for the whole page. The same instance goes to the upload call and to
        // RequestCanceller.cancelMatching on back-out.
        httpClient = HttpUtils.HttpUtilsBuilder.getInstance(this).buildNew();
        ((TextView) findViewById(R.id.tv_title_bar)).setText("撤单");
        cancelText = (EditText) findViewById(R.id.cancel_work_text);
        photoGrid = (MyNoScrollGridView) findViewById(R.id.cancel_work_gridView1);
        selectedPhotos = new ArrayList<>();
        // The placeholder must exist before the adapter is built. Both the "last position is add"
        // checks and the index arithmetic in confirmDeletePhoto depend on it.
        selectedPhotos.add("");
        photoAdapter = new PhotoGridAdapter(this, selectedPhotos, 1);
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The add tile is always the last grid position. For example, with two photos the
                // count is 3 and position 2 opens the picker.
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
                    // Any other position is a real photo. confirmDeletePhoto turns the position
                    // into a list index.
                    confirmDeletePhoto(position);
                }
                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });
        findViewById(R.id.iv_left_icon_title_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((Button) findViewById(R.id.bt_cancel_work_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Guards against a double tap starting a second compress-and-upload run.
        if (submitting) {
            return;
        }
        // A blank or whitespace-only reason stops the submit before any work starts.
        if (TextUtils.isEmpty(cancelText.getText().toString().trim())) {
            Toast.makeText(this, "请填写撤单原因", Toast.LENGTH_SHORT).show();
            return;
        }
        submitting = true;
        // ImageUtils.cancelled is a static flag that a back-out sets to true. It is reset here so
        // an earlier cancel cannot stop this new run.
        ImageUtils.cancelled = false;
        compressTask = new CompressTask();
        // The whole list, including the "" placeholder, is handed to the task.
        compressTask.execute(selectedPhotos);
    }

    /** 添加照片：拍照或从相册选，最多 5 张 */
    private void showPhotoDialog() {
        // A size above 5 means five photos plus the placeholder, so the sixth add is refused.
        if (selectedPhotos.size() > 5) {
            Toast.makeText(this, "最多选择5张图片！", Toast.LENGTH_SHORT).show();
            return;
        }
        photoDialog = new Dialog(this, R.style.dialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_photo_select, null);
        photoDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        WindowManager.LayoutParams lp = photoDialog.getWindow().getAttributes();
        // Sets y to the full screen height and the width to match parent, which pins the dialog to
        // the bottom edge as a full-width sheet.
        lp.y = getWindowManager().getDefaultDisplay().getHeight();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        photoDialog.onWindowAttributesChanged(lp);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.dismiss();
                // The cancel row uses the same listener. It matches neither id, so it only
                // dismisses the dialog.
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
        // Taking a photo needs CAMERA, and picking from the album needs READ_EXTERNAL_STORAGE.
        // WRITE_EXTERNAL_STORAGE is requested alongside either one.
        String permission = requestCode == TAKE_PHOTO ? Manifest.permission.CAMERA : Manifest.permission.READ_EXTERNAL_STORAGE;
        // Runtime permissions exist only from API 23. Older devices go straight to the camera or
        // album.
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
            // Only the first result, the camera or read permission, decides whether to continue.
            // The write permission's result is not checked.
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
        // The photo file goes on external storage, so without mounted storage there is nowhere to
        // write it.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
            return;
        }
        // Names the file by the current millisecond in the storage root, so every shot gets a new
        // file.
        File file = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
        photoPath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Passes a FileProvider content URI instead of a file URI. The authority string must match
        // a provider declared in the manifest.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.lansatra.mynec.fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, TAKE_PHOTO);
    }

    private void openAlbum() {
        Intent intent = new Intent(this, SelectPhotosActivity.class);
        // Sends the list size, which includes the placeholder. With two photos chosen, 3 is sent.
        intent.putExtra("haveSelect", selectedPhotos.size());
        startActivityForResult(intent, SELECT_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and camera sessions change nothing. The photoPath file name from a
        // cancelled shot is simply dropped.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == TAKE_PHOTO) {
            selectedPhotos.add(photoPath);
        } else if (requestCode == SELECT_PHOTO && data != null) {
            // Appends after existing entries, so newer photos come later in the list and earlier
            // in the grid.
            selectedPhotos.addAll(data.getStringArrayListExtra("pickPhotos"));
        }
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * Converts a grid position to a list index as size - position - 1. With ["", a, b], position 0
     * removes index 2 (b) and position 1 removes index 1 (a).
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

    /** 后台压缩照片，完成后上传 */
    private class CompressTask extends AsyncTask<List<String>, Void, List<String>> {

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the dialog is up before
            // compression starts.
            compressDialog = dialogFactory.createLoadingDialog(CancelWorkActivity.this, "请稍等，图片压缩中...");
            compressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // cancel(true) interrupts the background thread. The static flag also
                        // signals ImageUtils to stop. AsyncTask then skips onPostExecute, so no
                        // upload starts.
                        compressTask.cancel(true);
                        ImageUtils.cancelled = true;
                        submitting = false;
                        compressDialog.dismiss();
                        Toast.makeText(CancelWorkActivity.this, "已停止压缩！", Toast.LENGTH_SHORT).show();
                    }
                    // Returns false so the dialog still does its own back-key handling.
                    return false;
                }
            });
            compressDialog.show();
        }

        @Override
        protected List<String> doInBackground(List<String>... lists) {
            // Runs off the main thread. The result is the list of paths to upload.
            return ImageUtils.compressImages(lists[0]);
        }

        @Override
        protected void onPostExecute(List<String> images) {
            // Swaps the compress dialog for the upload dialog, so the back key now cancels network
            // requests instead of compression.
            compressDialog.dismiss();
            uploadDialog = dialogFactory.createLoadingDialog(CancelWorkActivity.this, "正在上传...");
            uploadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Cancels this client's pending requests. The API is then expected to
                        // report a failure, which resultHandler shows as cancelled because of the
                        // flag set next.
                        RequestCanceller.cancelMatching(CancelWorkActivity.this, httpClient);
                        cancelledUpload = true;
                        submitting = false;
                        uploadDialog.dismiss();
                    }
                    return false;
                }
            });
            uploadDialog.show();
            // Reads the reason again at upload time, trims it and passes it through
            // XmlCharUtils.removeInvalidChars before sending.
            String reason = XmlCharUtils.removeInvalidChars(cancelText.getText().toString().trim());
            new WorkOrderApi().submitWorkRecord(resultHandler, httpClient, CancelWorkActivity.this, workOrderId,
                    stationId, dispatchId, ApiUrls.savePictureUrl, "cancel", images, reason);
        }
    }

    /** 提交结果：0 成功，其他失败 */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every outcome ends the upload, so the dialog and the submitting guard are cleared
            // first.
            uploadDialog.dismiss();
            submitting = false;
            if (msg.what == 0) {
                // This is a static flag on the detail screen, set before finish() so the detail
                // screen sees it when it resumes.
                OrderDetailActivity.needReload = true;
                Toast.makeText(CancelWorkActivity.this, "撤单成功！", Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK, new Intent());
                finish();
            } else if (cancelledUpload) {
                cancelledUpload = false;
                Toast.makeText(CancelWorkActivity.this, "已取消上传！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(CancelWorkActivity.this, "上传失败！", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
