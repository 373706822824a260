/*
 * Shows one approval request and lets the user pass it or not pass it, with a written comment.
 * initPage reads the approval id from the launching intent, asks HttpModel for the details, and
 * shows a loading dialog. detailsHandler receives the reply, stores the bean and fills the text
 * views through showDetails. submitApproval needs that stored bean and approvalType, so the
 * approval buttons do nothing until the details have arrived. The submit reply comes back on
 * approvalHandler, which on success hands result code 10 to the caller and closes the screen.
 */
package com.lansatra.mynec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lansatra.mynec.R;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.image.ToastUtils;
import com.lansatra.mynec.javaBean.ApprovalDetailsBean;
import com.lansatra.mynec.request.HttpModel;
import com.lansatra.mynec.view.ContainsEmojiEditText;
import com.lansatra.mynec.view.LoadingDialog;

/**
 * 详情信息页
 */

public class DetailsApprovalActivity extends BaseActivity {


    /**
     * Like every field below, this is filled by the generated ViewBinder and set back to null by
     * its unbind.
     */
    @Bind(R.id.iv_left_icon_title_bar)
    ImageView iv_back;  //标题栏左侧箭头：返回

    @Bind(R.id.tv_title_bar)
            /**
             * 标题
             */
    TextView tv_title;

    @Bind(R.id.tv_details_approval_proposer)
            /**
             * 申请人
             */
    TextView tv_approval_proposer;

    @Bind(R.id.tv_details_approval_copy_name)
            /**
             * 抄送人
             */
    TextView tv_copy_person;

    @Bind(R.id.tv_details_approval_time)
            /**
             * 申请时间
             */
    TextView tv_time;

    @Bind(R.id.tv_details_approval_reason)
            /**
             * 申请原因
             */
    TextView tv_reason;

    /**
     * Both buttons route to onClick, which submits 111 for this one and 112 for bt_notPass.
     */
    @Bind(R.id.bt_details_approval_pass)
    Button bt_bass;

    @Bind(R.id.bt_details_approval_not_pass)
    Button bt_notPass;

    @Bind(R.id.et_approval_content)
            /**
             * 审批内容
             */
    ContainsEmojiEditText et_approval;

    @Bind(R.id.ll_approval_operate)
            /**
             * 操作布局
             */
    LinearLayout ll_operate;

    @Bind(R.id.tv_details_approval_approval_name)
            /**
             * 审批标题
             */
    TextView tv_approval_name;

    @Bind(R.id.ll_details_approval_show_approvalname)
            /**
             * 显示审批标题布局
             */
    LinearLayout ll_show_approvalname;

    private LoadingDialog loadingDialog;

    /**
     * Stays null until detailsHandler gets a what-0 reply, and while it is null submitApproval
     * ignores taps.
     */
    private ApprovalDetailsBean.Arr0Bean approvalDetails;

    /**
     * Copied from the details bean in showDetails and sent unchanged with the approval request.
     */
    private String approvalType; //审批实体类型

    @Override
    public int getLayoutId() {
        return R.layout.activity_details_approval;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // If the extra is missing, the id is 0, and it is still sent to the details query.
        int approvalId = intent.getIntExtra("approvalId", 0);
        // When the caller leaves isHidden out it defaults to true, so the operate layout is
        // hidden. With an explicit false, both layouts keep the visibilities they were inflated
        // with.
        boolean isHidden = intent.getBooleanExtra("isHidden", true);
        if (isHidden) {
            ll_operate.setVisibility(View.GONE); //隐藏审批操作布局
            ll_show_approvalname.setVisibility(View.VISIBLE);//显示审批标题布局
        }
        // The reply arrives through detailsHandler, whose handleMessage dismisses the dialog shown
        // just below.
        HttpModel.obtain(this).queryApprovalDetails(detailsHandler, approvalId, this);
        // The dialog is created only once, and submitApproval reuses it for the later request.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(this);
            loadingDialog.setMessage("loading...");
        }
        loadingDialog.show();
    }

    @OnClick({R.id.iv_left_icon_title_bar, R.id.bt_details_approval_pass, R.id.bt_details_approval_not_pass})
    public void onClick(View view) {
        // For example, tapping the not-pass button submits result 112. The back arrow finishes the
        // screen without setting a result.
        switch (view.getId()) {
            case R.id.bt_details_approval_pass:
                this.submitApproval(111);
                break;
            case R.id.bt_details_approval_not_pass:
                this.submitApproval(112);
                break;
            case R.id.iv_left_icon_title_bar:
                finish();
                break;
        }
    }

    /**
     * 审批结果提交
     *
     * @param result
     */
    private void submitApproval(int result) {
        // The approval id is taken from the loaded bean, not from the intent, so taps made before
        // the details load have no effect.
        if (approvalDetails != null) {
            int approvalId = approvalDetails.getApproval_id();
            String suggestion = et_approval.getText().toString();
            // Only an empty string is rejected, so text made only of spaces is sent as it is.
            if ("".equals(suggestion)) {
                ToastUtils.showToast(this, "请输入审批内容");
            } else {
                HttpModel.obtain(this).approveRequest(approvalHandler, this, approvalId, result, suggestion, approvalType);
                // Shown after the request is issued; approvalHandler dismisses it when the reply
                // comes.
                loadingDialog.show();
            }
        }

    }

    private Handler detailsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed for every message. A what value other than 0, 1 or 2 does
            // nothing beyond that.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            switch (msg.what) {
                case 0:
                    // A what-0 message carries the details bean in obj. It is kept for
                    // submitApproval as well as displayed.
                    approvalDetails = (ApprovalDetailsBean.Arr0Bean) msg.obj;
                    showDetails(approvalDetails);
                    break;
                case 1:
                    ToastUtils.showToast(DetailsApprovalActivity.this, "请求失败,请检查网络");
                    break;
                case 2:
                    ToastUtils.showToast(DetailsApprovalActivity.this, "服务器暂无数据");
                    break;
            }
        }
    };

    /**
     * 请求审批结果的handler
     */
    private Handler approvalHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            switch (msg.what) {
                case 0:
                    ToastUtils.showToast(DetailsApprovalActivity.this, "审批成功");
                    Intent intent = new Intent();
                    // Result code 10 with an empty intent is set only after a successful approval,
                    // just before the screen closes.
                    setResult(10, intent);
                    finish();
                    break;
                case 1:
                    ToastUtils.showToast(DetailsApprovalActivity.this, "审批失败,请检查网络");
                    break;
            }
        }
    };

    /**
     * 展示详情数据
     */
    private void showDetails(ApprovalDetailsBean.Arr0Bean bean) {
        // The labels are built by string concatenation, so a null getter result shows up as the
        // text "null" in these four views.
        tv_approval_proposer.setText("申请人: " + bean.getApplicantPersonName());
        tv_title.setText(bean.getApproval_typename() + "审批");
        tv_copy_person.setText(bean.getCopyname());
        tv_time.setText("申请时间:" + bean.getApplicationTime());
        tv_reason.setText("申请原因 : " + bean.getApproval_reason());
        tv_approval_name.setText(bean.getApprovalname());
        // approvalType is set only here, so it is sent to the server only after the details have
        // loaded.
        approvalType = bean.getApproval_type();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With the reference dropped, the handlers' null checks skip the dismiss if a reply
        // arrives after the activity is destroyed.
        loadingDialog = null;
    }
}
