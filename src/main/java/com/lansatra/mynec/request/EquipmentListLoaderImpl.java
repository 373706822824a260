/*
 * POSTs an area id and a page number for one page of equipment and hands the parsed arr0 list to
 * an EquipmentListCallback. The form carries mobile=android, AID and pageNo, e.g. page 2 becomes
 * pageNo="2", and the session cookie is attached. A success passes the list on unchanged, even
 * when it is empty. A server no-data code and a transport error both collapse into onFailed, which
 * drops the code.
 */
package com.lansatra.mynec.request;

import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.Request;

import android.content.Context;
import android.util.Log;

import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.javaBean.EquipmentListBean;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.network.JsonCallback;

import java.util.List;

public class EquipmentListLoaderImpl implements EquipmentListLoader {

    public EquipmentListLoaderImpl() {

    }

    @Override
    public void loadEquipmentList(
            Context context, HttpUtils httpClient, String url, String areaId, int pageNu,
            final EquipmentListCallback listCallback) {
        Log.i("tag", "AID--==" + areaId);
        FormBody fb = new FormBody.Builder()
                .add("mobile", "android")
                .add("AID", areaId)
                .add("pageNo", String.valueOf(pageNu))
                .build();
        Request request = new Request.Builder()
                .tag(context)
                .url(url)
                .post(fb)
                .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                .build();
        httpClient.requestByMode(request, 3, new JsonCallback<EquipmentListBean>() {
            @Override
            public void onSuccess(EquipmentListBean clazz, Response response) {
                handleList(clazz, response);
            }

            public void handleList(EquipmentListBean bean, Response response) {
                listCallback.onListLoaded(bean.getArr0());
            }

            @Override
            public void serverNoData(int code) {
                listCallback.onFailed();
            }

            @Override
            public void onFailure(Exception exception) {
                listCallback.onFailed();
            }
        });
    }

    /**
     * Reports either the page's items or a failure without detail; paging state stays with the
     * caller.
     */
    public interface EquipmentListCallback {
        void onFailed();

        void onListLoaded(List<EquipmentListBean.Arr0Bean> items);
    }

}
