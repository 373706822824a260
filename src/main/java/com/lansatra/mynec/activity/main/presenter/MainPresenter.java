package com.lansatra.mynec.activity.main.presenter;

import android.content.Context;

import com.lansatra.mynec.activity.main.activity.MainActivity;

/**
 * Main页面的Presenter接口
 */

public interface MainPresenter {

    /**
     * 读取用户工具的方法
     */
    void loadMenu(MainPresenterImpl.MenuCallback callback, MainActivity context, String url,int mode);

    /**
     * 更新用户的状态
     */
    void fetchStatus(Context context, MainPresenterImpl.MenuCallback callback);

    /**
     * 上传用户头像信息
     */
    void uploadAvatar(Context applicationContext, String path, MenuPresenter menuPresenter);

    /**
     * 取消请求的方法
     */
    void cancelRequests(Context activity);

}
