/*
 * Sends the staff clock-in requests for the RequestManager contract. requestData posts to
 * findClockInfoUrl, and againRequest posts a clock-in with the station id and coordinate stored in
 * preferences. Both post form bodies that carry the stored session cookie, use the Context as the
 * request tag, and forward the reply to the DataCallback through onSuccess, noData or onFailed.
 * cancelRequest hands that same Context to the HttpUtils instance built by the most recent
 * request.
 */
package com.lansatra.mynec.javaBean;

import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.Request;

import android.content.Context;
import android.util.Log;

import com.lansatra.mynec.base.datasource.RequestManager;
import com.lansatra.mynec.base.presenter.DataCallback;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.network.JsonCallback;

import java.util.HashMap;

/***
 * 员工打卡数据请求
 */
public class StaffModel implements RequestManager {
    /**
     * Rebuilt on every request and kept for cancelRequest. The field stays null until a request
     * has run, so cancelRequest needs one to have run first.
     */
    private HttpUtils okHttpUtils;

    @Override
    public void requestData(HashMap<String, String> params, final DataCallback presenter, final Context mContext) {

        okHttpUtils = HttpUtils.HttpUtilsBuilder.getInstance(mContext).build();
        FormBody body = new FormBody.Builder().add("mobile", "android")
                .build();
        Request request = new Request.Builder().tag(mContext).url(ApiUrls.findClockInfoUrl).post(body)
                .addHeader("Cookie", PreferenceHelper.getString2(mContext, "JSession")).build();
        okHttpUtils.requestByMode(request, 3, new JsonCallback<StaffClockInfoBean>() {

            @Override
            public void onSuccess(StaffClockInfoBean bean, Response response) {

                // Only the first arr0 element is passed on, so an empty or missing arr0 throws
                // here before the presenter is called.
                Log.i("tag", "daka111===" + bean.getArr0().get(0).isIsclock());
                presenter.onSuccess(bean.getArr0().get(0));
            }

            @Override
            public void serverNoData(int resultCode) {

                presenter.noData(resultCode);
            }

            @Override
            public void onFailure(Exception ex) {
                presenter.onFailed();
            }
        });

    }

    @Override
    public void againRequest(HashMap<String, String> params, final DataCallback presenter, final Context mContext) {

        okHttpUtils = HttpUtils.HttpUtilsBuilder.getInstance(mContext).build();
        Log.i("tag", "---111--" + PreferenceHelper.getString2(mContext, "GPS"));
        FormBody body = new FormBody.Builder().add("mobile", "android")
                .add("station_id", PreferenceHelper.getString2(mContext, "stationId"))
                .add("coordinate", PreferenceHelper.getString2(mContext, "GPS"))
                .build();
        Request request = new Request.Builder().tag(mContext).url(ApiUrls.updateClockInfoUrl).post(body)
                .addHeader("Cookie", PreferenceHelper.getString2(mContext, "JSession")).build();
        okHttpUtils.requestByMode(request, 3, new JsonCallback<String>() {
            // The reply is handed to the presenter as a raw string, without parsing.
            @Override
            public void onSuccess(String s, Response response) {
                Log.i("tag", "daka===" + s);
                presenter.onSuccess(s);
            }

            @Override
            public void serverNoData(int resultCode) {
                presenter.noData(resultCode);

            }

            @Override
            public void onFailure(Exception e) {
                presenter.onFailed();
            }
        });
    }

    @Override
    public void cancelRequest(Context mContext) {

        okHttpUtils.cancel(mContext);
    }


}
