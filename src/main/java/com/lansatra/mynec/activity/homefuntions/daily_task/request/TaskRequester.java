package com.lansatra.mynec.activity.homefuntions.daily_task.request;

import a.ab;
import a.p;
import a.z;

import android.content.Context;
import android.util.Log;

import com.lansatra.mynec.base.datasource.RequestManager;
import com.lansatra.mynec.base.presenter.DataCallback;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.image.UrlParamHelper;
import com.lansatra.mynec.javaBean.OverTimeTaskBean;
import com.lansatra.mynec.javaBean.TaskInfoBean;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.network.JsonCallback;

import java.util.HashMap;

/**
 * 获取任务列表的Handler
 */

public class TaskRequester implements RequestManager {

    private HttpUtils httpClient;

    @Override
    public void requestData(HashMap<String, String> params, final DataCallback callback, Context context) {
        String targetUrl = UrlParamHelper.getInstance(context).buildUrl(params, ApiUrls.listRoutTaskUrl);
        Log.i("info", "获取任务的url :" + targetUrl);
        z request = new z.a_2()
                .a(context)
                .a(targetUrl)
                .b("Cookie", PreferenceHelper.getString2(context, "JSession", new String[0]))
                .a();

        // Each call replaces httpClient, so cancelRequest only cancels through the client built
        // most recently.
        httpClient = HttpUtils.HttpUtilsBuilder.getInstance(context).build();
        String style = params.get("style");
        // Only "overtime" is read as OverTimeTaskBean. Any other style, or a missing one, is cast
        // to TaskInfoBean.
        if ("overtime".equals(style)) {
            httpClient.requestByMode(request,3,new JsonCallback() {
                @Override
                public void onSuccess(Object bean, ab response) {
                    handleResponse((OverTimeTaskBean)bean,response);
                }

                public void handleResponse(OverTimeTaskBean bean,ab response) {
                    callback.onSuccess(bean);
                }

                @Override
                public void serverNoData(int result) {
                    callback.noData(result);
                }

                @Override
                public void onFailure(Exception e) {
                    callback.onFailed();
                }
            });
        } else {
            httpClient.requestByMode(request,3,new JsonCallback() {
                @Override
                public void onSuccess(Object bean, ab response) {
                    handleResponse((TaskInfoBean)bean,response);
                }

                public void handleResponse(TaskInfoBean bean,ab response) {
                    callback.onSuccess(bean);
                }

                @Override
                public void serverNoData(int result) {
                    callback.noData(result);
                }

                @Override
                public void onFailure(Exception e) {
                    callback.onFailed();
                }
            });
        }
    }


    @Override
    public void againRequest(HashMap<String, String> params, final DataCallback callback, Context context) {
        String taskType = params.get("tasks");
        p build = new p.a_2()
                .a("mobile", "android")
                .a("tasks", taskType)
                .a();

        httpClient = HttpUtils.HttpUtilsBuilder.getInstance(context).build();
        z request = new z.a_2()
                .a(context)
                .a(build)
                .a(ApiUrls.reRequestTaskUrl)
                .b("Cookie", PreferenceHelper.getString2(context, "JSession", new String[0]))
                .a();
        httpClient.requestByMode(request,3, new JsonCallback() {
            @Override
            public void onSuccess(Object bean, ab response) {
                handleResponse((String)bean,response);
            }

            public void handleResponse(String bean,ab response) {
            }

            @Override
            public void serverNoData(int result) {
                callback.noData(result);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailed();
            }
        });

    }

    @Override
    public void cancelRequest(Context context) {
        if (httpClient != null) {
            httpClient.cancel(context);
        }
    }

}
