/*
 * Performs the profile requests for a presenter. requestData loads the user's details with a
 * query-string request, and againRequest posts changed contact fields as a form. Both calls send
 * the saved "JSession" value as the Cookie header, hand the request to HttpUtils, and pass the
 * outcome to the given DataCallback as onSuccess with the bean's arr0, noData with the server
 * code, or onFailed. The shared okHttpUtils field holds the instance from the most recent call,
 * and cancelRequest depends on it.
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
import com.lansatra.mynec.image.UrlParamHelper;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.network.JsonCallback;

import java.util.HashMap;

/**
 * @ClassName: PersonDataModel
 * @Description: 描述 --- 用于个人资料
 */

public class PersonDataModel implements RequestManager{
    /**
     * Rebuilt on every request, so cancelRequest cancels through the instance from the latest
     * call.
     */
    private HttpUtils okHttpUtils;


    @Override
    public void requestData(final HashMap<String, String> map, final DataCallback callback, Context context) {
        okHttpUtils = HttpUtils.HttpUtilsBuilder.getInstance(context).build();
        // Every map entry becomes a URL parameter on the find-user-info address, so the caller
        // controls the query entirely through the map.
        final String route = UrlParamHelper.getInstance(context).buildUrl(map, ApiUrls.findUserInfoUrl);
        final String JSession = PreferenceHelper.getString2(context, "JSession");
        // Tagged with the same context that cancelRequest later passes to cancel.
        final Request httpRequest = new Request.Builder()
                .tag(context)
                .url(route)
                .addHeader("Cookie", JSession)
                .build();

        // Mode 0 is used here and mode 3 in againRequest; the value is passed through to HttpUtils
        // unchanged.
        okHttpUtils.requestByMode(httpRequest, 0, new JsonCallback<PersonDataBean>() {

            @Override public void onSuccess(PersonDataBean bean,
                                            Response response) {
                Log.i("tag", "s1="+bean);
                // Only the arr0 part of the parsed bean is forwarded, so the callback receives the
                // record list and not the wrapper.
                callback.onSuccess(bean.getArr0());
            }
            @Override
            public void serverNoData(int msg) {
                Log.i("tag", "s2="+msg);
                callback.noData(msg);
            }
            @Override public void onFailure(Exception e) {
                // The exception is not passed on, so listeners learn only that the request failed.
                callback.onFailed();
            }

        });
    }


    /**
     * Submits edited contact data as a form. The keys tel, phone and email feed PHONE, MOBILE and
     * EMAIL, and a missing key is left out of the form.
     */
    @Override
    public void againRequest(HashMap<String, String> map, final DataCallback callback, Context context) {
        okHttpUtils = HttpUtils.HttpUtilsBuilder.getInstance(context).build();
        String tel = map.get("tel");
        String phone = map.get("phone");
        String email = map.get("email");
        // "mobile"="android" is always sent, and map keys other than tel, phone and email are
        // ignored. For example, {tel=123} sends mobile and PHONE only.
        FormBody.Builder formBuilder = new FormBody.Builder()
                .add("mobile", "android");
        if (tel != null) formBuilder.add("PHONE", tel);
        if (phone != null) formBuilder.add("MOBILE", phone);
        if (email != null) formBuilder.add("EMAIL", email);
        FormBody formBody = formBuilder.build();
        final Request httpRequest = new Request.Builder()
                .tag(context)
                .url(ApiUrls.updateUserInfoUrl)
                .post(formBody)
                .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                .build();
        okHttpUtils.requestByMode(httpRequest, 3, new JsonCallback<PersonDataBean>() {

            @Override public void onSuccess(PersonDataBean bean,
                                            Response response) {
                callback.onSuccess(bean.getArr0());
            }
            @Override
            public void serverNoData(int msg) {
                callback.noData(msg);
            }
            @Override public void onFailure(Exception e) {
                callback.onFailed();
            }

        });
    }

    @Override
    public void cancelRequest(Context context) {
        // Guards calls made before any request, when the field is still null; in that case nothing
        // is cancelled.
        if (okHttpUtils != null) {
            okHttpUtils.cancel(context);
        }
    }
}
