/*
 * Wires LoginActivity's views for ButterKnife: bind looks up each required id in the source, casts
 * it to the target field's type and attaches the login button's click handler, while unbind nulls
 * the same five fields. bind must run before the activity touches any of them.
 */
package com.lansatra.mynec.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;

public class LoginActivity$$ViewBinder<T extends com.lansatra.mynec.activity.LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.et_login_username, "field 'etLoginUsername'");
    target.etLoginUsername = finder.castView(view, R.id.et_login_username, "field 'etLoginUsername'");
    view = finder.findRequiredView(source, R.id.et_login_password, "field 'etLoginPassword'");
    target.etLoginPassword = finder.castView(view, R.id.et_login_password, "field 'etLoginPassword'");
    view = finder.findRequiredView(source, R.id.ck_remember_password, "field 'ckRememberPassword'");
    target.ckRememberPassword = finder.castView(view, R.id.ck_remember_password, "field 'ckRememberPassword'");
    view = finder.findRequiredView(source, R.id.tv_app_version, "field 'tv_app_version'");
    target.tv_app_version = finder.castView(view, R.id.tv_app_version, "field 'tv_app_version'");
    // The button view both fills btDoLogin and receives the listener, so its lookup description
    // names the field and the method.
    view = finder.findRequiredView(source, R.id.bt_do_login, "field 'btDoLogin' and method 'onClick'");
    target.btDoLogin = finder.castView(view, R.id.bt_do_login, "field 'btDoLogin'");
    // DebouncingOnClickListener drops rapid repeat taps before forwarding to onClick, which is
    // what starts the presenter's login call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });

  }

  @Override public void unbind(T target) {
    target.etLoginUsername = null;
    target.etLoginPassword = null;
    target.ckRememberPassword = null;
    target.tv_app_version = null;
    target.btDoLogin = null;
  }
}
