package com.lansatra.mynec.request;

import a.ab;
import a.p;
import a.z;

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
        // Both the area id and the page number are sent as form strings.
        p fb = new p.a_2()
                .a("mobile", "android")
                .a("AID", areaId)
                .a("pageNo", String.valueOf(pageNu))
                .a();
        z request = new z.a_2()
                .a(context)
                .a(url)
                .a(fb)
                .b("Cookie", PreferenceHelper.getString2(context, "JSession", new String[0]))
                .a();
        // Mode 3 hands the parsed bean to onSuccess, which is cast to EquipmentListBean.
        httpClient.requestByMode(request, 3, new JsonCallback() {
            @Override
            public void onSuccess(Object clazz, ab response) {
                handleList((EquipmentListBean) clazz, response);
            }

            public void handleList(EquipmentListBean bean, ab response) {
                // The whole arr0 list is passed on, unchanged and possibly empty.
                listCallback.onListLoaded(bean.getArr0());
            }

            @Override
            public void serverNoData(int code) {
                // Empty results reported by the server and transport errors both become onFailed.
                listCallback.onFailed();
            }

            @Override
            public void onFailure(Exception exception) {
                listCallback.onFailed();
            }
        });
    }

    public interface EquipmentListCallback {
        void onFailed();

        void onListLoaded(List<EquipmentListBean.Arr0Bean> items);
    }

}
