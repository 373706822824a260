/*
 * Wires the six views of PersonInfoUpdateActivity's layout into its fields by resource id, and
 * clears them again on unbind. For each field, bind looks the id up in the source with
 * findRequiredView and then casts the view to the field's declared type. The quoted field name is
 * only the description Butter Knife puts in its error when a view is missing or has the wrong
 * type.
 */
package com.lansatra.mynec.javaBean;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lansatra.mynec.R;

public class PersonInfoUpdateActivity$$ViewBinder<T extends PersonInfoUpdateActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * Every lookup is required, so a layout that lacks any one of these ids fails here instead of
     * leaving a null field. The cast target comes from the field's type, ImageView, TextView or
     * EditText.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_left_icon_title_bar, "field 'ivLeftIconTitleBar'");
        target.ivLeftIconTitleBar = finder.castView(view, R.id.iv_left_icon_title_bar, "field 'ivLeftIconTitleBar'");
        view = finder.findRequiredView(source, R.id.tv_left_text_title_bar, "field 'tvLeftTextTitleBar'");
        target.tvLeftTextTitleBar = finder.castView(view, R.id.tv_left_text_title_bar, "field 'tvLeftTextTitleBar'");
        view = finder.findRequiredView(source, R.id.tv_title_bar, "field 'tvTitleBar'");
        target.tvTitleBar = finder.castView(view, R.id.tv_title_bar, "field 'tvTitleBar'");
        view = finder.findRequiredView(source, R.id.tv_right_text_title_bar, "field 'tvRightTextTitleBar'");
        target.tvRightTextTitleBar = finder.castView(view, R.id.tv_right_text_title_bar, "field 'tvRightTextTitleBar'");
        view = finder.findRequiredView(source, R.id.et_content, "field 'etContent'");
        target.etContent = finder.castView(view, R.id.et_content, "field 'etContent'");
        view = finder.findRequiredView(source, R.id.iv_del, "field 'ivDel'");
        target.ivDel = finder.castView(view, R.id.iv_del, "field 'ivDel'");
    }

    /**
     * Nulls every field set in bind, so the activity keeps no view references after unbinding. A
     * field added to bind must also be cleared here.
     */
    @Override public void unbind(T target) {
        target.ivLeftIconTitleBar = null;
        target.tvLeftTextTitleBar = null;
        target.tvTitleBar = null;
        target.tvRightTextTitleBar = null;
        target.etContent = null;
        target.ivDel = null;
    }
}
