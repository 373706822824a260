/*
 * Shows the login form, restores saved credentials and hands the login itself to a presenter.
 * initPage builds the HTTP client and presenter, writes the app's version name into the version
 * label, then refills the form when the remember flag is stored. A login tap passes this activity
 * to the presenter; the activity is also the LoginView that reports the field text and receives
 * onLoginSuccess. That callback uploads phone info, saves the remember flag and opens the main
 * screen.
 */
package com.lansatra.mynec.activity.login.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.login.signin.LoginPresenter;
import com.lansatra.mynec.activity.main.activity.MainActivity;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.network.HttpUtils;

public class LoginActivity extends BaseActivity implements LoginView {

    @Bind(R.id.et_login_username)
    EditText etLoginUsername;
    @Bind(R.id.et_login_password)
    EditText etLoginPassword;
    @Bind(R.id.ck_remember_password)
    CheckBox ckRememberPassword;
    @Bind(R.id.tv_app_version)
    TextView tv_app_version;
    @Bind(R.id.bt_do_login)
    Button btDoLogin;
    private HttpUtils httpClient;
    private LoginPresenter loginPresenter;
    /**
     * Stays null if the package lookup fails; it is also the version later passed to
     * uploadPhoneInfo.
     */
    String appVersion = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        httpClient = HttpUtils.HttpUtilsBuilder.getInstance(this).build();
        loginPresenter = new LoginPresenter(this, this, httpClient);
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The label keeps its layout text when no version name was found.
        if (appVersion != null && !"".equals(appVersion)) {
          tv_app_version.setText("beta版:  v" + appVersion);
        }
        restoreSavedLogin();
    }

    @OnClick({R.id.bt_do_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_do_login:
                loginPresenter.login(this);
                break;
        }
    }


    /**
     * When the stored flag is set, each field is refilled from its saved key, with the field's
     * current text passed as the default, so an absent key leaves the field as it is.
     */
    private void restoreSavedLogin() {
        boolean isRememberPassword = PreferenceHelper.getBoolean2(this,
                "isSaveUserLogin");
        if (isRememberPassword) {
            ckRememberPassword.setChecked(true);
            etLoginUsername.setText(PreferenceHelper.getString2(this,
                    "saveUserName", etLoginUsername.getText().toString()));
            etLoginPassword.setText(PreferenceHelper.getString2(this,
                    "saveUserPwd", etLoginPassword.getText().toString()));
        }
    }

    /**
     * Only the remember flag is written here, from the checkbox state at the moment of a
     * successful login.
     */
    private void rememberLogin(boolean isChecked) {
        // 保存用户名密码 的状态
        if (isChecked) {
            PreferenceHelper.saveBoolean(this,
                    "isSaveUserLogin", true);
        } else {
            PreferenceHelper.saveBoolean(this,
                    "isSaveUserLogin", false);
        }
    }

    @Override
    public String getUsername() {
        return etLoginUsername.getText().toString();
    }

    @Override
    public String getPassword() {
        return etLoginPassword.getText().toString();
    }

    @Override
    public void onLoginSuccess() {
        // 上传信息
        loginPresenter.uploadPhoneInfo(appVersion);
        // Disabling the button keeps a further tap from starting another login while the main
        // screen opens.
        btDoLogin.setClickable(false);
        rememberLogin(ckRememberPassword.isChecked());
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the login screen from the back stack.
        finish();
    }


}
