/*
 * Fetches a record list: requestData merges the saved station id and an optional thisTime value
 * into a parameter map shared across calls, builds the URL from the caller's url entry, sends it
 * with the JSession cookie and relays the parsed RecoderListBean, a no-data code or a failure to
 * the DataCallback.
 */
package com.lansatra.mynec.activity.homefuntions.reportingmanager.recordlist;

import okhttp3.Response;
import okhttp3.Request;

import android.content.Context;
import android.util.Log;

import com.lansatra.mynec.base.datasource.RequestManager;
import com.lansatra.mynec.base.presenter.DataCallback;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.image.UrlParamHelper;
import com.lansatra.mynec.javaBean.RecoderListBean;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.network.JsonCallback;

import java.util.HashMap;

/**
 * 记录列表的model层获取网络数据
 */

public class RecordListModel implements RequestManager {
    private HttpUtils client;
    /**
     * Kept for the model's lifetime, so stationid and thisTime from one call stay in place for
     * later calls unless overwritten.
     */
    private final HashMap<String, String> params;

    public RecordListModel() {
        params = new HashMap<>();
        params.put("mobile", "android");
    }

    @Override
    public void requestData(HashMap<String, String> map, final DataCallback callback, Context context) {
        String stationId = PreferenceHelper.getString2(context, "stationId");
        params.put("stationid", stationId);
        String thisTime = map.get("thisTime");
        // An empty thisTime leaves any earlier value in place; a missing key returns null, which
        // differs from an empty string and so is stored as null.
        if (!"".equals(thisTime)) {
            params.put("thisTime", thisTime);
        }
        // A fresh client is built on every call and replaces the field that cancelRequest uses, so
        // requestData must run before cancelRequest.
        client = HttpUtils.HttpUtilsBuilder
                .getInstance(context)
                .build();
        String url = map.get("url");
        String build = UrlParamHelper.getInstance(context).buildUrl(params, url);
        Log.i("info", "获取的url" + build);
        String session = PreferenceHelper.getString2(context, "JSession");
        Request httpRequest = new Request.Builder()
                .tag(context)
                .url(build)
                .addHeader("Cookie", session)
                .build();
        client.requestByMode(httpRequest, 3, new JsonCallback<RecoderListBean>() {

            @Override
            public void onSuccess(RecoderListBean o, Response httpResponse) {
                handleSuccess(o, httpResponse);
            }

            public void handleSuccess(RecoderListBean stationDetailsBean, Response response) {
                callback.onSuccess(stationDetailsBean);
            }

            @Override
            public void serverNoData(int type) {
                callback.noData(type);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailed();
            }
        });
    }

    @Override
    public void againRequest(HashMap<String, String> params, DataCallback callback, Context context) {

    }

    @Override
    public void cancelRequest(Context context) {
        client.cancel(context);
    }
}
