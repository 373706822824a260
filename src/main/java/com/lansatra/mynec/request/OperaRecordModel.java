/*
 * Fetches a device's operation records for a presenter. requestData builds a fresh client and
 * appends the parameters to the device record URL. It then sends a GET request that carries the
 * stored session cookie and is tagged with the context. On success it unwraps the arr0 list;
 * no-data and failure results are relayed to the callback.
 */
package com.lansatra.mynec.request;

import okhttp3.Request;
import okhttp3.Response;

import android.content.Context;

import com.lansatra.mynec.base.datasource.RequestManager;
import com.lansatra.mynec.base.presenter.DataCallback;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.image.UrlParamHelper;
import com.lansatra.mynec.javaBean.OperaRecordBean;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.network.JsonCallback;

import java.util.HashMap;

//请求操作记录
public class OperaRecordModel implements RequestManager{

    private HttpUtils client;

    @Override
    public void requestData(HashMap<String, String> paramMap, final DataCallback callback, Context context) {
        client = HttpUtils.HttpUtilsBuilder.getInstance(context).build();
        String url = UrlParamHelper.getInstance(context).buildUrl(paramMap, ApiUrls.deviceRecordUrl);

        Request request = new Request.Builder().
                tag(context).
                url(url).
                header("Cookie", PreferenceHelper.getString2(context, "JSession")).
                build();

        client.requestByMode(request, 3, new JsonCallback<OperaRecordBean>() {
            @Override
            public void onSuccess(OperaRecordBean result, Response response) {
                OperaRecordBean record = (OperaRecordBean) result;
                callback.onSuccess(record.getArr0());
            }

            @Override
            public void serverNoData(int flg) {
                callback.noData(flg);
            }

            @Override
            public void onFailure(Exception error) {
                callback.onFailed();
            }
        });
    }

    /**
     * Does nothing, so a repeat request sends nothing and never calls the callback.
     */
    @Override
    public void againRequest(HashMap<String, String> paramMap, DataCallback callback, Context context) {

    }

    /**
     * Uses the client created by the last requestData call, so it only works after a request has
     * been made; it passes the context, which matches the tag set on those requests.
     */
    @Override
    public void cancelRequest(Context context) {
        client.cancel(context);
    }
}
