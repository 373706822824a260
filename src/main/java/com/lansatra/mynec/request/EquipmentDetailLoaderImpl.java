package com.lansatra.mynec.request;

import a.ab;
import a.p;
import a.z;

import android.content.Context;

import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.javaBean.EquipmentDetailBean;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.network.JsonCallback;

public class EquipmentDetailLoaderImpl implements EquipmentDetailLoader {

    public EquipmentDetailLoaderImpl() {

    }

    @Override
    public void loadEquipmentDetail(Context context, HttpUtils httpClient, String url, String did, final EquipmentDetailCallback detailCallback,boolean isFid) {
        p.a_2 builder = new p.a_2()
                .a("mobile", "android");
        // The server receives exactly one of FID or DEVICE_ID, never both.
        if(isFid){
            builder.a("FID", did);
        }else{
            builder.a("DEVICE_ID", did);
        }
        p content = builder.a();
        z request = new z.a_2()
                .a(context)
                .a(url)
                .a(content)
                .b("Cookie", PreferenceHelper.getString2(context, "JSession", new String[0]))
                .a();
        // Mode 3 hands the parsed bean to onSuccess, which is cast to EquipmentDetailBean.
        httpClient.requestByMode(request, 3, new JsonCallback() {
            @Override
            public void onSuccess(Object clazz, ab response) {
                handleDetail((EquipmentDetailBean) clazz, response);
            }

            public void handleDetail(EquipmentDetailBean response, ab response1) {
                // Only the first entry is used; an empty arr0 throws IndexOutOfBoundsException
                // here.
                detailCallback.onDetailLoaded(response.getArr0().get(0));
            }

            @Override
            public void serverNoData(int code) {
                // No-data and network failure both reach the caller as onFailed, with the code
                // dropped.
                detailCallback.onFailed();
            }

            @Override
            public void onFailure(Exception exception) {
                detailCallback.onFailed();
            }
        });
    }

    public interface EquipmentDetailCallback {
        void onFailed();

        void onDetailLoaded(EquipmentDetailBean.Arr0Bean item);
    }
}
