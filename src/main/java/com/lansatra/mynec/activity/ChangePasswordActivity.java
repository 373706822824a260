/*
 * Lets the user change their password: three fields are checked locally, then the old and new
 * values go to DataRequestPresenter2 as request action 1. The answer comes back through this
 * activity's PageListener methods. initPage sets the title, creates the presenter and adds
 * watchers that clear a field's error as soon as its text changes. Validation stops at the first
 * failing rule and shows its message on that field's TextInputLayout. Status 1 opens a dialog that
 * cannot be cancelled and whose confirm button logs the account out; other statuses and failures
 * show a toast.
 */
package com.lansatra.mynec.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lansatra.mynec.R;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.base.callback.PageListener;
import com.lansatra.mynec.image.ToastUtils;
import com.lansatra.mynec.presenter.DataRequestPresenter2;
import com.lansatra.mynec.utils.AccountUtil;
import com.lansatra.mynec.view.LoadingDialog;

import java.util.HashMap;

public class ChangePasswordActivity extends BaseActivity implements PageListener {


    @Bind(R.id.et_old_pwd_change_pwd)
    EditText etOldPwdChangePwd;
    @Bind(R.id.et_new_pwd_change_pwd)
    EditText etNewPwdChangePwd;
    @Bind(R.id.et_new_again_pwd_change_pwd)
    EditText etNewAgainPwdChangePwd;
    @Bind(R.id.tv_title_bar)
    TextView tvTitleBar;
    @Bind(R.id.tl_old_pwd_change_pwd)
    TextInputLayout tlOldPwdChangePwd;
    @Bind(R.id.tl_new_pwd_change_pwd)
    TextInputLayout tlNewPwdChangePwd;
    @Bind(R.id.tl_new_again_pwd_change_pwd)
    TextInputLayout tlNewAgainPwdChangePwd;
    /**
     * Trimmed copies of the three fields, filled by validateInputs on each submit. Only
     * oldPassword and newPassword are sent to the server.
     */
    private String oldPassword;
    private String newPassword;
    private String newPasswordAgain;

    private DataRequestPresenter2 presenter;
    /**
     * Created on the first valid submit and reused afterwards. The callbacks dismiss it without a
     * null check, which holds because a request is only sent after the dialog has been created and
     * shown.
     */
    private LoadingDialog progressDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_password;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        initViews();
        addTextWatchers();
    }

    private void initViews() {
        tvTitleBar.setText("修改密码");
        // This activity is the listener whose onSuccess, noData and onFailed handle the result of
        // requestData.
        presenter = new DataRequestPresenter2(this, this);
    }

    private void addTextWatchers() {

        // Each watcher hides only its own layout's error on the first edit, so a message from
        // validateInputs disappears once the user starts correcting that field.
        etOldPwdChangePwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (tlOldPwdChangePwd.isErrorEnabled()) {
                    tlOldPwdChangePwd.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etNewPwdChangePwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (tlNewPwdChangePwd.isErrorEnabled()) {
                    tlNewPwdChangePwd.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etNewAgainPwdChangePwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (tlNewAgainPwdChangePwd.isErrorEnabled()) {
                    tlNewAgainPwdChangePwd.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick({R.id.bt_update_pwd, R.id.iv_left_icon_title_bar})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_update_pwd:
                if (validateInputs()) {
                    if (progressDialog == null) {
                        progressDialog = LoadingDialog.create(this);
                        progressDialog.setMessage("正在修改...");
                    }
                    // The dialog is shown before the request is sent, so every callback has an
                    // open dialog to dismiss.
                    progressDialog.show();
                    HashMap<String, String> params = new HashMap<>();
                    // The repeated new password is checked only locally and is never sent. The
                    // server receives just the keys "old" and "new".
                    params.put("old", oldPassword);
                    params.put("new", newPassword);

                    // Action 1 labels this request. onSuccess does not check the action, so it
                    // treats every result as a password change.
                    presenter.requestData(params, 1);
                }
                break;
            case R.id.iv_left_icon_title_bar:
                finish();
                break;
        }
    }

    /**
     * The rules are checked in a fixed order and only the first failure is reported. For example,
     * new "abc12" fails the 6-character minimum, and "abcdef" typed twice passes the length and
     * match checks but then fails the digit-and-letter rule. Because input is trimmed, "  abc123 "
     * counts as "abc123".
     */
    private boolean validateInputs() {
        oldPassword = etOldPwdChangePwd.getText().toString().trim();
        newPassword = etNewPwdChangePwd.getText().toString().trim();
        newPasswordAgain = etNewAgainPwdChangePwd.getText().toString().trim();

        boolean isOk = false;
        if (TextUtils.isEmpty(oldPassword)) {
            tlOldPwdChangePwd.setErrorEnabled(true);
            tlOldPwdChangePwd.setError("请输入原始密码");
        } else if (TextUtils.isEmpty(newPassword)) {
            tlNewPwdChangePwd.setErrorEnabled(true);
            tlNewPwdChangePwd.setError("请输入新密码");
        } else if (newPassword.length() < 6) {
            tlNewPwdChangePwd.setErrorEnabled(true);
            tlNewPwdChangePwd.setError("密码不能小于6位");
        } else if (TextUtils.isEmpty(newPasswordAgain)) {
            tlNewAgainPwdChangePwd.setErrorEnabled(true);
            tlNewAgainPwdChangePwd.setError("请再次输入新密码");
        } else if (!newPassword.equals(newPasswordAgain)) {
            tlNewAgainPwdChangePwd.setErrorEnabled(true);
            tlNewAgainPwdChangePwd.setError("两次密码输入不一致，请检查后重新输入");
        } else if (!hasDigitAndLetter(newPassword)) {
            tlNewPwdChangePwd.setErrorEnabled(true);
            tlNewPwdChangePwd.setError("密码必须同时包含数字和字母");
        } else {
            // All three errors are cleared only when every rule passes; a failure leaves the
            // earlier errors of the other fields untouched.
            tlOldPwdChangePwd.setErrorEnabled(false);
            tlNewPwdChangePwd.setErrorEnabled(false);
            tlNewAgainPwdChangePwd.setErrorEnabled(false);
            isOk = true;
        }
        return isOk;
    }

    @Override
    public void onSuccess(Object object, int action) {
        progressDialog.dismiss();
        // The result must be an Integer status for this unboxing cast to succeed. 1 shows the
        // success dialog, 2 reports a wrong old password, 4 reports a new password equal to the
        // old one, and any other value reports a server error.
        int state = (int) object;
        if (state == 1) {//修改成功
            showChangeSuccessDialog();
        } else if (state == 2) {
            ToastUtils.showToast(this, "修改失败,原始密码错误！");
        } else if (state == 4) {
            ToastUtils.showToast(this, "修改失败,与原始密码相同！");
        } else {
            ToastUtils.showToast(this, "修改失败,服务器异常！");
        }
    }

    @Override
    public void noData(int action, int code) {
        // An empty response and a failed request show the same network message.
        progressDialog.dismiss();
        ToastUtils.showToast(this, "修改失败,请检查网络");
    }

    @Override
    public void onFailed() {
        progressDialog.dismiss();
        ToastUtils.showToast(this, "修改失败,请检查网络");
    }

    /**
     * 判断密码是否字母+数字
     */
    private boolean hasDigitAndLetter(String str) {
        // Only ASCII 0–9 and a–z or A–Z count; any other character is skipped. For example,
        // "abc123" sets both flags and returns true, while "abc!!!" sets only hasLetter and
        // returns false.
        int hasDigit = 0, hasLetter = 0;
        for (int i = 0; i < str.length(); i++) {
            char x = str.charAt(i);
            if (x >= '0' && x <= '9') { // 是否是数字
                hasDigit = 1;
            } else if ((x >= 'a' && x <= 'z') || (x >= 'A' && x <= 'Z')) { // 是否是字母
                hasLetter = 1;
            }
        }
        return hasDigit == 1 && hasLetter == 1 ? true : false;
    }

    protected void showChangeSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Because the dialog cannot be cancelled, the user can only leave it with the confirm
        // button, which always goes on to logout.
        builder.setCancelable(false);
        builder.setMessage("修改密码成功！请重新登录！");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The enclosing activity is passed to AccountUtil.logout; the dialog reference
                // would not be a Context.
                AccountUtil.logout(ChangePasswordActivity.this);
            }
        });
        builder.create().show();
    }
}
