/*
 * Runs the approval request form. On open it sets the title from the intent's "title" extra,
 * records the current time and the stored user name, then asks the server which leaders approve
 * this user's requests and who gets copies. The reply fills the leader and copy-to views and keeps
 * their id strings in fields. submitApproval later sends those ids through HttpModel, together
 * with the reason, the time and the intent's "type" extra. Replies come back as Messages to
 * handler: what 0 closes the screen with result code 1, what 1 shows a network error, and any
 * message dismisses the loading dialog.
 */
package com.lansatra.mynec.activity;

import okhttp3.Response;
import okhttp3.Request;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lansatra.mynec.R;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.javaBean.CanApprovalBean;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.network.JsonCallback;
import com.lansatra.mynec.request.HttpModel;
import com.lansatra.mynec.image.ToastUtils;
import com.lansatra.mynec.image.UrlParamHelper;
import com.lansatra.mynec.view.ContainsEmojiEditText;
import com.lansatra.mynec.view.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 审批申请
 */
public class BusyApproveActivity extends BaseActivity {

    @Bind(R.id.iv_left_icon_title_bar)
    ImageView iv_back;
    @Bind(R.id.tv_title_bar)
    TextView tv_title;
    @Bind(R.id.tv_busy_approval_proposer)
    TextView tv_proposer;//申请人
    @Bind(R.id.tv_busy_approval_copy_name)
    TextView tv_copy_name;//抄送人
    @Bind(R.id.tv_busy_approval_time)
    TextView tv_time;//申请时间
    @Bind(R.id.bt_busy_approval_commit)
    Button bt_commit;//提交
    @Bind(R.id.tv_busy_approval_leader)
    TextView tv_approval_leader;//领导
    @Bind(R.id.et_busy_approval_reason)
    ContainsEmojiEditText et_reason;//原因

    /**
     * Comes from the intent's "type" extra and is passed unchanged to the submission.
     */
    private String approvalType;//审批类型
    /**
     * Set once when the page opens, so the time shown and the time submitted are both the opening
     * time, not the time of the commit tap.
     */
    private String requestTime;//请求时间
    private String proposer;//申请人姓名
    /**
     * Stays null until the approver lookup succeeds, and submitApproval refuses to send while it
     * is null or empty.
     */
    private String approvalPersonIds;//审批领导工号
    private String copyPersonIds;//抄送人
    private String userNo;//申请人工号

    @Override
    public int getLayoutId() {
        return R.layout.activity_busy_approve;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String typeName = intent.getStringExtra("title");
        approvalType = intent.getStringExtra("type");
        tv_title.setText(typeName);
        //申请时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Uses the device's default time zone and locale.
        requestTime = sdf.format(new Date());
        tv_time.setText("申请时间 : " + requestTime);
        //申请人
        proposer = PreferenceHelper.getString2(this, "username");
        tv_proposer.setText("申请人 : " + proposer);
        loadApprovalPersons();
    }

    /**
     * 加载审批领导和领导工号
     */
    private void loadApprovalPersons() {
        userNo = PreferenceHelper.getString2(this, "userNo");
        HttpUtils httpUtils = HttpUtils.HttpUtilsBuilder.getInstance(this).build();
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", "android");
        map.put("USER_ID", userNo);
        // The query values are a fixed mobile=android and the user's number as USER_ID, handed to
        // UrlParamHelper with the approver lookup URL.
        String url = UrlParamHelper.getInstance(this).buildUrl(map, ApiUrls.approvalPersonUrl);
        // The stored session string is sent as the Cookie header, so the server sees the same
        // login session.
        String session = PreferenceHelper.getString2(this, "JSession");

        httpUtils.requestByMode(new Request.Builder().url(url).tag(this).addHeader("Cookie", session).build(), 3, new JsonCallback<CanApprovalBean>() {
            @Override
            public void onSuccess(CanApprovalBean canApprovalBean, Response response) {
                fillApprovalInfo(canApprovalBean, response);
            }

            // Reads only the first entry of getArr0(): its names are shown, and its id strings are
            // kept for submission.
            private void fillApprovalInfo(CanApprovalBean canApprovalBean, Response response) {
                Log.i("info", "具有审批资格的所有人员" + canApprovalBean);
                //审批人名字
                tv_approval_leader.setText(canApprovalBean.getArr0().get(0).getApprovalPersonNames());
                //approvalPersonIds  审批工号
                approvalPersonIds = canApprovalBean.getArr0().get(0).getApprovalPersonIds();
                //抄送人
                tv_copy_name.setText(canApprovalBean.getArr0().get(0).getCopyPersonNames());
                //抄送人工号
                copyPersonIds = canApprovalBean.getArr0().get(0).getCopyPersonIds();
            }

            // Left empty, so with no data the leader view stays blank and a commit is stopped by
            // the approver check.
            @Override
            public void serverNoData(int code) {

            }

            // Left empty as well: a failed lookup shows nothing, and approvalPersonIds stays null.
            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    @OnClick({R.id.iv_left_icon_title_bar, R.id.bt_busy_approval_commit})
    public void onClick(View view) {
        // Dispatches on the view id because the back icon and the commit button share this
        // handler.
        switch (view.getId()) {
            case R.id.iv_left_icon_title_bar:
                finish();
                break;
            case R.id.bt_busy_approval_commit:
                submitApproval();
                break;
        }
    }

    /**
     * Created on the first submit and reused after that, so repeated submits show the same dialog.
     */
    private LoadingDialog loadingDialog;

    /**
     * 提交审批信息
     */
    private void submitApproval() {
        // The approver check runs before the reason check. The text is not trimmed, so a reason of
        // only spaces passes.
        String reason = et_reason.getText().toString();
        String requestUser = PreferenceHelper.getString2(this, "userNo");
        if (approvalPersonIds == null || approvalPersonIds.equals("")) {
            ToastUtils.showToast(this, "请选择审批人！");
            return;
        }
        if (reason == null || reason.equals("")) {
            ToastUtils.showToast(this, "请填写原因！");
            return;
        }
        //提交申请信息
        HttpModel.obtain(this).submitApproval(handler, requestUser, requestTime, reason, approvalPersonIds, copyPersonIds + "", approvalType);
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(this);
            loadingDialog.setMessage("请稍候...");
        }
        loadingDialog.show();
    }

    /**
     * Given to HttpModel.submitApproval as the target for its reply, with the outcome carried in
     * msg.what.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // Any what value other than 0 or 1 only dismisses the dialog and leaves the screen
            // open.
            switch (msg.what) {
                case 0:
                    ToastUtils.showToast(BusyApproveActivity.this, "提交成功");
                    Intent intent = new Intent();
                    // Result code 1 with an empty intent tells the launching screen that a
                    // submission went through.
                    setResult(1, intent);
                    finish();
                    break;
                case 1:
                    ToastUtils.showToast(BusyApproveActivity.this, "提交失败,请检查网络");
                    break;
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the dialog makes the null check in handleMessage skip dismiss when a reply
        // arrives after the activity is destroyed.
        loadingDialog = null;
    }
}
