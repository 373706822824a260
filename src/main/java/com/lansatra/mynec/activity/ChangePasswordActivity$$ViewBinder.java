/*
 * Binds the change-password screen's views into the activity's fields and connects two click
 * targets to its onClick method. bind looks up each view by resource id inside source and casts it
 * to the field's type. The lookups are required, so if the layout lacks an id, binding fails with
 * an error that names the field from the quoted description. The back icon and the update button
 * each get a debouncing listener that passes the clicked view to target.onClick. unbind sets only
 * the seven view fields back to null and leaves the listeners on their views.
 */
package com.lansatra.mynec.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;

public class ChangePasswordActivity$$ViewBinder<T extends ChangePasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title_bar, "field 'tvTitleBar'");
    target.tvTitleBar = finder.castView(view, R.id.tv_title_bar, "field 'tvTitleBar'");
    view = finder.findRequiredView(source, R.id.et_old_pwd_change_pwd, "field 'etOldPwdChangePwd'");
    target.etOldPwdChangePwd = finder.castView(view, R.id.et_old_pwd_change_pwd, "field 'etOldPwdChangePwd'");
    view = finder.findRequiredView(source, R.id.tl_old_pwd_change_pwd, "field 'tlOldPwdChangePwd'");
    target.tlOldPwdChangePwd = finder.castView(view, R.id.tl_old_pwd_change_pwd, "field 'tlOldPwdChangePwd'");
    view = finder.findRequiredView(source, R.id.et_new_pwd_change_pwd, "field 'etNewPwdChangePwd'");
    target.etNewPwdChangePwd = finder.castView(view, R.id.et_new_pwd_change_pwd, "field 'etNewPwdChangePwd'");
    view = finder.findRequiredView(source, R.id.tl_new_pwd_change_pwd, "field 'tlNewPwdChangePwd'");
    target.tlNewPwdChangePwd = finder.castView(view, R.id.tl_new_pwd_change_pwd, "field 'tlNewPwdChangePwd'");
    view = finder.findRequiredView(source, R.id.et_new_again_pwd_change_pwd, "field 'etNewAgainPwdChangePwd'");
    target.etNewAgainPwdChangePwd = finder.castView(view, R.id.et_new_again_pwd_change_pwd, "field 'etNewAgainPwdChangePwd'");
    view = finder.findRequiredView(source, R.id.tl_new_again_pwd_change_pwd, "field 'tlNewAgainPwdChangePwd'");
    target.tlNewAgainPwdChangePwd = finder.castView(view, R.id.tl_new_again_pwd_change_pwd, "field 'tlNewAgainPwdChangePwd'");
    // The back icon and the update button are looked up only to attach listeners, so no field
    // keeps them. Both route to the same onClick, which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.iv_left_icon_title_bar, "method 'onClick'");
    // DebouncingOnClickListener ignores clicks that follow a handled click too closely, so a quick
    // double tap on the update button runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_update_pwd, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only fields are cleared here; the click listeners set in bind are not removed.
   */
  @Override public void unbind(T target) {
    target.tvTitleBar = null;
    target.etOldPwdChangePwd = null;
    target.tlOldPwdChangePwd = null;
    target.etNewPwdChangePwd = null;
    target.tlNewPwdChangePwd = null;
    target.etNewAgainPwdChangePwd = null;
    target.tlNewAgainPwdChangePwd = null;
  }
}
