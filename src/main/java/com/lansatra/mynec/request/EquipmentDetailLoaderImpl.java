/*
 * POSTs one equipment-detail query on a client the caller supplies and reduces every outcome to
 * two callbacks. The id goes out under FID when isFid is true and under DEVICE_ID otherwise,
 * alongside mobile=android and the session cookie. A successful reply yields its first arr0 entry.
 * An empty reply, a server no-data code and a transport error all become onFailed, so the caller
 * cannot tell them apart.
 */
package com.lansatra.mynec.request;

import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.Request;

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
        FormBody.Builder builder = new FormBody.Builder()
                .add("mobile", "android");
        // Example: isFid true with id 42 sends FID=42; false sends DEVICE_ID=42.
        if(isFid){
            builder.add("FID", did);
        }else{
            builder.add("DEVICE_ID", did);
        }
        FormBody content = builder.build();
        Request request = new Request.Builder()
                .tag(context)
                .url(url)
                .post(content)
                .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                .build();
        httpClient.requestByMode(request, 3, new JsonCallback<EquipmentDetailBean>() {
            @Override
            public void onSuccess(EquipmentDetailBean clazz, Response response) {
                handleDetail(clazz, response);
            }

            public void handleDetail(EquipmentDetailBean response, Response response1) {
                // Only the first entry is used; an empty arr0 is reported as onFailed.
                if (response.getArr0().isEmpty()) {
                    detailCallback.onFailed();
                    return;
                }
                detailCallback.onDetailLoaded(response.getArr0().get(0));
            }

            @Override
            public void serverNoData(int code) {
                detailCallback.onFailed();
            }

            @Override
            public void onFailure(Exception exception) {
                detailCallback.onFailed();
            }
        });
    }

    /**
     * Receives either onDetailLoaded with the first record or onFailed, which carries no error
     * code or exception.
     */
    public interface EquipmentDetailCallback {
        void onFailed();

        void onDetailLoaded(EquipmentDetailBean.Arr0Bean item);
    }
}
