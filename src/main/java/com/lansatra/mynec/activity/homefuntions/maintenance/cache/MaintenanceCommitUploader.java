/*
 * Finds maintenance records saved on the device whose COMMMIT_STATE is not 1 and posts each one to
 * the server. If a record has pictures, they are uploaded first and the returned URLs are added to
 * the record request. When the server replies with an MRECORD_ID, the row is updated to state 1.
 * The first pending row is sent alone; once it succeeds, the remaining pending rows are re-read
 * and all sent at once. One shared instance keeps the handler, the pending list and the total and
 * finished counters for every async callback, and startUpload must run first to set them.
 */
package com.lansatra.mynec.activity.homefuntions.maintenance.cache;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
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
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.DeviceMaintenanceBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceCommitBean;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.javaBean.PictureBean;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.network.JsonCallback;
import com.lansatra.mynec.network.JsonUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 *检测未提交成功的数据，上传成功之后获取MRECORD_ID更新数据库，上传完成后再刷新数据
 */

public class MaintenanceCommitUploader {
    /**
     * Created lazily by getInstance and reused for every upload run, so all the fields below carry
     * over between runs.
     */
    private static MaintenanceCommitUploader instance;
    /**
     * Comes from the first getInstance call. It is used for LitePal-independent work such as
     * preferences, request tags and MaintenanceCache.
     */
    private Context context;
    private HttpUtils client;
    /**
     * Rows whose COMMMIT_STATE is not 1. It is filled by startUpload and replaced by
     * reloadAndUpload.
     */
    private List<MaintenanceCommitBean> dbList;
    /**
     * Fixed at startUpload from the first query. Completion fires when finishedCount equals this
     * value, so a run with 3 pending rows needs 3 successful commits.
     */
    private int totalCount;
    /**
     * Reset to 0 by startUpload and raised once per commit that the server accepts, inside the
     * synchronized onCommitFinished.
     */
    private int finishedCount;
    /**
     * Receives message 1 on any failure and is passed to MaintenanceCache.loadMaintenanceData for
     * the final refresh. It must be set by startUpload before uploadCommit runs, or the callbacks
     * dereference null.
     */
    private Handler handler;
    /**
     * Set true only when there are rows to send; cleared when every commit has finished or when a
     * picture or record request reports failure or returns an unusable reply, which also sends the
     * handler message 1 so that the list is reloaded.
     */
    public boolean isUploading = false;
    /**
     * Distinct MTASK_ID values of the rows pending at startUpload. finishAllTasks walks this list,
     * so it must be built before any commit can finish.
     */
    private List<String> taskMtaskIds;

    /**
     * Creates the instance without locking, so call it from one thread. The context from the first
     * call is kept and later arguments are ignored.
     */
    public static MaintenanceCommitUploader getInstance(Context context){
        if (instance == null) {
            instance = new MaintenanceCommitUploader(context);
        }
        return instance;
    }

    private MaintenanceCommitUploader(Context context) {
        this.context = context;
        // The connect value (1000 * 10000) is ten times the read and write values (1000 * 1000),
        // in whatever unit HttpUtils applies. Only record and completion requests use this client;
        // pictures go through the plain OkHttpClient in uploadCommit.
        client = HttpUtils.HttpUtilsBuilder
                .getInstance(context)
                .setConnectTimeout(1000 * 10000)
                .setWriteTimeout(1000 * 1000)
                .setReadTimeout(1000 * 1000)
                .buildNew();
    }

    /**
     * Entry point for a run. It resets the count, reads the pending rows, and either starts the
     * commit chain or, when nothing is pending, goes straight to the local reload.
     */
    public void startUpload(Handler handler){
        this.handler = handler;
        finishedCount = 0;
        // The filter selects state 0 and any other value except 1, so rows with an unexpected
        // state are retried too.
        dbList = DataSupport.where("COMMMIT_STATE !=1").find(MaintenanceCommitBean.class);
        totalCount = dbList.size();
        if (totalCount>0){
            isUploading = true;
            // Must run before uploadFirstCommit, because completion can only happen after a
            // callback, and finishAllTasks reads taskMtaskIds then.
            collectTaskIds();
            // Only row 0 is sent now. The rest go out from its success callback, and a failure on
            // this first row stops the run with message 1 and sends nothing else.
            uploadFirstCommit();
        }else {
            //直接本地刷新
            MaintenanceCache.getInstance(context).loadMaintenanceData(handler);
        }
    }

    /**
     * Keeps first-seen order and drops repeats with contains, e.g. task ids A, B, A become [A, B].
     */
    private void collectTaskIds(){
        taskMtaskIds = new ArrayList<>();
        for (MaintenanceCommitBean commitItem:dbList){
            String mTaskId = commitItem.getMTASK_ID();
            if (!taskMtaskIds.contains(mTaskId)){
                taskMtaskIds.add(mTaskId);
            }
        }
    }

    private void uploadFirstCommit(){
        if (dbList.size()>0){
            uploadCommit(dbList.get(0),true);
        }
    }

    /**
     * The re-query excludes the row just marked 1. Each remaining row is sent with isSub false, so
     * none of them triggers another reload, and their requests run concurrently.
     */
    private void reloadAndUpload(){
        dbList = DataSupport.where("COMMMIT_STATE !=1").find(MaintenanceCommitBean.class);
        for (MaintenanceCommitBean commitItem:dbList){
            uploadCommit(commitItem,false);
        }
    }

    /**
     * Builds the record form first. With a non-empty PIC_PATH it uploads the pictures, then sends
     * the record with a picUrl part from the picture reply; otherwise it sends the record at once.
     * Both paths end in the same result handling.
     */
    public void uploadCommit(final MaintenanceCommitBean commitBean, final boolean isSub){
        // The whole bean, including its id and state, is sent as params_json, so fields added to
        // MaintenanceCommitBean may change this request.
        String json = JsonUtils.toJson(commitBean);
        Log.i("info", "获取的json为" + json);
        // Final so the picture callback can add picUrl to it before building. It is built once per
        // uploadCommit call.
        final MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("mobile", "android")
                .addFormDataPart("params_json", json)
                .addFormDataPart("multiple", "N");
        // A new default OkHttpClient is used for each call. The picture request carries no Cookie
        // header and no tag.
        final OkHttpClient httpClient = new OkHttpClient();
        MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        String picPathString = commitBean.getPIC_PATH();
        if (!TextUtils.isEmpty(picPathString)) {
            // PIC_PATH holds comma-separated local paths, e.g. "/a/1.png,/b/2.png" gives two parts
            // both named pictures.
            final String[] split = picPathString.split(",");
            for (String imgPath : split) {
                File file = new File(imgPath);
                String fileName = file.getName();
                // Skips entries whose File name is empty, e.g. the middle entry of "a.png,,b.png".
                if (!fileName.equals("")) {
                    // Every file is labelled image/png whatever its extension.
                    requestBodyBuilder.addFormDataPart("pictures", fileName, RequestBody.create(MediaType.parse("image/png"), file));
                }
            }
            // If no part was added (for example PIC_PATH is ","), OkHttp's build() throws
            // IllegalStateException, because a multipart body needs at least one part.
            MultipartBody multipartBody = requestBodyBuilder.build();
            Request request = new Request.Builder()
                    .url(ApiUrls.imageUploadApiUrl)
                    .post(multipartBody)
                    .build();
            // Runs asynchronously; these callbacks run off the main thread, and the handler
            // carries the failure signal back.
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i("info", "图片上传失败==");
                    isUploading = false;
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A non-2xx reply closes the body to release the connection and ends the run
                    // without sending the record.
                    if (!response.isSuccessful()) {
                        response.body().close();
                        isUploading = false;
                        handler.sendEmptyMessage(1);
                        return;
                    }
                    String json = response.body().string();
                    Log.i("info", "图片上传成功返回数据==" + json);
                    Gson gson = new Gson();
                    PictureBean pictureBean = gson.fromJson(json, PictureBean.class);
                    // An empty reply makes Gson return null, and a reply without the URL list
                    // leaves getPicUrls null. Either case ends the run.
                    if (pictureBean == null || pictureBean.getPicUrls() == null) {
                        isUploading = false;
                        handler.sendEmptyMessage(1);
                        return;
                    }
                    List<String> picUrls = pictureBean.getPicUrls();
                    StringBuilder stringBuilder = new StringBuilder();
                    // Joins the URLs with commas and no trailing comma, e.g. [u1, u2] gives
                    // "u1,u2". An empty list still sends picUrl as "".
                    for (int i = 0; i < picUrls.size(); i++) {
                        if (i==picUrls.size()-1){
                            stringBuilder.append(picUrls.get(i));
                        }else {
                            stringBuilder.append(picUrls.get(i)).append(",");
                        }
                    }
                    builder.addFormDataPart("picUrl",stringBuilder.toString());
                    MultipartBody multipartBody = builder.build();
                    // Same record request as the no-picture branch, plus the picUrl part. The
                    // cookie is the stored "JSession" preference.
                    Request request = new Request.Builder()
                            .tag(context)
                            .url(ApiUrls.saveMaintenanceRecordUrl)
                            .post(multipartBody)
                            .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                            .build();
                    client.requestByMode(request, 0, new JsonCallback<String>() {
                        @Override
                        public void onSuccess(String result, Response response) {
                            handleResult(result, response);
                        }

                        @Override
                        public void serverNoData(int code) {
                            // A no-data reply is handled as a failure, so the run stops and
                            // message 1 is sent.
                            onFailure(null);
                        }

                        @Override
                        public void onFailure(Exception e) {
                            isUploading = false;
                            handler.sendEmptyMessage(1);
                        }

                        // Expects a reply like {"arr0":[{"MRECORD_ID":...}]}. A missing key, an
                        // empty array or non-JSON text throws JSONException and takes the failure
                        // path, leaving the row at its old state so a later run retries it.
                        public void handleResult(String result, Response response) {

                            Log.i("info", "维保返回数据====" + result);
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                JSONArray jsonArray = jsonObject.getJSONArray("arr0");
                                String mrecord_id = jsonArray.getJSONObject(0).getString("MRECORD_ID");
                                commitBean.setMRECORD_ID(mrecord_id);
                                //提交成功后保存MRECORD_ID
                                long dbId = commitBean.getId();
                                // Updating by this row's id with state 1 removes it from the
                                // COMMMIT_STATE !=1 query, so the reload below cannot resend it.
                                commitBean.setCOMMMIT_STATE(1);
                                commitBean.update(dbId);
                                //继续提交之前未提交的
                                if (isSub){
                                    // Only the first commit of a run has isSub true, so the chain
                                    // reloads exactly once.
                                    reloadAndUpload();
                                }
                                // Counted after the reload has been started. The reloaded requests
                                // are async and cannot finish before this increment completes.
                                onCommitFinished();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                isUploading = false;
                                handler.sendEmptyMessage(1);
                            }
                        }
                    });
                }
            });
        }else {
            // Without pictures, the record goes out with only mobile, params_json and multiple.
            MultipartBody multipartBody = builder.build();
            Request request = new Request.Builder()
                    .tag(context)
                    .url(ApiUrls.saveMaintenanceRecordUrl)
                    .post(multipartBody)
                    .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                    .build();
            client.requestByMode(request, 0, new JsonCallback<String>() {
                @Override
                public void onSuccess(String result, Response response) {
                    handleResult(result, response);
                }

                @Override
                public void serverNoData(int code) {
                    onFailure(null);
                }

                @Override
                public void onFailure(Exception e) {
                    isUploading = false;
                    handler.sendEmptyMessage(1);
                }

                // Same parsing and state update as the picture branch above; only the log text
                // differs.
                public void handleResult(String result, Response response) {

                    Log.i("info", "自动CurrentFragment维保返回数据====" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray jsonArray = jsonObject.getJSONArray("arr0");
                        String mrecord_id = jsonArray.getJSONObject(0).getString("MRECORD_ID");
                        commitBean.setMRECORD_ID(mrecord_id);
                        //提交成功后保存MRECORD_ID
                        long dbId = commitBean.getId();
                        commitBean.setCOMMMIT_STATE(1);
                        commitBean.update(dbId);
                        //继续提交之前未提交的
                        if (isSub){
                            reloadAndUpload();
                        }
                        onCommitFinished();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        isUploading = false;
                        handler.sendEmptyMessage(1);
                    }
                }
            });
        }
    }

    /**
     * Synchronized so that callbacks finishing at the same time do not lose an increment. If any
     * commit fails, finishedCount never reaches totalCount, so neither the completion requests nor
     * this reload happen in that run.
     */
    private synchronized void onCommitFinished() {
        finishedCount += 1;
        if (finishedCount == totalCount){
            finishAllTasks();
            //走完以上流程后，刷新数据
            MaintenanceCache.getInstance(context).loadMaintenanceData(handler);
        }
    }

    /**
     * For each task id, it sends the comma-joined DEVICE_ID of every stored DeviceMaintenanceBean
     * with that MTASK_ID. It does this for all devices of the task, not only those just committed.
     */
    private void finishAllTasks() {

        //所有都提交完毕走完成接口
        isUploading = false;
        // Devices 5 and 7 under task A give "5,7". A task with no device rows sends an empty
        // device_ids.
        for (String temp: taskMtaskIds){

            List<DeviceMaintenanceBean> deviceMaintenanceBeanList = DataSupport.where("MTASK_ID =?", temp).find(DeviceMaintenanceBean.class);
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < deviceMaintenanceBeanList.size(); i++) {
                if (i<deviceMaintenanceBeanList.size()-1) {
                    sb.append(deviceMaintenanceBeanList.get(i).getDEVICE_ID() + ",");
                }else {
                    sb.append(deviceMaintenanceBeanList.get(i).getDEVICE_ID());
                }
            }
            String deviceIds = sb+"";


            submitDeviceIds(temp, deviceIds);
        }
    }
    /**
     * 提交完成的接口
     */
    public void submitDeviceIds(final String taskId, String deviceIds) {
        // Fire-and-forget: every callback is empty, so success or failure changes no state and
        // sends no handler message.
        FormBody body = new FormBody.Builder()
                .add("mobile", "android")
                .add("task_id", taskId)
                .add("device_ids", deviceIds)
                .build();
        Request request = new Request.Builder()
                .tag(context)
                .url(ApiUrls.updateMaintenanceStatusUrl)
                .post(body)
                .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                .build();
        client.requestByMode(request, 3, new JsonCallback<String>() {
            @Override
            public void onSuccess(String result, Response response) {
                handleResult(result, response);
            }

            @Override
            public void serverNoData(int code) {

            }

            @Override
            public void onFailure(Exception e) {

            }

            public void handleResult(String result, Response response) {
            }
        });
    }
}
