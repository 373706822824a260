/*
 * Fetches task lists and draws tasks through HttpUtils, reporting results to a DataCallback.
 * requestData turns params into a GET URL with UrlParamHelper and picks the response type from
 * params "style": "overtime" parses into OverTimeTaskBean, anything else into TaskInfoBean.
 * againRequest posts the "tasks" value as a form to the draw-task URL. Both methods store their
 * client in the shared httpClient field, which cancelRequest later uses with the same context the
 * requests were tagged with.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.request;

import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.Request;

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

    /**
     * Holds the client from the most recent requestData or againRequest; it stays null until one
     * of them runs, which cancelRequest checks.
     */
    private HttpUtils httpClient;

    @Override
    public void requestData(HashMap<String, String> params, final DataCallback callback, Context context) {
        // The whole params map goes to buildUrl, so the "style" entry is passed along with the
        // query values.
        String targetUrl = UrlParamHelper.getInstance(context).buildUrl(params, ApiUrls.listRoutTaskUrl);
        Log.i("info", "获取任务的url :" + targetUrl);
        Request request = new Request.Builder()
                .tag(context)
                .url(targetUrl)
                .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                .build();

        // Built with the builder's default settings, unlike the upload helpers that set timeouts;
        // both requests here use mode 3.
        httpClient = HttpUtils.HttpUtilsBuilder.getInstance(context).build();
        String style = params.get("style");
        // For example, style "overtime" parses into OverTimeTaskBean, while null or any other
        // value parses into TaskInfoBean.
        if ("overtime".equals(style)) {
            httpClient.requestByMode(request,3,new JsonCallback<OverTimeTaskBean>() {
                @Override
                public void onSuccess(OverTimeTaskBean bean, Response response) {
                    handleResponse(bean,response);
                }

                public void handleResponse(OverTimeTaskBean bean,Response response) {
                    // The parsed bean is passed to the callback unchanged.
                    callback.onSuccess(bean);
                }

                @Override
                public void serverNoData(int result) {
                    // The server's no-data code is forwarded as is, and exceptions become
                    // onFailed.
                    callback.noData(result);
                }

                @Override
                public void onFailure(Exception e) {
                    callback.onFailed();
                }
            });
        } else {
            httpClient.requestByMode(request,3,new JsonCallback<TaskInfoBean>() {
                @Override
                public void onSuccess(TaskInfoBean bean, Response response) {
                    handleResponse(bean,response);
                }

                public void handleResponse(TaskInfoBean bean,Response response) {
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
        // The "tasks" value is sent as the form field of the same name, together with the fixed
        // mobile marker.
        String taskType = params.get("tasks");
        FormBody build = new FormBody.Builder()
                .add("mobile", "android")
                .add("tasks", taskType)
                .build();

        httpClient = HttpUtils.HttpUtilsBuilder.getInstance(context).build();
        // A POST to the draw-task URL, tagged with the context so cancelRequest can target it.
        Request request = new Request.Builder()
                .tag(context)
                .post(build)
                .url(ApiUrls.drawTaskUrl)
                .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                .build();
        httpClient.requestByMode(request,3, new JsonCallback<String>() {
            @Override
            public void onSuccess(String bean, Response response) {
                handleResponse(bean,response);
            }

            public void handleResponse(String bean,Response response) {
            }

            @Override
            public void serverNoData(int result) {
                // Only the no-data and failure outcomes reach the callback from this request.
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
        // Before any request has run, httpClient is null and cancelling does nothing.
        if (httpClient != null) {
            httpClient.cancel(context);
        }
    }

}
