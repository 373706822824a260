/*
 * Loads the notice list and refreshes the staff clock-in flag held on MyApplication, each through
 * its own HttpUtils request. requestData sends the caller's map as query parameters of a GET to
 * the notice endpoint and forwards the parsed arr0 list to DataCallback.onSuccess. againRequest
 * ignores its map, POSTs only mobile=android to the clock-info endpoint and, on success, writes
 * the flag instead of calling the callback. In both methods, a server no-data reply goes to noData
 * with its code and transport errors go to onFailed.
 */
package com.lansatra.mynec.request;

import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.Request;

import android.content.Context;
import android.util.Log;

import com.lansatra.mynec.base.datasource.RequestManager;
import com.lansatra.mynec.base.presenter.DataCallback;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.MyApplication;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.image.UrlParamHelper;
import com.lansatra.mynec.javaBean.NoticeListBean;
import com.lansatra.mynec.javaBean.StaffClockInfoBean;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.network.JsonCallback;

import java.util.HashMap;

public class NoticeModel implements RequestManager {
    /**
     * Reassigned by each request and used by cancelRequest, which needs a request to have run
     * first so that this field is not null.
     */
    private HttpUtils httpClient;

    public NoticeModel() {

    }

    @Override
    public void requestData(HashMap<String, String> infos, final DataCallback callback, Context context) {
        httpClient = HttpUtils.HttpUtilsBuilder.getInstance(context).build();
        String realUrl = UrlParamHelper.getInstance(context).buildUrl(infos, ApiUrls.noticeListUrl);
        Log.i("info", "公告的url====" + realUrl);
        Request request = new Request.Builder()
                .tag(context)
                .url(realUrl)
                .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                .build();
        httpClient.requestByMode(request, 3, new JsonCallback<NoticeListBean>() {
            @Override
            public void onSuccess(NoticeListBean clazz, Response response) {
                handleNotices(clazz, response);
            }

            public void handleNotices(NoticeListBean bean, Response response) {
                Log.i("info", "获取的公告" + bean);
                callback.onSuccess(bean.getArr0());
            }

            @Override
            public void serverNoData(int code) {
                callback.noData(code);
            }

            @Override
            public void onFailure(Exception exception) {
                callback.onFailed();
            }
        });
    }

    @Override
    public void againRequest(HashMap<String, String> infos, final DataCallback callback, Context context) {
        // The infos argument is not read; the body is fixed to mobile=android.
        httpClient = HttpUtils.HttpUtilsBuilder.getInstance(context).build();
        FormBody formBody = new FormBody.Builder()
                .add("mobile", "android")
                .build();
        Request request = new Request.Builder()
                .tag(context)
                .url(ApiUrls.findClockInfoUrl)
                .post(formBody)
                .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                .build();
        httpClient.requestByMode(request, 3, new JsonCallback<StaffClockInfoBean>() {
            @Override
            public void onSuccess(StaffClockInfoBean clazz, Response response) {
                handleClockInfo(clazz, response);
            }

            // Reads the first arr0 entry, so the reply must hold at least one entry. The callback
            // hears nothing on this success path, and callers see the new value only through
            // MyApplication.pushReady.
            public void handleClockInfo(StaffClockInfoBean clockBean, Response response) {
                //更新applcation里面的clock状态值
                MyApplication.pushReady = clockBean.getArr0().get(0).isIsclock();
            }

            @Override
            public void serverNoData(int code) {
                callback.noData(code);
            }

            @Override
            public void onFailure(Exception exception) {
                callback.onFailed();
            }
        });
    }

    @Override
    public void cancelRequest(Context context) {
        httpClient.cancel(context);
    }
}
