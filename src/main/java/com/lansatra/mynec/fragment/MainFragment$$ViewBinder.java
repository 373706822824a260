/*
 * Connects MainFragment's bottom RadioGroup and its four RadioButtons to their layout ids, and
 * drops those references on unbind. Each lookup goes through findRequiredView and then castView,
 * so the layout must contain all five ids with compatible view classes.
 */
package com.lansatra.mynec.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lansatra.mynec.R;

public class MainFragment$$ViewBinder<T extends com.lansatra.mynec.fragment.MainFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rg_mainActivity, "field 'rgMainActivity'");
        target.rgMainActivity = finder.castView(view, R.id.rg_mainActivity, "field 'rgMainActivity'");
        view = finder.findRequiredView(source, R.id.rb_mainActivity_homePage, "field 'rbMainActivityHomePage'");
        target.rbMainActivityHomePage = finder.castView(view, R.id.rb_mainActivity_homePage, "field 'rbMainActivityHomePage'");
        // The id and field spellings here must match the layout and MainFragment exactly as
        // written, including rb_mainActiviy_message and rbMainActiviyMessage.
        view = finder.findRequiredView(source, R.id.rb_mainActiviy_message, "field 'rbMainActiviyMessage'");
        target.rbMainActiviyMessage = finder.castView(view, R.id.rb_mainActiviy_message, "field 'rbMainActiviyMessage'");
        view = finder.findRequiredView(source, R.id.rb_mainActivity_scanner, "field 'rbMainActivityScanner'");
        target.rbMainActivityScanner = finder.castView(view, R.id.rb_mainActivity_scanner, "field 'rbMainActivityScanner'");
        view = finder.findRequiredView(source, R.id.rb_mainActivity_address, "field 'rbMainActivityAddress'");
        target.rbMainActivityAddress = finder.castView(view, R.id.rb_mainActivity_address, "field 'rbMainActivityAddress'");
    }

    @Override
    public void unbind(T target) {
        // Clearing these after the view is destroyed stops the fragment from holding on to the old
        // view tree.
        target.rgMainActivity = null;
        target.rbMainActivityHomePage = null;
        target.rbMainActiviyMessage = null;
        target.rbMainActivityScanner = null;
        target.rbMainActivityAddress = null;
    }
}
