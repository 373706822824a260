/*
 * Binds MessageFragment's pull-to-refresh list, its delete and cancel buttons and the layout that
 * holds them, then clears the four fields on unbind. castView casts to each field's declared type,
 * so the list id must resolve to a PullToRefreshListView.
 */
package com.lansatra.mynec.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lansatra.mynec.R;

public class MessageFragment$$ViewBinder<T extends com.lansatra.mynec.fragment.MessageFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.lv_message_fragment_main_list, "field 'listView'");
        target.listView = finder.castView(view, R.id.lv_message_fragment_main_list, "field 'listView'");
        view = finder.findRequiredView(source, R.id.bt_message_delete, "field 'bt_delete'");
        target.bt_delete = finder.castView(view, R.id.bt_message_delete, "field 'bt_delete'");
        view = finder.findRequiredView(source, R.id.bt_message_cancel, "field 'bt_cancel'");
        target.bt_cancel = finder.castView(view, R.id.bt_message_cancel, "field 'bt_cancel'");
        view = finder.findRequiredView(source, R.id.ll_message_operate, "field 'll_operate'");
        target.ll_operate = finder.castView(view, R.id.ll_message_operate, "field 'll_operate'");
    }

    @Override
    public void unbind(T target) {
        // All four fields become null here, so later callbacks that touch them must run before
        // unbind or check for null.
        target.listView = null;
        target.bt_delete = null;
        target.bt_cancel = null;
        target.ll_operate = null;
    }
}
