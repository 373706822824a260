/*
 * Uploads locally stored maintenance records to the server and counts how each upload ends. commit
 * turns the record into JSON and sends it as a multipart form. When the record lists picture
 * paths, it first posts the files to the image endpoint, then adds the returned URLs as picUrl
 * before posting the form to the save endpoint. Every outcome goes through onUploadFinished, which
 * updates the shared success and failure counters. Once their sum equals totalCount, it clears the
 * uploader's isUploading flag and, if anything failed, schedules a retry of pending uploads.
 * totalCount is never assigned in this class, so whoever starts a batch must set it before results
 * arrive.
 */
package com.lansatra.mynec.activity.homefuntions.maintenance.cache;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lansatra.mynec.activity.homefuntions.maintenance.activity.MaintenanceTaskSychronizedActivity;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceCommitBean;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.image.ToastUtils;
import com.lansatra.mynec.javaBean.PictureBean;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.network.JsonCallback;
import com.lansatra.mynec.network.JsonUtils;
import com.lansatra.mynec.utils.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaintenanceCommitter {
    /**
     * The instance keeps the Context from the first getInstance call, and later calls reuse it.
     */
    private static MaintenanceCommitter instance;

    private Context context;
    /**
     * Replaced on every commit call. updateTaskStatus and cancelRequests use whichever client the
     * latest commit built, and cancelRequests does nothing while it is still null.
     */
    private HttpUtils httpClient;
    /**
     * When null, onUploadFinished schedules its retry on a main-looper Handler and sends no what=5
     * progress message.
     */
    private Handler handler;
    /**
     * Once true, the callbacks stop calling onItemCommitted on the activity, but results are still
     * counted in onUploadFinished.
     */
    public boolean cancelled = false;
    /**
     * Static, so every instance shares these counters. They are changed only by onUploadFinished,
     * which increments one of them per result under its lock.
     */
    public static int successCount;
    public static int failureCount;
    /**
     * The number of results the current batch expects. For example, with totalCount 3, two
     * successes and one failure make the sum 3, and the batch is treated as done.
     */
    public int totalCount;

    private MaintenanceCommitter(Context context) {
        this.context = context;
    }

    /**
     * Creates the instance on the first call and returns it afterwards; once it exists, the
     * context argument has no effect.
     */
    public static MaintenanceCommitter getInstance(Context context) {
        if (instance == null) {
            instance = new MaintenanceCommitter(context);
        }
        return instance;
    }

    /**
     * Uploads a single record. With pictures, it first uploads them to imageUploadApiUrl and then
     * saves the record with the returned URLs; without pictures, it saves the record directly.
     * Each path ends in exactly one onUploadFinished call, unless the server answers login expired
     * (resultCode 2, no callback).
     */
    public void commit(final MaintenanceTaskSychronizedActivity activity, final MaintenanceCommitBean commitBean, final boolean notify) {
        // The whole record goes as params_json; picture URLs are sent separately as picUrl, so
        // local file paths are not replaced inside the JSON.
        String bean = JsonUtils.toJson(commitBean);
        Log.i("info", "获取的json为" + bean);

        httpClient = HttpUtils.HttpUtilsBuilder.getInstance(activity)
                .setConnectTimeout(5000000L).setWriteTimeout(5000000L).setReadTimeout(500000L)
                .buildNew();
        // Shared with the image-upload callback, which appends picUrl before building. This means
        // the save form is built only after the picture URLs are known.
        final MultipartBody.Builder formBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("mobile", "android")
                .addFormDataPart("params_json", bean)
                .addFormDataPart("multiple", "Y");

        // Holds only the picture file parts bound for the image endpoint.
        final MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        // A comma-separated list of local file paths; for example, "/a/1.png,/a/2.png" becomes two
        // "pictures" parts.
        String image_path = commitBean.getPIC_PATH();

        if (!TextUtils.isEmpty(image_path)) {
            String[] split = image_path.split(",");
            for (String path : split) {
                File file = new File(path);
                // Skips segments with an empty file name, such as the middle segment of
                // "a.png,,b.png".
                if (!file.getName().equals("")) {
                    // Every file is labeled image/png, whatever its real format.
                    builder.addFormDataPart("pictures", file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
                }
            }
            // A separate client with 100000 ms (100 s) timeouts is used only for the image upload.
            OkHttpClient client = new OkHttpClient()
                    .newBuilder()
                    .connectTimeout(100000L, TimeUnit.MILLISECONDS)
                    .writeTimeout(100000L, TimeUnit.MILLISECONDS)
                    .readTimeout(100000L, TimeUnit.MILLISECONDS).build();
            final MultipartBody requestBody = builder.build();
            Request request = new Request.Builder()
                    .url(ApiUrls.imageUploadApiUrl)
                    .post(requestBody)
                    .build();

            final okhttp3.Call call = client.newCall(request);
            // OkHttp runs enqueue callbacks on a background thread, so onUploadFinished and the
            // activity callbacks below can run off the main thread.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    Log.i("info", "图片上传失败==");
                    // A failed image upload counts as a failed record, and the save request is
                    // never sent. The activity hears about it only when notify is set and the
                    // upload is not cancelled.
                    onUploadFinished(false);
                    if (notify && !cancelled) {
                        activity.onItemCommitted("维保任务", notify);
                    }
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {
                    // picUrls stays null if the body can't be read or parsed, if the HTTP status
                    // is not successful, or if the parsed bean is null. All of these cases take
                    // the failure branch below.
                    List<String> picUrls = null;
                    try {
                        final String result = response.body().string();
                        Log.i("info", "图片上传成功返回数据==" + result);
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        PictureBean pictureBean = gson.fromJson(result, PictureBean.class);
                        if (response.isSuccessful() && pictureBean != null) {
                            picUrls = pictureBean.getPicUrls();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (picUrls == null) {
                        Log.i("info", "图片上传失败==");
                        onUploadFinished(false);
                        if (notify && !cancelled) {
                            activity.onItemCommitted("维保任务", notify);
                        }
                        return;
                    }
                    // Joins the URLs with commas and no trailing comma: ["u1","u2"] gives "u1,u2".
                    // An empty list gives "", and the save still goes ahead.
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < picUrls.size(); i++) {
                        if (i == picUrls.size() - 1) {
                            sb.append(picUrls.get(i));
                        } else {
                            sb.append(picUrls.get(i)).append(",");
                        }
                    }
                    formBuilder.addFormDataPart("picUrl", sb.toString());
                    MultipartBody body = formBuilder.build();
                    String sessionCookie = PreferenceHelper.getString2(activity, "JSession");
                    Request httpRequest = new Request.Builder()
                            .tag(activity)
                            .url(ApiUrls.saveMaintenanceRecordUrl)
                            .post(body)
                            .addHeader("Cookie", sessionCookie)
                            .build();
                    httpClient.requestByMode(httpRequest, 0, new JsonCallback<String>() {
                        @Override
                        public void onSuccess(String result, Response response) {
                            handleResponse(result, response);
                        }

                        // Counts a success before parsing. A body without arr0[0].MRECORD_ID is
                        // still counted as a success, but the local row stays uncommitted and the
                        // activity is not notified.
                        public void handleResponse(String result, Response httpResponse) {
                            Log.i("info", "维保返回数据==" + result);
                            onUploadFinished(true);
                            try {
                                JSONObject object = new JSONObject(result);
                                JSONArray array = object.getJSONArray("arr0");
                                JSONObject jsonObject = array.getJSONObject(0);
                                String recordId = jsonObject.getString("MRECORD_ID");
                                // Storing the server's MRECORD_ID and setting COMMMIT_STATE to 1
                                // marks this local row, selected by its id, as committed.
                                commitBean.setMRECORD_ID(recordId);
                                long id = commitBean.getId();
                                commitBean.setCOMMMIT_STATE(1);
                                commitBean.update(id);
                                if (!cancelled) {
                                    activity.onItemCommitted("维保任务", notify);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void serverNoData(int code) {
                            // A no-data answer counts as a failure and does not call the activity.
                            onUploadFinished(false);
                        }

                        @Override
                        public void onFailure(Exception e) {
                            ToastUtils.showToast(activity, "网络异常,请检查网络");
                            onUploadFinished(false);
                        }
                    });
                }
            });

        } else {
            // Without pictures, the same save request and the same result handling apply, just
            // without a picUrl part.
            String sessionCookie = PreferenceHelper.getString2(activity, "JSession");
            /****
             * 没有图片
             ****/
            MultipartBody body = formBuilder.build();
            Request httpRequest = new Request.Builder()
                    .tag(activity)
                    .url(ApiUrls.saveMaintenanceRecordUrl)
                    .post(body)
                    .addHeader("Cookie", sessionCookie)
                    .build();
            httpClient.requestByMode(httpRequest, 0, new JsonCallback<String>() {
                @Override
                public void onSuccess(String result, Response response) {
                    handleResponse(result, response);
                }

                public void handleResponse(String result, Response httpResponse) {
                    Log.i("info", "维保同步界面 返回数据====" + result);
                    onUploadFinished(true);
                    try {
                        JSONObject object = new JSONObject(result);
                        JSONArray array = object.getJSONArray("arr0");
                        JSONObject jsonObject = array.getJSONObject(0);
                        String recordId = jsonObject.getString("MRECORD_ID");
                        commitBean.setMRECORD_ID(recordId);
                        long id = commitBean.getId();
                        commitBean.setCOMMMIT_STATE(1);
                        commitBean.update(id);
                        if (!cancelled) {
                            activity.onItemCommitted("维保任务", notify);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.i("info", "维保同步界面返回数据==== JSONException " + e.getLocalizedMessage());
                    }
                }

                @Override
                public void serverNoData(int code) {
                    Log.i("info", "维保同步界面 返回数据==== code " + code);
                    onUploadFinished(false);
                }

                @Override
                public void onFailure(Exception e) {
                    Log.i("info", "维保同步界面 返回数据==== e " + e.getLocalizedMessage());
                    ToastUtils.showToast(activity, "网络异常,请检查网络");
                    onUploadFinished(false);
                }
            });
        }
    }

    /**
     * Synchronized so that results arriving on different network threads don't lose increments.
     * Each call adds one result and, when the batch is complete, decides whether to retry. It then
     * reports the current failure count to the handler.
     */
    private synchronized void onUploadFinished(boolean success) {
        if (success) {
            successCount++;
        } else {
            failureCount++;
        }
        if (totalCount == failureCount + successCount) {
            // Clearing the flag before scheduling lets the delayed retry's isUploading check pass.
            MaintenanceUploader.getInstance(context).isUploading = false;
            if (failureCount > 0) {
                //有提交失败的,30秒后网络可用且未在上传时重新上传
                if (handler != null) {
                    // 30000 ms is 30 s. The retry runs only if the network is connected at that
                    // moment and no other upload has started in the meantime.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (NetworkUtils.getInstance(context).isConnected() &&
                                    !MaintenanceUploader.getInstance(context).isUploading) {
                                MaintenanceUploader.getInstance(context).uploadPending();
                            }
                        }
                    }, 30000L);
                } else {
                    // With no handler set, the retry is posted through the main thread's Looper.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            System.out.println("当前任务完成还有 ======== " + MaintenanceCommitter.failureCount + "个未提交");
                            if (NetworkUtils.getInstance(context).isConnected() &&
                                    !MaintenanceUploader.getInstance(context).isUploading) {
                                MaintenanceUploader.getInstance(context).uploadPending();
                            }
                        }
                    }, 30000L);
                }
            }
        }

        // Sent after every single result, not only at the end of a batch, so the receiver sees the
        // failure count as it grows.
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = 5;
            msg.obj = failureCount;
            handler.sendMessage(msg);
        }
    }

    /**
     * 更新维保任务状态
     *
     * @param taskId   任务ID
     * @param deviceId 设备ID
     */
    public void updateTaskStatus(final MaintenanceTaskSychronizedActivity activity, String taskId, String deviceId) {

        // The device id string is sent as device_ids exactly as the caller passed it.
        FormBody formBody = new FormBody.Builder()
                .add("mobile", "android")
                .add("task_id", taskId)//任务ID
                .add("device_ids", deviceId)//设备ID
                .build();

        String sessionCookie = PreferenceHelper.getString2(activity, "JSession");

        Request mHttpRequest = new Request.Builder()
                .url(ApiUrls.updateMaintenanceStatusUrl)
                .post(formBody)
                .addHeader("Cookie", sessionCookie)
                .build();

        // Only serverNoData reacts: code 0, when not cancelled, calls onItemCommitted("维保更新成功",
        // false). onSuccess and onFailure do nothing.
        httpClient.requestByMode(mHttpRequest, 3, new JsonCallback<String>() {
            @Override
            public void onSuccess(String result, Response response) {
                handleResponse(result, response);
            }

            public void handleResponse(String result, Response httpResponse) {

            }

            @Override
            public void serverNoData(int code) {
                Log.i("info", "更新任务状态返回" + code);
                if (code == 0 && !cancelled) {
                    activity.onItemCommitted("维保更新成功", false);
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });

    }

    /**
     * Cancels requests tagged with the given context. The save requests are tagged with the
     * activity, but the image upload uses its own client and is not covered.
     */
    public void cancelRequests(Context context) {
        if (context != null && httpClient != null) {
            httpClient.cancel(context);
        }
    }
}
