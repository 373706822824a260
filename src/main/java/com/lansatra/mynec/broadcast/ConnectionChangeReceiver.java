/*
 * Reacts only to CONNECTIVITY_ACTION broadcasts and branches on NetworkUtils2.isNetworkConnected.
 * On connect, it checks the static uploading flag before starting OfflineSubmitter. It then loads
 * every DeviceStateBean row and sends one enable or disable request per row. Each request goes
 * through a fresh OkHttpClient call that is enqueued asynchronously, so onReceive returns before
 * any response arrives.
 */
package com.lansatra.mynec.broadcast;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.lansatra.mynec.activity.homefuntions.daily_task.upload.OfflineSubmitter;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.MaintenanceUploader;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.javaBean.DeviceStateBean;
import com.lansatra.mynec.utils.NetworkUtils2;
import com.lansatra.mynec.utils.ToastUtils;

import java.io.IOException;
import java.util.List;

/**
 * When the network connects, starts the offline upload and replays cached device state reports,
 * removing each cached state once its report succeeds. When it drops, it resets the upload flag and toasts.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            if (NetworkUtils2.isNetworkConnected(context)) {
                Log.i("info", "已连接网络");

                OfflineSubmitter instance = OfflineSubmitter.getInstance(context);

                // The flag is static and shared, so a run already in progress is not started
                // again. The disconnect branch clears the flag so the next connection can start a
                // new run.
                if (!OfflineSubmitter.uploading) {
                    OfflineSubmitter.getInstance(context).uploadAll(false);
                }

                //网络变化发送设备变化
                final MaintenanceUploader uploader = MaintenanceUploader.getInstance(context);
                Log.e("", "onReceive: " + MaintenanceUploader.isUploading);

                List<DeviceStateBean> deviceStateBeans = DeviceStateBean.findAll(DeviceStateBean.class);
                for (int i = 0; i < deviceStateBeans.size(); i++) {
                    // Both branches choose the same way: use state "50" sends the enable request,
                    // and any other value, null included, sends disable.
                    if (deviceStateBeans.get(i).getType()==1){
                        if ("50".equals(deviceStateBeans.get(i).getUseState())) {
                            reportDeviceOn(deviceStateBeans.get(i).getDeviceId(), context, deviceStateBeans.get(i));
                        } else {
                            reportDeviceOff(deviceStateBeans.get(i).getDeviceId(), context, deviceStateBeans.get(i));
                        }
                    }else{
                        if ("50".equals(deviceStateBeans.get(i).getUseState())) {
                            reportDeviceOn(deviceStateBeans.get(i).getDeviceId(), context, deviceStateBeans.get(i));
                        } else {
                            reportDeviceOff(deviceStateBeans.get(i).getDeviceId(), context, deviceStateBeans.get(i));
                        }
                    }
                }
                // Each cached state is deleted only once its report succeeds; a failed report stays
                // cached and is sent again on the next connection.

            } else {
                OfflineSubmitter instance = OfflineSubmitter.getInstance(context);
                // Cleared on disconnect so that a later connection is allowed to start a new
                // upload pass.
                instance.uploading = false;
                ToastUtils.showToast("连接失败，请重新连接");

            }
        }
    }

    /**
     * The public overloads send the report without a cached row, so a success deletes nothing.
     */
    public void reportDeviceOn(int deviceId, Context context) {
        reportDeviceOn(deviceId, context, null);
    }

    private void reportDeviceOn(int deviceId, Context context, final DeviceStateBean bean) {

        // Each report builds a new client. The device id goes in the query string, and the stored
        // JSession preference is sent as the Cookie header.
        new OkHttpClient().newCall(new Request.Builder()
                .url(ApiUrls.enableDeviceUrl + "?deviceIds=" + deviceId + "&mobile=android")
                .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                .build())
                .enqueue(new Callback() {
                    // Runs on an OkHttp background thread and only logs.
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.i("info", "失败==");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // string() consumes the body, which can be read only once, and the body is
                        // logged even when the status is an error.
                        Log.i("info", "成功返回数据==" + response.body().string());
                        // isSuccessful means a 2xx status, so any other status keeps the row. The
                        // delete runs on OkHttp's callback thread, not on the main thread.
                        if (bean != null && response.isSuccessful()) {
                            bean.delete();
                        }
                    }
                });
    }

    public void reportDeviceOff(int deviceId, Context context) {
        reportDeviceOff(deviceId, context, null);
    }

    /**
     * Same as reportDeviceOn, but sent to the disable URL.
     */
    private void reportDeviceOff(int deviceId, Context context, final DeviceStateBean bean) {

        new OkHttpClient().newCall(new Request.Builder()
                .url(ApiUrls.disableDeviceUrl + "?deviceIds=" + deviceId + "&mobile=android")
                .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                .build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.i("info", "失败==");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Log.i("info", "成功返回数据==" + response.body().string());
                        if (bean != null && response.isSuccessful()) {
                            bean.delete();
                        }
                    }
                });
    }
}
