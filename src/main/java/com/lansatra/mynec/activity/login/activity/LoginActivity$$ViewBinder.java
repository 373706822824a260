/*
 * Fills the login activity's view fields from the inflated layout and routes login-button taps to
 * the activity's onClick; unbind clears the same five fields. Each lookup uses findRequiredView,
 * so a missing id fails during bind, with the quoted field description in the message, instead of
 * leaving a null field.
 */
package com.lansatra.mynec.activity.login.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity>  implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.etLoginUsername = (EditText) finder.castView((View)finder.findRequiredView(source, R.id.et_login_username, "field 'etLoginUsername'"), R.id.et_login_username, "field 'etLoginUsername'");
        target.etLoginPassword = (EditText) finder.castView((View)finder.findRequiredView(source, R.id.et_login_password, "field 'etLoginPassword'"), R.id.et_login_password, "field 'etLoginPassword'");
        target.ckRememberPassword = (CheckBox) finder.castView((View)finder.findRequiredView(source, R.id.ck_remember_password, "field 'ckRememberPassword'"), R.id.ck_remember_password, "field 'ckRememberPassword'");
        target.tv_app_version = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.tv_app_version, "field 'tv_app_version'"), R.id.tv_app_version, "field 'tv_app_version'");
        // One lookup serves both the button field and its click listener, so the description names
        // both.
        View view = (View)finder.findRequiredView(source, R.id.bt_do_login, "field 'btDoLogin' and method 'onClick'");
        target.btDoLogin = (Button) finder.castView(view, R.id.bt_do_login, "field 'btDoLogin'");
        // The debouncing listener drops taps that arrive while an earlier click is still being
        // handled, so a quick double tap does not start two logins.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Nulling every bound field lets the activity drop its view references once it is unbound.
        target.etLoginUsername = null;
        target.etLoginPassword = null;
        target.ckRememberPassword = null;
        target.tv_app_version = null;
        target.btDoLogin = null;
    }
}
