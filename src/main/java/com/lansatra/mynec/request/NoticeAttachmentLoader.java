/*
 * Fetches a notice's attachment list. The request is a GET whose URL is built from the given
 * parameters and carries the stored JSession cookie. The parsed NoticeFileBean, a no-data code or
 * a failure is passed to the DataCallback. The HttpUtils client is kept in a field so that
 * cancelRequest can cancel requests tagged with the same context.
 */
package com.lansatra.mynec.request;

import okhttp3.Response;

import android.content.Context;
import android.util.Log;

import com.lansatra.mynec.base.datasource.RequestManager;
import com.lansatra.mynec.base.presenter.DataCallback;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.image.UrlParamHelper;
import com.lansatra.mynec.javaBean.NoticeFileBean;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.network.JsonCallback;

import java.util.HashMap;

/**
 * 公告附件列表请求
 */

public class NoticeAttachmentLoader implements RequestManager {

    /**
     * requestData assigns this on each call and cancelRequest reads it, so cancelling uses the
     * client from the latest request.
     */
    private HttpUtils httpClient;

/**
 * 请求相应的接口数据
 * @param params  ：网络请求的参数
 * @param callback ：网络请求响应的处理接口
 * @param context ：上下文
 */
    @Override
    public void requestData(HashMap<String, String> params, final DataCallback callback, Context context) {
        httpClient = HttpUtils
                .HttpUtilsBuilder
                .getInstance(context)
                .build();
        //构造请求链接
        String url = UrlParamHelper.getInstance(context).buildUrl(params, ApiUrls.noticeFileListUrl);
        Log.i("tag", "url:=="+url);
        // No body is set, so OkHttp sends a GET and the params travel only in the URL built above.
        // The tag ties the request to context for cancelRequest.
        okhttp3.Request request =new okhttp3.Request.Builder()
                .tag(context)
                .url(url)
                .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                .build();
        // Each of the three outcomes maps to one DataCallback method: onSuccess with the bean,
        // noData with the server code, or onFailed.
        httpClient.requestByMode(request, 3, new JsonCallback<NoticeFileBean>() {
            /**
             * @param result  返回JavaBean类,客户端照此解析即可
             * @param response 服务器响应信息
             */
            @Override
            public void onSuccess(NoticeFileBean result, Response response) {
                Log.i("tag", "附件列表 :"+ result);
                callback.onSuccess(result);//返回数据给View层
            }

            @Override
            public void serverNoData(int code) {
                callback.noData(code);//返回数据给View层
            }

            @Override
            public void onFailure(Exception Exception) {
                callback.onFailed();//返回数据给View层
            }
        });
    }

    @Override
    public void againRequest(HashMap<String, String> params, DataCallback callback, Context context) {

    }

    @Override
    public void cancelRequest(Context context) {
        httpClient.cancel(context);
    }
}
