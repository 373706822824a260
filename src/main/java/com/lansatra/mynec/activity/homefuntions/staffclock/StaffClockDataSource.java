/*
 * Fetches and updates staff clock-in data for the presenter through two requests that share the
 * same response handling. requestData posts the stored station id and a platform marker to the
 * shift-info endpoint and ignores its params argument. againRequest sends the caller's params as a
 * query string to the clock-update endpoint. Each success parses the body as JSON and hands the
 * first object of its arr0 array to the DataCallback; server no-data codes are forwarded as noData
 * and transport failures as onFailed. Both methods replace the shared httpClient, which
 * cancelRequest later uses.
 */
package com.lansatra.mynec.activity.homefuntions.staffclock;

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

import org.json.JSONException;
import org.json.JSONObject;

public class StaffClockDataSource implements RequestManager {

    /**
     * Set by the latest requestData or againRequest call; cancelRequest relies on one of them
     * having set it first.
     */
    private HttpUtils httpClient;

    @Override
    public void requestData(HashMap<String, String> params,
                            final DataCallback callback, Context context) {
        String statinId = PreferenceHelper.getString2(context, "stationId",
                new String[]{""});
        httpClient = HttpUtils.HttpUtilsBuilder.getInstance(context)
                .build();
        Log.i("tag", "118");
        // This data goes as a form body in a POST, unlike againRequest, which puts its data in the
        // URL of a GET.
        FormBody formBody = new FormBody.Builder()
                .add("stationId", statinId)
                .add("mobile", "android")
                .build();
        Request request = new Request.Builder()
                .tag(context)
                .url(ApiUrls.findBanInfoUrl)
                .post(formBody)
                .addHeader("Cookie",
                        PreferenceHelper.getString2(context, "JSession"))
                .build();

        httpClient.requestByMode(request, 3,
                new JsonCallback<String>() {

                    @Override
                    public void onSuccess(String result, Response response) {
                        handleResponse(result, response);
                    }

                    public void handleResponse(String result, Response response) {
                        JSONObject obj;
                        try {
                            // Parse errors are printed and reported to the callback as a failure.
                            obj = new JSONObject(result);
                            // Only the first element of arr0 is delivered; a missing arr0 key, an
                            // empty array or a non-object element raises JSONException and becomes
                            // onFailed.
                            JSONObject arr0 = obj.getJSONArray("arr0")
                                    .getJSONObject(0);
                            callback.onSuccess(arr0);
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
                    public void onFailure(Exception e) {
                        callback.onFailed();
                    }

                });
    }

    @Override
    public void againRequest(HashMap<String, String> params,
                             final DataCallback callback, Context context) {
        httpClient = HttpUtils.HttpUtilsBuilder.getInstance(context)
                .build();
        Log.i("tag", "---111--"+ PreferenceHelper.getString2(context, "GPS"));
        // Every entry of params goes into the query string of the update URL, so the caller
        // decides what clock data is sent.
        String url = UrlParamHelper.getInstance(context).buildUrl(
                params, ApiUrls.updateClockInfoUrl);
        Request request = new Request.Builder()
                .tag(context)
                .url(url)
                .addHeader("Cookie",
                        PreferenceHelper.getString2(context, "JSession"))
                .build();

        httpClient.requestByMode(request, 3,
                new JsonCallback<String>() {

                    @Override
                    public void onSuccess(String r, Response response) {
                        handleResponse(r, response);
                    }

                    public void handleResponse(String result, Response response) {
                        Log.i("tag", "daka===" + result);
                        JSONObject obj;
                        try {
                            obj = new JSONObject(result);
                            JSONObject arr0 = obj.getJSONArray("arr0")
                                    .getJSONObject(0);
                            callback.onSuccess(arr0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailed();
                        }
                    }

                    @Override
                    public void serverNoData(int code) {
                        // No-data codes pass through unchanged, so the presenter can report them
                        // together with the request type.
                        callback.noData(code);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        callback.onFailed();
                    }

                });
    }

    @Override
    public void cancelRequest(Context context) {
        // Passes the context the requests were tagged with; only the most recently built
        // httpClient is used.
        httpClient.cancel(context);
    }
}
