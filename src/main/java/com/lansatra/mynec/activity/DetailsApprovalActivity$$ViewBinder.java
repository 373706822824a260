/*
 * Wires each view of the approval details screen into the matching field of the activity, and
 * sends taps on the back arrow and on both approval buttons to its onClick. bind must run after
 * the layout is in place, because findRequiredView throws when an id is missing from the source's
 * view tree; the quoted string only names the field in that error. unbind clears every bound
 * field, so the activity stops holding the views once unbinding happens.
 */
package com.lansatra.mynec.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;

public class DetailsApprovalActivity$$ViewBinder<T extends com.lansatra.mynec.activity.DetailsApprovalActivity>
        implements ButterKnife.ViewBinder<T> {
    /**
     * One local view is reused for every lookup. castView then converts it to the field's declared
     * type, and the id is passed again so that a type mismatch error can name the view.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_left_icon_title_bar, "field 'iv_back' and method 'onClick'");
        target.iv_back = finder.castView(view, R.id.iv_left_icon_title_bar, "field 'iv_back'");
        // A DebouncingOnClickListener drops further taps until it re-enables itself on the main
        // thread, so a fast double tap on the back arrow or on an approval button reaches onClick
        // only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_title_bar, "field 'tv_title'");
        target.tv_title = finder.castView(view, R.id.tv_title_bar, "field 'tv_title'");
        view = finder.findRequiredView(source, R.id.tv_details_approval_proposer, "field 'tv_approval_proposer'");
        target.tv_approval_proposer = finder.castView(view, R.id.tv_details_approval_proposer, "field 'tv_approval_proposer'");
        view = finder.findRequiredView(source, R.id.tv_details_approval_copy_name, "field 'tv_copy_person'");
        target.tv_copy_person = finder.castView(view, R.id.tv_details_approval_copy_name, "field 'tv_copy_person'");
        view = finder.findRequiredView(source, R.id.tv_details_approval_time, "field 'tv_time'");
        target.tv_time = finder.castView(view, R.id.tv_details_approval_time, "field 'tv_time'");
        view = finder.findRequiredView(source, R.id.tv_details_approval_reason, "field 'tv_reason'");
        target.tv_reason = finder.castView(view, R.id.tv_details_approval_reason, "field 'tv_reason'");
        // The pass and not-pass buttons share onClick with the back arrow. The activity tells the
        // three apart by view id.
        view = finder.findRequiredView(source, R.id.bt_details_approval_pass, "field 'bt_bass' and method 'onClick'");
        target.bt_bass = finder.castView(view, R.id.bt_details_approval_pass, "field 'bt_bass'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.bt_details_approval_not_pass, "field 'bt_notPass' and method 'onClick'");
        target.bt_notPass = finder.castView(view, R.id.bt_details_approval_not_pass, "field 'bt_notPass'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The field is declared as ContainsEmojiEditText, so castView returns that type here.
        view = finder.findRequiredView(source, R.id.et_approval_content, "field 'et_approval'");
        target.et_approval = finder.castView(view, R.id.et_approval_content, "field 'et_approval'");
        view = finder.findRequiredView(source, R.id.ll_approval_operate, "field 'll_operate'");
        target.ll_operate = finder.castView(view, R.id.ll_approval_operate, "field 'll_operate'");
        view = finder.findRequiredView(source, R.id.tv_details_approval_approval_name, "field 'tv_approval_name'");
        target.tv_approval_name = finder.castView(view, R.id.tv_details_approval_approval_name, "field 'tv_approval_name'");
        view = finder.findRequiredView(source, R.id.ll_details_approval_show_approvalname, "field 'll_show_approvalname'");
        target.ll_show_approvalname = finder.castView(view, R.id.ll_details_approval_show_approvalname, "field 'll_show_approvalname'");
    }

    /**
     * Sets all twelve fields filled by bind back to null. The click listeners attached in bind are
     * not removed and stay on the views themselves.
     */
    @Override
    public void unbind(T target) {
        target.iv_back = null;
        target.tv_title = null;
        target.tv_approval_proposer = null;
        target.tv_copy_person = null;
        target.tv_time = null;
        target.tv_reason = null;
        target.bt_bass = null;
        target.bt_notPass = null;
        target.et_approval = null;
        target.ll_operate = null;
        target.tv_approval_name = null;
        target.ll_show_approvalname = null;
    }
}
