/*
 * Changes the user's password with one POST and reports the server's result code through a
 * DataCallback. requestData takes the old and new passwords from the map keys old and new and
 * sends them as password and PASSWD, alongside mobile=android and the session cookie. The reply
 * arrives as a raw string (mode 0) and is parsed by hand with org.json. againRequest does nothing,
 * and cancelRequest relies on requestData having set httpClient.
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
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.network.JsonCallback;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//密码修改model层操作类
public class PasswordChangeModel implements RequestManager {
    private HttpUtils httpClient;

    public PasswordChangeModel() {

    }

    @Override
    public void requestData(HashMap<String, String> infos, final DataCallback callback, Context context) {
        httpClient = HttpUtils.HttpUtilsBuilder.getInstance(context)
                .build();
        // Absent keys yield null from HashMap.get, and that null is passed on to the form builder.
        String old = infos.get("old");
        String now = infos.get("new");
        FormBody formBody = new FormBody.Builder()
                .add("mobile", "android")
                .add("password", old)
                .add("PASSWD", now)
                .build();

        Request request = new Request.Builder()
                .tag(context)
                .url(ApiUrls.updatePasswordUrl)
                .post(formBody)
                .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                .build();
        httpClient.requestByMode(request, 0, new JsonCallback<String>() {
            @Override
            public void onSuccess(String body, Response response) {
                handlePasswordResponse(body, response);
            }

            public void handlePasswordResponse(String response, Response response1) {
                Log.i("info", "修改密码返回" + response);
                // Reads arr0[0].code: a body of {"arr0":[{"code":1}]} gives onSuccess(1). Invalid
                // JSON, a missing arr0 or code, or an empty array throws JSONException and ends in
                // onFailed.
                try {
                    JSONObject jb = new JSONObject(response);
                    JSONArray ja = jb.getJSONArray("arr0");
                    JSONObject resultOb = ja.getJSONObject(0);
                    int code = resultOb.getInt("code");
                    callback.onSuccess(code);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailed();
                }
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
    public void againRequest(HashMap<String, String> infos, DataCallback callback, Context context) {

    }

    @Override
    public void cancelRequest(Context context) {
        httpClient.cancel(context);
    }
}
