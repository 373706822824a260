/*
 * Sits between MainActivity's menu screen and MainPresenter. Each request method (menu load,
 * status fetch, avatar upload, cancellation) forwards to a MainPresenterImpl made in the
 * constructor, and all but cancellation pass this presenter in as the callback. The callback
 * methods then hand the results on to the MenuView. The stored url is used only by loadMenu.
 */
package com.lansatra.mynec.activity.main.presenter;

import android.content.Context;
import android.widget.Toast;

import com.lansatra.mynec.activity.main.activity.MainActivity;
import com.lansatra.mynec.javaBean.MenuInfoBean;

public class MenuPresenter implements MainPresenterImpl.MenuCallback {

    private MainActivity activity;
    private MainPresenter helper;
    private MenuView view;
    private String url;

    public MenuPresenter(MainActivity activity, String url, MenuView view) {
        this.activity = activity;
        this.url = url;
        this.view = view;
        helper = new MainPresenterImpl();
    }


    public void loadMenu(int itemId) {
        helper.loadMenu(this, activity, url, itemId);
    }

    public void fetchStatus() {
        helper.fetchStatus(activity, this);
    }

    public void cancelRequests(Context context) {
        helper.cancelRequests(context);
    }

    public void uploadAvatar(String path) {
        helper.uploadAvatar(activity, path, this);
    }

    public void showMessage(String message) {
        view.showMessage(message);
    }

    public void hideProgress() {
        view.hideProgress();
    }

    @Override
    public void showMenu(MenuInfoBean menuInfoBean) {
        view.showMenu(menuInfoBean);
    }

    /**
     * Unlike the String overload, which goes to the view, this resource-id message is shown as a
     * short Toast on the activity.
     */
    @Override
    public void showMessage(int stringId) {
        Toast.makeText(activity,stringId,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setStatus(int statusId) {
        view.onWorkStateSwitched(statusId);

    }
}
