/*
 * Lets the user file an approval request for an overdue task. initPage fills the proposer, the
 * current time and the task name from preferences and the launching intent. It seeds photoPaths
 * with one empty entry behind the photo grid and fetches the approver and copy recipients from the
 * server. Photos come from the camera or a picker activity through onActivityResult; tapping a
 * photo enlarges it and a long press offers removal. Commit validates the form, compresses photos
 * on a worker thread and hands everything to TaskListPresenter, whose callbacks close the progress
 * dialog and, on code 0, mark the cached task as awaiting approval and finish.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.activity;

import okhttp3.Response;
import okhttp3.Request;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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
import com.lansatra.mynec.activity.homefuntions.daily_task.adapter.PhotoGridAdapter;
import com.lansatra.mynec.activity.SelectPhotosActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.presenter.TaskListPresenter;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.base.callback.PageListener;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.image.ImageUtils;
import com.lansatra.mynec.image.UrlParamHelper;
import com.lansatra.mynec.image.XmlCharUtils;
import com.lansatra.mynec.javaBean.CanApprovalBean;
import com.lansatra.mynec.javaBean.TaskCacheBean;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.network.JsonCallback;
import com.lansatra.mynec.utils.ToastUtils;
import com.lansatra.mynec.view.LoadingDialog;
import com.lansatra.mynec.view.MyNoScrollGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * @function：超时任务审批申请.
 */

public class OvertimeTaskApprovalActivity extends BaseActivity implements PageListener {

    @Bind(R.id.iv_left_icon_title_bar)
    ImageView iv_back;
    @Bind(R.id.tv_title_bar)
    TextView tv_title;
    @Bind(R.id.tv_overtime_task_approval_proposer)
    TextView tv_proposer;
    @Bind(R.id.tv_overtime_task_approval_time)
    TextView tv_approvalTime;
    @Bind(R.id.tv_overtime_task_approval_taskName)
    TextView tv_taskName;
    @Bind(R.id.et_overtime_task_approval_reason)
    EditText et_approvalReason;
    @Bind(R.id.gv_create_order_photos)
    MyNoScrollGridView gridView;
    @Bind(R.id.bt_overtime_task_approval_commit)
    Button bt_commit;
    @Bind(R.id.bt_overtime_task_approval_cancel)
    Button bt_cancel;
    @Bind(R.id.tv_overtime_task_approval_target)
    TextView tv_target;
    @Bind(R.id.tv_overtime_task_approval_copyer)
    TextView tv_copyer;
    private PhotoGridAdapter photoAdapter;
    /**
     * Index 0 holds the empty entry and photos follow in the order added; the grid callbacks
     * convert positions to indexes counted from the end.
     */
    private List<String> photoPaths;
    private Dialog photoDialog;
    /**
     * Only this code is checked in onActivityResult; any other successful result is read as a
     * picker result.
     */
    private int takePhotoRequestCode = 11;
    private int pickPhotoRequestCode = 12;
    private String taskId;
    /**
     * The value "1" selects approval type 113 in uploadApproval; anything else, including null,
     * selects 114.
     */
    private String overType;
    /**
     * Set only by a successful loadApprovers response; while it stays null or empty, commit is
     * refused.
     */
    private String approvalPersonIds;  //审批人的id
    /**
     * Concatenated with an empty string when sent, so a null value goes out as the text "null".
     */
    private String copyPersonIds;  //抄送人的id
    private String approvalPersonNames = "";  //审批人的名字集合
    /**
     * Set on the UI thread at commit and read by uploadApproval on the worker thread.
     */
    private String reason = "";
    /**
     * Created once in initPhotoDialog, shown on commit, dismissed by noData or onFailed and nulled
     * in onDestroy, hence the null checks in the callbacks.
     */
    private LoadingDialog progressDialog;
    private String userNo;
    private boolean submitted = false;
    private List<String> selectedPhotos = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_overtime_task_approval;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        tv_title.setText("审批申请");
        //初始化任务信息
        initTaskInfo();
        // The empty first entry makes sure the last grid position, which opens the photo dialog,
        // exists before any photo is chosen.
        photoPaths = new ArrayList<>();
        photoPaths.add("");
        photoAdapter = new PhotoGridAdapter(this, photoPaths, 1);
        gridView.setAdapter(photoAdapter);
        userNo = PreferenceHelper.getString2(this, "userNo");
        //初始化拍照选择弹窗
        initPhotoDialog();
        //图片的长短点击事件
        setupGridListeners();
        //请求具有审批资格的员工
        loadApprovers();

    }

    //设置图片的点击事件
    private void setupGridListeners() {
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
                // photoPaths also counts the empty entry, so a size above 5 means five photos are
                // already present (size 6 = 5 photos + 1 empty entry).
                if (position == parent.getCount() - 1) {
                    if (photoPaths.size() > 5) {
                        Toast.makeText(OvertimeTaskApprovalActivity.this, "最多选择5张图片！", Toast.LENGTH_SHORT).show();
                    } else {
                        photoDialog.show();
                    }
                } else {
                    // Any other position is a real photo, and removePhoto converts it with the
                    // same from-the-end formula.
                    removePhoto(position);
                }
                return true;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == parent.getCount() - 1) {
                    if (photoPaths.size() > 5) {
                        Toast.makeText(OvertimeTaskApprovalActivity.this, "最多选择5张图片！", Toast.LENGTH_SHORT).show();
                    } else {
                        photoDialog.show();
                    }
                } else {
                    // The index is counted from the end: with three entries, position 0 gives
                    // index 2 and position 1 gives index 1.
                    showFullImage(photoPaths.get(photoPaths.size() - position - 1));
                }
            }
        });
    }

    //长按图片操作

    protected void removePhoto(final int position) {
        // The photo is removed only on confirm. With four entries, position 0 removes index 3, the
        // same entry a tap at that position would enlarge.
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("确认移除已添加图片吗？");
        dialog.setTitle("提示");
        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
                photoPaths.remove(photoPaths.size() - position - 1);
                photoAdapter.notifyDataSetChanged();
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    //初始化组件的对应的监听事件
    @OnClick({R.id.bt_overtime_task_approval_commit, R.id.iv_left_icon_title_bar,
            R.id.bt_overtime_task_approval_cancel})
    public void onClick(View view) {
        // Back and cancel both close the screen without saving anything.
        switch (view.getId()) {
            case R.id.iv_left_icon_title_bar:  //返回
                finish();
                break;
            case R.id.bt_overtime_task_approval_cancel: //取消
                finish();
                break;
            case R.id.bt_overtime_task_approval_commit: //提交
                reason = et_approvalReason.getText().toString();
                // A reason flagged by hasInvalidChars stops the submit with a toast. Otherwise
                // removeInvalidChars still runs, so the empty check below sees the cleaned text.
                if (XmlCharUtils.hasInvalidChars(reason)) {
                    ToastUtils.showToast("请输入正确格式的超时原因!");
                    return;
                }
                reason = XmlCharUtils.removeInvalidChars(reason);
                // The approver check comes first, so with both fields missing the user sees the
                // select-approver message.
                if (approvalPersonIds == null || "".equals(approvalPersonIds)) {
                    ToastUtils.showToast("请选择审批人！");
                    return;
                }
                if (reason == null || "".equals(reason)) {
                    ToastUtils.showToast("请填写超时原因！");
                    return;
                }
                // Compression and upload run off the main thread, and the loading dialog stays up
                // until a presenter callback dismisses it.
                progressDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final List<String> list = ImageUtils.compressImages(photoPaths);
                        uploadApproval(list);
                    }
                }).start();

                break;
        }
    }

    //加载所有具有审批资格的同事
    private void loadApprovers() {
        // The station id is sent as a query parameter and the stored session value as the raw
        // Cookie header; the request is tagged with this activity.
        userNo = PreferenceHelper.getString2(this, "userNo");
        String stationId = PreferenceHelper.getString2(this, "stationId");
        HttpUtils httpUtils = HttpUtils.HttpUtilsBuilder.getInstance(this).build();
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("mobile", "android");
        paramMap.put("station_id", stationId);
        String url = UrlParamHelper.getInstance(this).buildUrl(paramMap, ApiUrls.approvalPersonUrl);
        String jSession = PreferenceHelper.getString2(this, "JSession");
        Request httpRequest = new Request.Builder().url(url)
                .tag(this)
                .addHeader("Cookie", jSession)
                .build();
        // Only the first entry of getArr0 is used on success. If the request fails or returns no
        // data, approvalPersonIds stays null and commit answers with the select-approver toast.
        httpUtils.requestByMode(httpRequest, 3, new JsonCallback<CanApprovalBean>() {
            @Override
            public void onSuccess(CanApprovalBean o, Response response) {
                CanApprovalBean canApprovalBean = (CanApprovalBean) o;
                bindApproval(canApprovalBean, response);
            }

            @Override
            public void serverNoData(int errorState) {

            }

            @Override
            public void onFailure(Exception e) {

            }

            public void bindApproval(CanApprovalBean canApprovalBean, Response response) {
                Log.i("info", "具有审批资格的所有人员" + canApprovalBean);
                approvalPersonNames = canApprovalBean.getArr0().get(0).getApprovalPersonNames();
                tv_target.setText(approvalPersonNames);
                approvalPersonIds = canApprovalBean.getArr0().get(0).getApprovalPersonIds();
                copyPersonIds = canApprovalBean.getArr0().get(0).getCopyPersonIds();
                tv_copyer.setText(canApprovalBean.getArr0().get(0).getCopyPersonNames());
            }
        });
    }


    //初始化任务信息
    private void initTaskInfo() {
        String userName = PreferenceHelper.getString2(OvertimeTaskApprovalActivity.this, "username");
        Intent intent = getIntent();
        // Missing extras give null; the overtime type is read under the lowercase key "overtype".
        String taskName = intent.getStringExtra("taskName");
        taskId = intent.getStringExtra("taskId");
        overType = intent.getStringExtra("overtype");
        tv_proposer.setText(userName);
        //获取系统时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        String format = sdf.format(date);
        tv_approvalTime.setText(format);
        tv_taskName.setText(taskName);
    }


    //初始化拍取页面
    private void initPhotoDialog() {
        photoDialog = new Dialog(this, R.style.dialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_photo_select, null);
        photoDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The window is full width, its y offset is set to the display height, and
        // onWindowAttributesChanged applies these values.
        WindowManager.LayoutParams mParams = photoDialog.getWindow().getAttributes();
        mParams.x = 0;
        mParams.y = getWindowManager().getDefaultDisplay().getHeight();
        mParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        mParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        photoDialog.onWindowAttributesChanged(mParams);
        LinearLayout llTakePhoto = (LinearLayout) photoDialog.findViewById(R.id.ll_take_photo);
        LinearLayout llSelectFromPhotos = (LinearLayout) photoDialog.findViewById(R.id.ll_select_from_photos);
        LinearLayout llCancel = (LinearLayout) photoDialog.findViewById(R.id.ll_dialog_cancel);

        llTakePhoto.setOnClickListener(photoDialogListener);
        llSelectFromPhotos.setOnClickListener(photoDialogListener);
        llCancel.setOnClickListener(photoDialogListener);
        // The loading dialog is created only here, so commit depends on initPhotoDialog having run
        // in initPage.
        if (progressDialog == null) {
            progressDialog = LoadingDialog.create(this);
            progressDialog.setMessage("正在上传");
        }
    }

    private View.OnClickListener photoDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The dialog is dismissed before the switch, so the dismiss in the cancel case has no
            // further effect.
            photoDialog.dismiss();
            switch (view.getId()) {
                case R.id.ll_take_photo:
                    openCamera();
                    break;
                case R.id.ll_select_from_photos:
                    Intent intent = new Intent(OvertimeTaskApprovalActivity.this, SelectPhotosActivity.class);
                    // The count passed on includes the empty first entry.
                    intent.putExtra("haveSelect", photoPaths.size());
                    startActivityForResult(intent, pickPhotoRequestCode);
                    break;
                case R.id.ll_dialog_cancel:
                    photoDialog.dismiss();
                    break;
            }
        }
    };

    //放大显示图片
    private void showFullImage(String uri) {
        // A full-screen dialog shows the image through Glide with a placeholder while it loads;
        // tapping the image closes it.
        final Dialog imageDialog = new Dialog(this, R.style.Dialog_Fullscreen);
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageDialog.setContentView(imageView);
        Glide.with(this).load(uri).placeholder(R.mipmap.default_photo).into(imageView);
        imageDialog.show();
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageDialog.dismiss();
            }
        });
    }

    //任务审批
    private void uploadApproval(List<String> list) {
        // Runs on the worker thread started by commit. The activity serves as both context and
        // PageListener, so results come back in onSuccess, noData and onFailed.
        TaskListPresenter presenter = new TaskListPresenter(this, this);
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("task_id", taskId);
        paramMap.put("approval_person", approvalPersonIds);
        paramMap.put("approval_copyper", "" + copyPersonIds);
        paramMap.put("approval_reason", reason);
        if ("1".equals(overType)) {
            paramMap.put("approval_type", "113");
        } else {
            paramMap.put("approval_type", "114");
        }
        presenter.loadData(paramMap, list, 10);
    }

    //打开相机拍摄照片
    private void openCamera() {
        // The camera opens only while external storage is mounted. With no output extra, the
        // camera returns a thumbnail bitmap under "data", which onActivityResult saves.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(intent, takePhotoRequestCode);
        } else {
            Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored; the picker branch expects a string list under
        // "pickPhotos".
        if (resultCode == RESULT_OK) {
            if (requestCode == takePhotoRequestCode) {
                Bundle extras = data.getExtras();
                Bitmap bitmap = (Bitmap) extras.get("data");
                // The bitmap is saved under a millisecond-timestamp file name, and the returned
                // path is appended after the earlier photos.
                String path = ImageUtils.saveCompressedBitmap(this, bitmap, System.currentTimeMillis() + ".png");
                photoPaths.add(path);
                photoAdapter.notifyDataSetChanged();
            } else {
                photoPaths.addAll(data.getStringArrayListExtra("pickPhotos"));
                photoAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSuccess(Object t, int requestCode) {
        // Only logs the result; the submit outcome is handled in noData.
        Log.e("", "onSuccess: " + t);
    }

    @Override
    public void noData(int code, int requestCode) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Code 0 counts as success: the cached task is updated and the screen closes. Any other
        // code shows the network toast and leaves the form open for another try.
        if (code == 0) {
            System.out.println("提交成功 ==== " + code);
            ToastUtils.showToast("提交成功！");
            updateTaskCache();
        } else {
            ToastUtils.showToast("上传失败,请检查网络");
        }
    }

    @Override
    public void onFailed() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ToastUtils.showToast("上传失败,请检查网络");
    }


    //修改当前任务的状态: 待审批
    private void updateTaskCache() {
        // Looks up the cached task by RTASK_ID through LitePal and stores the pending-approval
        // text in its manager_id. It then returns RESULT_OK to the caller.
        TaskCacheBean taskCacheBean = DataSupport.where("RTASK_ID =? ", taskId)
                .findFirst(TaskCacheBean.class);
        taskCacheBean.setManager_id("待审批");
        taskCacheBean.update(taskCacheBean.getId());
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With the reference cleared, presenter callbacks that arrive later skip the dismiss
        // through their null checks.
        progressDialog = null;
    }

}
