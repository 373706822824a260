/*
 * Submits an approval for a task as a multipart form post. It reads the station id and session
 * cookie from preferences and copies five approval fields from params into the form, alongside a
 * fixed mobile marker. The form goes through an HttpUtils client that each call builds fresh with
 * a long connect timeout. A server no-data code goes to callback.onCancelledWithCode, and any
 * exception goes to callback.onCancelled.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.request;

import okhttp3.Response;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.content.Context;

import com.lansatra.mynec.base.datasource.RequestHandler;
import com.lansatra.mynec.base.presenter.CancelableCallback;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.network.JsonCallback;

import java.util.HashMap;
import java.util.List;

/**
 * 提交任务的审批信息
 */

public class ApprovalTaskRequest implements RequestHandler {

    /**
     * Reassigned on every request call, so it holds the client of the latest submission only.
     */
    private HttpUtils httpClient;

    @Override
    public void request(HashMap<String, String> params,List<String> imagePathList,final CancelableCallback callback,Context context,int requstcode) {
        // The station id comes from preferences under "stationId" rather than from params, and is
        // sent as the station_id part.
        String station_id = PreferenceHelper.getString2(context, "stationId");
        // A new client is built on each call, with a connect timeout of 500000L, far above the
        // 12000L that OrderUploadHelper uses.
        httpClient = HttpUtils.HttpUtilsBuilder
                .getInstance(context)
                .setConnectTimeout(500000L)
                .buildNew();
        String approval_type;
        String approval_person;
        String approval_copyper;
        String approval_reason;
        String task_id;

        // Each value is looked up by the same key used as its form part name, so callers must put
        // all five keys into params.
        task_id = params.get("task_id");
        approval_reason = params.get("approval_reason");
        approval_person = params.get("approval_person");
        approval_copyper = params.get("approval_copyper");
        approval_type = params.get("approval_type");

        MultipartBody.Builder addFormDataPart = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("mobile", "android")
                .addFormDataPart("task_id",task_id)
                .addFormDataPart("approval_reason",approval_reason)
                .addFormDataPart("approval_person",approval_person)
                .addFormDataPart("approval_type",approval_type)
                .addFormDataPart("approval_copyper",approval_copyper)
                .addFormDataPart("station_id", station_id);

        new OkHttpClient();
        new MultipartBody.Builder().setType(MultipartBody.FORM);
        MultipartBody build = addFormDataPart.build();

        // The session cookie saved under "JSession" goes in the Cookie header, and the caller's
        // context is attached as the request tag.
        Request.Builder tag = new Request.Builder()
                .tag(context)
                .url(ApiUrls.saveRoutApprovalUrl)
                .post(build)
                .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"));

            Request lastRequest = tag.build();
            // Mode 0 is passed to requestByMode; only the no-data and failure paths report back to
            // the callback.
            httpClient.requestByMode(lastRequest,0,new JsonCallback<String>() {
                @Override
                public void onSuccess(String bean, Response response) {
                    handleResponse(bean,response);
                }

                public void handleResponse(String bean,Response response) {
                }

                @Override
                public void serverNoData(int result) {
                    callback.onCancelledWithCode(result);
                }

                @Override
                public void onFailure(Exception e) {
                    callback.onCancelled();
                }
            });

    }
}
