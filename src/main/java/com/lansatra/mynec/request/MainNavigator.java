/*
 * Declares the main screen's calls for version checks, message-status polling, request
 * cancellation and picture upload, with results returned through VersionUpdater.UpdateCallback or
 * an UpdatePresenter.
 */
package com.lansatra.mynec.request;

import android.content.Context;

import com.lansatra.mynec.activity.MainActivity;

/**
 * 当前类注释:主页Contact接口 <br/>
 */

public interface MainNavigator {

    //检查版本更新
    void checkVersion(VersionUpdater.UpdateCallback callback, final MainActivity activity, final String url, final int mode);

    //检查消息提醒
    void requestStatus(Context context, VersionUpdater.UpdateCallback callback);


    void cancelRequest(Context applicationContext);

    //上传图片信息
    void uploadPicture(Context context, String filePath, final UpdatePresenter presenter);
}
