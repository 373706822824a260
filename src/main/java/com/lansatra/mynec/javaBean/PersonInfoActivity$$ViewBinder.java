/*
 * Connects each annotated view field of PersonInfoActivity to its layout view and clears those
 * fields again. bind looks up every id in source, casts the found view to the field's type and
 * writes it straight into the target's field. unbind sets the same fourteen fields back to null.
 * bind must run before the activity uses any of these fields, and after unbind they are null
 * again.
 */
package com.lansatra.mynec.javaBean;

import butterknife.ButterKnife;

import com.lansatra.mynec.R;

/**
 * 此文件为ButterKnife第三方框架自动生成的代码文件，用于绑定和解绑界面中的控件
 */
public class PersonInfoActivity$$ViewBinder<T extends PersonInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails if an id is absent from source, and castView fails if the view is not
   * of the field's type. The quoted field text is used only in those error messages.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The fields are assigned directly, so in PersonInfoActivity they must stay non-private and in
    // this package.
    target.ivLeftIconTitleBar = finder.castView(finder.findRequiredView(source, R.id.iv_left_icon_title_bar, "field 'ivLeftIconTitleBar'"), R.id.iv_left_icon_title_bar, "field 'ivLeftIconTitleBar'");
    target.tvTitleBar = finder.castView(finder.findRequiredView(source, R.id.tv_title_bar, "field 'tvTitleBar'"), R.id.tv_title_bar, "field 'tvTitleBar'");
    target.tvPersonDataLoginname = finder.castView(finder.findRequiredView(source, R.id.tv_person_data_loginname, "field 'tvPersonDataLoginname'"), R.id.tv_person_data_loginname, "field 'tvPersonDataLoginname'");
    target.tvPersonDataUsername = finder.castView(finder.findRequiredView(source, R.id.tv_person_data_username, "field 'tvPersonDataUsername'"), R.id.tv_person_data_username, "field 'tvPersonDataUsername'");
    target.tvPersonDataWork = finder.castView(finder.findRequiredView(source, R.id.tv_person_data_work, "field 'tvPersonDataWork'"), R.id.tv_person_data_work, "field 'tvPersonDataWork'");
    target.ivTel = finder.castView(finder.findRequiredView(source, R.id.iv_tel, "field 'ivTel'"), R.id.iv_tel, "field 'ivTel'");
    target.tvPersonDataTel = finder.castView(finder.findRequiredView(source, R.id.tv_person_data_tel, "field 'tvPersonDataTel'"), R.id.tv_person_data_tel, "field 'tvPersonDataTel'");
    target.ivCell = finder.castView(finder.findRequiredView(source, R.id.iv_cell, "field 'ivCell'"), R.id.iv_cell, "field 'ivCell'");
    target.tvPersonDataPhone = finder.castView(finder.findRequiredView(source, R.id.tv_person_data_phone, "field 'tvPersonDataPhone'"), R.id.tv_person_data_phone, "field 'tvPersonDataPhone'");
    target.ivMail = finder.castView(finder.findRequiredView(source, R.id.iv_mail, "field 'ivMail'"), R.id.iv_mail, "field 'ivMail'");
    target.tvPersonDataEmail = finder.castView(finder.findRequiredView(source, R.id.tv_person_data_email, "field 'tvPersonDataEmail'"), R.id.tv_person_data_email, "field 'tvPersonDataEmail'");
    target.rlTel = finder.castView(finder.findRequiredView(source, R.id.rl_tel, "field 'rlTel'"), R.id.rl_tel, "field 'rlTel'");
    target.rlCel = finder.castView(finder.findRequiredView(source, R.id.rl_cel, "field 'rlCel'"), R.id.rl_cel, "field 'rlCel'");
    // Any view added to the activity needs a matching line both here and in unbind, or the field
    // stays null or keeps the old view.
    target.rlMail = finder.castView(finder.findRequiredView(source, R.id.rl_mail, "field 'rlMail'"), R.id.rl_mail, "field 'rlMail'");
  }

  /**
   * Clears references in the same order as bind, so the released activity no longer holds its
   * views.
   */
  @Override public void unbind(T target) {
    target.ivLeftIconTitleBar = null;
    target.tvTitleBar = null;
    target.tvPersonDataLoginname = null;
    target.tvPersonDataUsername = null;
    target.tvPersonDataWork = null;
    target.ivTel = null;
    target.tvPersonDataTel = null;
    target.ivCell = null;
    target.tvPersonDataPhone = null;
    target.ivMail = null;
    target.tvPersonDataEmail = null;
    target.rlTel = null;
    target.rlCel = null;
    target.rlMail = null;
  }
}
