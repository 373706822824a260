/*
 * Relays between the main screen and VersionUpdater. It forwards checkVersion, requestStatus,
 * uploadPicture and cancelRequest to the updater. Results come back either through the
 * UpdateCallback methods it implements or through notifyStatus and notifyRequestDone, and each is
 * passed on to UpdateView. Toasts use the activity as their context.
 */
package com.lansatra.mynec.request;

import android.content.Context;
import android.widget.Toast;

import com.lansatra.mynec.activity.MainActivity;
import com.lansatra.mynec.javaBean.MenuInfoBean;

/**
 * 版本号，个人状态，头像更新的 Presenter
 */

public class UpdatePresenter implements VersionUpdater.UpdateCallback {
    private UpdateView view;
    private MainNavigator updater;
    private MainActivity activity;
    private String url;

    public UpdatePresenter(MainActivity activity, String url, UpdateView view) {
        this.activity = activity;
        this.url = url;
        this.view = view;
        // The updater is always a VersionUpdater, held through the MainNavigator type.
        this.updater = new VersionUpdater();
    }

    /**
     *
     * @param mode 为 1 时同时检查版本更新和状态
     */
    public void checkVersion(int mode) {
        updater.checkVersion(this, activity, url,mode);
    }

    public void requestStatus() {
        updater.requestStatus(activity, this);
    }

    public void uploadPicture(String filePath) {
        // Passes the presenter itself, because VersionUpdater calls notifyStatus or
        // notifyRequestDone on it directly rather than through UpdateCallback.
        updater.uploadPicture(activity, filePath, this);
    }

    //通知View头像上传结果
    public void notifyStatus(String statu) {
        view.onStatusReceived(statu);
    }

    //通知View请求失败
    public void notifyRequestDone() {
        view.onRequestDone();
    }

    @Override
    public void onMenuInfo(MenuInfoBean result) {
        view.onMenuLoaded(result);
    }

    @Override
    public void showToast(int msgResId) {
        Toast.makeText(activity, msgResId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStatusChanged(int code) {
        view.onStatusChanged(code);
    }

    public void cancelRequest(Context context) {
        updater.cancelRequest(context);
    }
}
