/*
 * Sends one maintenance record to the server and keeps the local LitePal tables of task, address
 * and device progress in step with it. commitMaintenance uploads any pictures listed in the
 * record, adds the returned URLs to the save form, posts the form, and on success stores the
 * server's record id and moves the local counters; the caller learns the outcome through empty
 * Handler messages, 4 for success and 6 for failure. recordDeviceFinish follows a separate local
 * path: device record count, then address finish count, then task state, then the listener. Both
 * paths share the device and task counters, and a task whose unfinished count is zero after an
 * update is reported as finished when the network is up.
 */
package com.lansatra.mynec.activity.homefuntions.maintenance.sync;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.AddressMaintenanceBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.DeviceMaintenanceBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceCommitBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceStandardBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceTaskBean;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.javaBean.PictureBean;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.network.JsonCallback;
import com.lansatra.mynec.network.JsonUtils;
import com.lansatra.mynec.sql.DeviceCountBean;
import com.lansatra.mynec.sql.TaskCountBean;
import com.lansatra.mynec.utils.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class MaintenanceCommitModel {
    /**
     * Single shared instance, created on the first getInstance call and never replaced afterwards.
     */
    private static MaintenanceCommitModel instance;
    /**
     * Context from the most recent getInstance call; updateTaskCount and uploadTaskFinish read it
     * for the network check and the session cookie.
     */
    private static Context appContext;
    /**
     * Notified at the end of updateTaskState; while null, nobody is told.
     */
    private OnCommitCompleteListener listener;

    /**
     * 懒汉式单例模式
     */
    public static MaintenanceCommitModel getInstance(Context context) {
        // Overwritten on every call, even when the instance already exists, so the latest caller's
        // context is used for the network check and cookie.
        appContext = context;
        if (instance == null) {
            // Only the first caller's context reaches the constructor and the HTTP client built
            // there.
            instance = new MaintenanceCommitModel(context);
        }
        return instance;
    }

    /**
     * Client for the save request, with 12000 ms connect, write and read timeouts, far shorter
     * than the 100000 ms of the picture upload client.
     */
    private HttpUtils httpClient;

    private MaintenanceCommitModel(Context context) {
        httpClient = HttpUtils.HttpUtilsBuilder.getInstance(context)
                .setConnectTimeout(12000L)
                .setWriteTimeout(12000L)
                .setReadTimeout(12000L)
                .buildNew();
    }

    /**
     * isOffline decides how the local row is written after success: true inserts it as a new row
     * and updates the device and task counters, false overwrites the existing row by its id. Every
     * path that reaches onSuccess or onFailure ends in message 4 or 6 on handler.
     */
    public void commitMaintenance(final Context context, final MaintenanceCommitBean maintenanceCommitBean, final boolean isOffline,
                                  final Handler handler) {
        String paramsJson = JsonUtils.toJson(maintenanceCommitBean);
        // The text form is started here but built only after the picture step, because the picUrl
        // part must be added before build().
        final MultipartBody.Builder formBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("mobile", "android")
                .addFormDataPart("params_json", paramsJson)
                .addFormDataPart("multiple", "N");
        // Separate client used only for the picture upload, with 100000 ms connect, write and read
        // timeouts.
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(100000L, TimeUnit.MILLISECONDS)
                .writeTimeout(100000L, TimeUnit.MILLISECONDS)
                .readTimeout(100000L, TimeUnit.MILLISECONDS)
                .build();
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        String pic_path = maintenanceCommitBean.getPIC_PATH();
        //有图片先上传图片获取url，后提交表单
        if (!TextUtils.isEmpty(pic_path)) {
            // PIC_PATH holds local file paths separated by commas; two paths give two parts named
            // pictures in one request.
            String[] paths = pic_path.split(",");
            for (String path : paths) {
                File f = new File(path);
                // A path whose file name is empty, such as one ending in a slash, is skipped;
                // every file is declared as image/png whatever its real format.
                if (!f.getName().equals("")) {
                    builder.addFormDataPart("pictures", f.getName(), RequestBody.create(MediaType.parse("image/png"), f));
                }
            }
            RequestBody requestBodyA = builder.build();
            okHttpClient.newCall(new Request.Builder().url(ApiUrls.imageUploadApiUrl).post(requestBodyA).build())
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // A failed picture upload ends the commit here; the record form is
                            // never sent.
                            handler.sendEmptyMessage(6);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The body is read before the status check, so the reply is logged
                            // even for an unsuccessful status.
                            String result = response.body().string();
                            Log.e("info", "图片上传成功返回数据====" + result);

                            PictureBean pictureBean = null;
                            try {
                                pictureBean = new Gson().fromJson(result, PictureBean.class);
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            }
                            // An unsuccessful status, a reply Gson cannot parse, or a reply
                            // without picUrls ends the commit with message 6 and no save request.
                            if (!response.isSuccessful() || pictureBean == null || pictureBean.getPicUrls() == null) {
                                handler.sendEmptyMessage(6);
                                return;
                            }
                            List<String> picUrls = pictureBean.getPicUrls();
                            StringBuilder sbUrl = new StringBuilder();
                            // Joins the URLs with commas and no trailing comma, e.g. [u1, u2, u3]
                            // gives "u1,u2,u3"; an empty list gives an empty picUrl value.
                            for (int i = 0; i < picUrls.size(); i++) {
                                if (i == picUrls.size() - 1) {
                                    sbUrl.append(picUrls.get(i));
                                } else {
                                    sbUrl.append(picUrls.get(i)).append(",");
                                }
                            }
                            formBuilder.addFormDataPart("picUrl", sbUrl.toString());

                            RequestBody requestBody = formBuilder.build();
                            // The context is set as the request tag, and the stored JSession value
                            // is sent as the Cookie header.
                            Request.Builder rb = new Request.Builder().tag(context).url(ApiUrls.saveMaintenanceRecordUrl)
                                    .post(requestBody).addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"));
                            httpClient.requestByMode(rb.build(), 0, new JsonCallback<String>() {
                                @Override
                                public void onSuccess(String saveResponse, Response response) {
                                    Log.e("NetSaveMaintenanceModel", "保存维保返回数据====" + saveResponse);
                                    // A reply containing "html" is not parsed and is reported
                                    // to the handler as a failure with message 6.
                                    if (!saveResponse.contains("html")) {//返回html时按失败处理
                                        try {
                                            JSONObject jsonObject = new JSONObject(saveResponse);
                                            // The record id comes from the first element of arr0;
                                            // a missing key, an empty array or a non-JSON reply
                                            // throws JSONException and ends in message 6.
                                            JSONArray arr0 = jsonObject.getJSONArray("arr0");
                                            JSONObject result = arr0.getJSONObject(0);
                                            String mrecordId = result.getString("MRECORD_ID");
                                            maintenanceCommitBean.setMRECORD_ID(mrecordId);
                                            // State 1 is set only after the server returned an
                                            // MRECORD_ID.
                                            maintenanceCommitBean.setCOMMMIT_STATE(1);
                                            if (isOffline) {
                                                // An offline record is inserted as a new row; the
                                                // device counter key is the task id and device id
                                                // joined as text, e.g. task "T7" and device "15"
                                                // give "T715".
                                                maintenanceCommitBean.save();
                                                String mtaskId = maintenanceCommitBean.getMTASK_ID();
                                                String deviceId = maintenanceCommitBean.getDEVICE_ID();
                                                updateDeviceCount(mtaskId + deviceId);
                                                updateTaskCount(mtaskId);
                                            } else {
                                                // An online record must already be stored under this
                                                // id, since update(id) writes to the existing row
                                                // instead of inserting.
                                                long id = maintenanceCommitBean.getId();
                                                maintenanceCommitBean.update(id);
                                            }
                                            handler.sendEmptyMessage(4);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            handler.sendEmptyMessage(6);
                                        }
                                    } else {
                                        handler.sendEmptyMessage(6);
                                    }
                                }

                                @Override
                                public void serverNoData(int code) {
                                    Log.e("NetSaveMaintenanceModel", "保存维保返回数据code ====" + code);
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    Log.e("NetSaveMaintenanceModel", "保存维保返回数据====" + e.getLocalizedMessage());
                                    handler.sendEmptyMessage(6);
                                }
                            });
                        }
                    });
        } else {
            // Without pictures the form goes out at once and has no picUrl part; the reply
            // handling below matches the picture branch.
            RequestBody requestBody = formBuilder.build();
            Request.Builder rb = new Request.Builder().tag(context).url(ApiUrls.saveMaintenanceRecordUrl)
                    .post(requestBody).addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"));
            httpClient.requestByMode(rb.build(), 0, new JsonCallback<String>() {
                @Override
                public void onSuccess(String saveResponse, Response response) {
                    Log.e("NetSaveMaintenanceModel", "保存维保返回数据成功====" + saveResponse);
                    // HTML replies are not parsed and are reported to the handler as a failure.
                    if (saveResponse.contains("html")) {
                        handler.sendEmptyMessage(6);
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(saveResponse);
                        JSONArray arr0 = jsonObject.getJSONArray("arr0");
                        JSONObject result = arr0.getJSONObject(0);
                        String mrecordId = result.getString("MRECORD_ID");
                        maintenanceCommitBean.setMRECORD_ID(mrecordId);
                        maintenanceCommitBean.setCOMMMIT_STATE(1);
                        if (isOffline) {
                            maintenanceCommitBean.save();
                            String mtaskId = maintenanceCommitBean.getMTASK_ID();
                            String deviceId = maintenanceCommitBean.getDEVICE_ID();
                            updateDeviceCount(mtaskId + deviceId);
                            updateTaskCount(mtaskId);
                        } else {
                            long id = maintenanceCommitBean.getId();
                            maintenanceCommitBean.update(id);
                        }
                        handler.sendEmptyMessage(4);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("NetSaveMaintenanceModel", "保存维保返回数据失败JSONException====" + e.getLocalizedMessage());
                        handler.sendEmptyMessage(6);
                    }
                }

                @Override
                public void serverNoData(int code) {
                    // As in the picture branch, only a log line is written here and the handler
                    // gets no message.
                    Log.e("NetSaveMaintenanceModel", "保存维保返回数据code====" + code);
                }

                @Override
                public void onFailure(Exception e) {
                    Log.e("NetSaveMaintenanceModel", "保存维保返回数据失败e====" + e.getLocalizedMessage());
                    handler.sendEmptyMessage(6);
                }
            });
        }
    }




    /**
     * 记录单个任务的完成情况
     */
    public void recordDeviceFinish(MaintenanceCommitBean maintenanceCommitBean, int net_state) {
        // A DeviceMaintenanceBean row matching the task id and device code must exist, because its
        // fields are read without a null check.
        String mtaskId = maintenanceCommitBean.getMTASK_ID();
        DeviceMaintenanceBean deviceMaintenanceBean = DataSupport.where("MTASK_ID=? and DEVICE_CODE=?",
                mtaskId, maintenanceCommitBean.getDEVICE_CODE())
                .findFirst(DeviceMaintenanceBean.class);
        int recordCount = deviceMaintenanceBean.getRecord_count();
        long id = deviceMaintenanceBean.getId();
        recordCount = recordCount + 1;
        // The count goes up by one but never past all_count, e.g. 4 of 5 becomes 5 and 5 of 5
        // stays 5, so repeated calls cannot overshoot.
        recordCount = (recordCount > deviceMaintenanceBean.getAll_count() ? deviceMaintenanceBean.getAll_count() : recordCount);
        deviceMaintenanceBean.setRecord_count(recordCount);
        deviceMaintenanceBean.update(id);
        int deviceId = deviceMaintenanceBean.getDEVICE_ID();
        // Only net_state 0 touches the shared counters here; the key joins the task id with the
        // numeric DEVICE_ID, e.g. "T7" and 15 give "T715".
        if (net_state == 0) {
            System.out.println("维保离线保存ing ==== ");
            updateDeviceCount(mtaskId + deviceId);
            updateTaskCount(mtaskId);
        }
        String addressId = deviceMaintenanceBean.getADDRESS_ID();
        // Address progress is updated after the device row and then goes on to set the task state.
        recordAddressFinish(maintenanceCommitBean, addressId);
    }

    /**
     * 记录地址完成情况
     */
    private void recordAddressFinish(MaintenanceCommitBean maintenanceCommitBean, String addressId) {
        // Passing true makes LitePal load associated rows eagerly; a matching address row must
        // exist because it is read without a null check.
        AddressMaintenanceBean addressMaintenanceBeans = DataSupport.where("ADDRESS_ID=? and MTASK_ID=?",
                addressId, maintenanceCommitBean.getMTASK_ID()).findFirst(AddressMaintenanceBean.class, true);
        int finishCount = addressMaintenanceBeans.getFinishCount();
        long id = addressMaintenanceBeans.getId();
        finishCount = finishCount + 1;
        // Same capped increment as for the device: finishCount rises by one up to allCount.
        finishCount = (finishCount > addressMaintenanceBeans.getAllCount() ? addressMaintenanceBeans.getAllCount() : finishCount);
        addressMaintenanceBeans.setFinishCount(finishCount);
        addressMaintenanceBeans.update(id);
        updateTaskState(maintenanceCommitBean);
    }

    private void updateTaskState(MaintenanceCommitBean maintenanceCommitBean) {
        // The state depends only on whether any standard rows of level '维保项' exist for the task,
        // not on the counters: any row gives '执行中', none gives '已完成'.
        List<MaintenanceStandardBean> maintenanceStandardBeans = DataSupport.where(
                "MTASK_ID =? and MATTER_LEVEL ='维保项'", maintenanceCommitBean.getMTASK_ID())
                .find(MaintenanceStandardBean.class);
        MaintenanceTaskBean maintenanceTaskBean = DataSupport
                .where("MTASK_ID=?", maintenanceCommitBean.getMTASK_ID())
                .findFirst(MaintenanceTaskBean.class);
        // A task row with this MTASK_ID must exist, since its id is read without a null check.
        long id = maintenanceTaskBean.getId();
        if (maintenanceStandardBeans.size() > 0) {
            maintenanceTaskBean.setMTASK_ESTATE("执行中");
        } else {
            maintenanceTaskBean.setMTASK_ESTATE("已完成");
        }
        maintenanceTaskBean.update(id);
        // Fires after the task row is written, whichever state was set, so the listener runs once
        // per recordDeviceFinish call.
        if (listener != null) {
            listener.onComplete();
        }
    }

    public void setListener(OnCommitCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * Callback run after updateTaskState has saved the task state.
     */
    public interface OnCommitCompleteListener {
        void onComplete();
    }


    /**
     * 更新本地设备完成数量
     */
    private synchronized void updateDeviceCount(String flag) {
        // Counter row keyed by the task id plus device id; if no row matches, nothing changes.
        DeviceCountBean deviceCount = DataSupport.where("flag=? ", flag).findFirst(DeviceCountBean.class);
        if (null != deviceCount) {
            int unfinishCount = deviceCount.getUnfinishCount();
            int finishCount = deviceCount.getFinishCount();
            int allCount = deviceCount.getAll_count();
            if (unfinishCount > 0) {
                unfinishCount--;
                if (unfinishCount == 0) {
                    // LitePal's update() skips fields that hold their default value, so zero has
                    // to be written through setToDefault.
                    deviceCount.setToDefault("unfinishCount");
                } else {
                    deviceCount.setUnfinishCount(unfinishCount);
                }
            }
            // The finished count rises by one up to all_count, e.g. unfinish 1, finish 4, all 5
            // becomes unfinish 0, finish 5. Both counter methods are synchronized on the
            // singleton, so their read-modify-write steps do not interleave.
            deviceCount.setFinishCount(finishCount < allCount ? finishCount + 1 : finishCount);
            deviceCount.update(deviceCount.getId());
        }
    }

    /**
     * 更新本地任务完成数量
     */
    private synchronized void updateTaskCount(String mtaskId) {
        String flag = mtaskId;
        // Task counter is looked up by RTASK_ID, compared with the maintenance task id.
        TaskCountBean taskCount = DataSupport.where("RTASK_ID =? ", flag).findFirst(TaskCountBean.class);
        if (null != taskCount) {
            int unfinishCount = taskCount.getUnfinishCount();
            if (unfinishCount > 0) {
                unfinishCount--;
                if (unfinishCount == 0) {
                    taskCount.setToDefault("unfinishCount");
                } else {
                    taskCount.setUnfinishCount(unfinishCount);
                }
            }
            taskCount.update(taskCount.getId());
            // Finish is reported only if a connection exists at this moment; no report is queued
            // when offline.
            if (NetworkUtils.getInstance(appContext).isConnected()) {
                // unfinishCount is also 0 when it was already 0 before this call, so each later
                // call while online sends the finish upload again.
                if (unfinishCount == 0) {
                    /**
                     * 任务完成
                     */
                    uploadTaskFinish(taskCount);
                }
            }
        }
    }

    /**
     * 上传任务是完成状态
     */
    private void uploadTaskFinish(final TaskCountBean taskCount) {
        // Finish time comes from the device clock, formatted as year-month-day hour:minute:second.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        String finishTime = simpleDateFormat.format(new Date());
        // Sent as a GET with query parameters; task_type is fixed at 0 and the session cookie
        // comes from the latest stored context.
        String url = ApiUrls.updateTaskFinishTimeUrl + "?mobile=android&task_type=0&task_id=" + taskCount.getRTASK_ID() + "&finish_time="
                + finishTime;
        Request request = new Request.Builder().url(url)
                .addHeader("Cookie", PreferenceHelper.getString2(appContext, "JSession")).build();
        // A fresh client with OkHttp's default timeouts, not httpClient; a network failure is
        // ignored, so hasCommit keeps its value and nothing retries here.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A JSON problem in the reply is only printed, leaving hasCommit as it was.
                String string = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    // hasCommit is set only for resultCode 0; another code, or a reply without
                    // that key, leaves the flag unset.
                    String resultCode = jsonObject.getString("resultCode");
                    if ("0".equals(resultCode)) {
                        taskCount.setHasCommit(true);
                        taskCount.update(taskCount.getId());
                    }
                    System.out.println("有网，维保任务完成_提交返回resultCode ==== " + resultCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
