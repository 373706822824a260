/*
 * Runs the login screen: it builds an HTTP client and a LoginPresenter, shows the installed
 * version name, refills saved credentials when the remember flag is set, and passes button taps to
 * the presenter. The presenter gets this activity as its LoginView, through which getUsername and
 * getPassword expose the typed fields and onLoginSuccess receives the result. onLoginSuccess then
 * saves the remember flag and moves on to MainActivity.
 */
package com.lansatra.mynec.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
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
import com.lansatra.mynec.activity.login.activity.LoginView;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.request.LoginPresenter;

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

    String appVersion = null;
    private LoginPresenter loginPresenter;
    private HttpUtils httpClient;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        // The client must exist before the presenter, which takes it in its constructor; the
        // connect timeout is set to 10000L.
        httpClient = HttpUtils.HttpUtilsBuilder.getInstance(this).setConnectTimeout(10000L).build();

        loginPresenter = new LoginPresenter(this, this, httpClient);
        // If the package lookup throws NameNotFoundException, appVersion stays null, the version
        // label keeps its layout text and onLoginSuccess later passes null to uploadPhoneInfo.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (appVersion != null && !"".equals(appVersion)) {
            tv_app_version.setText("正式版:  v" + appVersion);
        }
        restoreSavedLogin();
    }

    @OnClick(R.id.bt_do_login)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_do_login:
                loginPresenter.login(this);
                break;
        }
    }

    /**
     * Fills the fields only when isSaveUserLogin is true; each getString2 lookup gets the field's
     * current text as its third argument.
     */
    private void restoreSavedLogin() {
        boolean isSaveUserLogin = PreferenceHelper.getBoolean2(this, "isSaveUserLogin");
        if (isSaveUserLogin) {
            ckRememberPassword.setChecked(true);
            etLoginUsername.setText(PreferenceHelper.getString2(this, "saveUserName", etLoginUsername.getText().toString()));
            etLoginPassword.setText(PreferenceHelper.getString2(this, "saveUserPwd", etLoginPassword.getText().toString()));
        }
    }

    /**
     * Both branches store b itself under isSaveUserLogin, so an unchecked box turns the restore
     * off on the next launch.
     */
    private void saveLoginState(boolean b) {
        if (b) {
            PreferenceHelper.saveBoolean(this, "isSaveUserLogin", true);
        } else {
            PreferenceHelper.saveBoolean(this, "isSaveUserLogin", false);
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

    /**
     * Disabling the button stops a second tap from starting another login, and finish removes this
     * screen so Back from MainActivity does not return here.
     */
    @Override
    public void onLoginSuccess() {
        loginPresenter.uploadPhoneInfo(appVersion);
        btDoLogin.setClickable(false);
        saveLoginState(ckRememberPassword.isChecked());
        startActivity(new Intent(LoginActivity.this, MainActivity.class));
        finish();
    }
}
