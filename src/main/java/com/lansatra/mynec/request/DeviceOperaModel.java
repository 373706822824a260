/*
 * Fetches device information and sends device updates, each by a GET whose query is built from the
 * caller's map, and reports results through a DataCallback. requestData parses the reply into
 * DeviceOperaBean and forwards its arr0 list, while againRequest reads the reply as a raw string.
 * Both map a server no-data reply to noData with its code and map transport errors to onFailed.
 * Each request reassigns the httpClient field, so cancelRequest acts on the client of the latest
 * call.
 */
package com.lansatra.mynec.request;

import okhttp3.Response;
import okhttp3.Request;

import android.content.Context;

import com.lansatra.mynec.base.datasource.RequestManager;
import com.lansatra.mynec.base.presenter.DataCallback;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.image.UrlParamHelper;
import com.lansatra.mynec.javaBean.DeviceOperaBean;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.network.JsonCallback;

import java.util.HashMap;

/*设备操作接口*/
public class DeviceOperaModel implements RequestManager {
    /**
     * Null until requestData or againRequest runs, so cancelRequest needs one of them to have been
     * called first.
     */
    private HttpUtils httpClient;

    public DeviceOperaModel() {

    }

    @Override
    public void requestData(HashMap<String, String> infos, final DataCallback callback, Context context) {
        httpClient = HttpUtils.HttpUtilsBuilder.getInstance(context).build();
        // The infos entries are passed to UrlParamHelper.buildUrl with the lookup endpoint; the
        // request below sets no method, so OkHttp sends it as a GET.
        String realUrl = UrlParamHelper.getInstance(context).buildUrl(infos, ApiUrls.findDeviceInfoUrl);
        Request request = new Request.Builder()
                .tag(context)
                .url(realUrl)
                .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                .build();

        httpClient.requestByMode(request, 3, new JsonCallback<DeviceOperaBean>() {
            @Override
            public void onSuccess(DeviceOperaBean clazz, Response response) {
                handleOperaBean(clazz, response);
            }

            public void handleOperaBean(DeviceOperaBean bean, Response response) {
                callback.onSuccess(bean.getArr0());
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
    public void againRequest(HashMap<String, String> map, final DataCallback callback, Context context) {
        // The update call gets a separate client, built via buildNew with a connect timeout of
        // 20000, instead of the build() client that requestData uses.
        httpClient = HttpUtils.HttpUtilsBuilder.getInstance(context).setConnectTimeout(20000L).buildNew();
        String realUrl = UrlParamHelper.getInstance(context).buildUrl(map, ApiUrls.updateDeviceInfoUrl);
        Request request = new Request.Builder()
                .tag(context)
                .url(realUrl)
                .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                .build();
        // Mode 0 delivers the raw body as a String.
        httpClient.requestByMode(request, 0, new JsonCallback<String>() {
            @Override
            public void onSuccess(String clazz, Response response) {
                handleAgainResponse(clazz, response);
            }

            public void handleAgainResponse(String response, Response response1) {
                callback.onFailed();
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
    public void cancelRequest(Context context) {
        httpClient.cancel(context);
    }
}
