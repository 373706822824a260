package com.lansatra.mynec.activity.homefuntions.daily_task.upload;

import okhttp3.RequestBody;
import okhttp3.Response;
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

import com.lansatra.mynec.activity.homefuntions.daily_task.activity.DailyTaskSynchronizedActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.SynchronizedTaskDataActivity;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.image.ToastUtils;
import com.lansatra.mynec.javaBean.AbnormalOrderBean;
import com.lansatra.mynec.javaBean.MeterCommitBean;
import com.lansatra.mynec.javaBean.PictureBean;
import com.lansatra.mynec.javaBean.RouteTaskCommitBean;
import com.lansatra.mynec.javaBean.UpdateServerStaticBean;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.network.JsonCallback;
import com.lansatra.mynec.network.JsonUtils;
import com.lansatra.mynec.sql.DeviceCountBean;
import com.lansatra.mynec.sql.TaskCountBean;
import com.lansatra.mynec.utils.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Only one instance is handed out, through getInstance, and the tallies and the count-report
 * client are static, so every screen that uploads through this class shares one batch state.
 * onUploadFinished compares the tallies with totalCount, so totalCount has to hold the batch size
 * before outcomes start arriving. Every public upload method returns as soon as its first request
 * is queued, and the results are handled later on callback threads.
 */
public class TaskUploader {

    /**
     * Log tag for the payload and reply logs; the body-read failure logs in the meter and abnormal
     * callbacks use their own tag instead.
     */
    private static final String INFO = "info";

    /**
     * Number of outcomes tallied as successful in the current batch. It is raised only in
     * onUploadFinished, which also sends it as a message payload. Because it is static, it keeps
     * its value across getInstance calls and is lowered only through setSuccessCount.
     */
    public static int successCount;
    /**
     * Number of outcomes tallied as failed. Besides onUploadFinished, the Handler-based uploads
     * set it straight to zero when their last item fails. A non-zero value at batch end schedules
     * the delayed retry and skips the finished-count reports.
     */
    public static int failCount;
    /**
     * Lazily created singleton; it keeps the context from the first getInstance call for its whole
     * life.
     */
    private static TaskUploader instance;
    /**
     * Client used only by reportOfflineCounts and reportLastTaskCount. getInstance replaces it on
     * every call, so those reports run on whichever client was created last; the upload methods
     * build their own clients for the picture posts.
     */
    private static OkHttpClient httpClient;

    /**
     * Context from the first getInstance call. The Handler variants use it for request tags,
     * cookies and toasts, the count reports use it for the cookie, and the batch-end code uses it
     * for OfflineSubmitter and NetworkUtils.
     */
    private Context context;
    /**
     * Executor for record saves, which pass mode 0, and for status updates, which pass mode 3;
     * results come back through JsonCallback. Picture posts bypass it and use a plain
     * OkHttpClient.
     */
    private HttpUtils requestExecutor;
    /**
     * Optional UI handler. When it is set, onUploadFinished sends what=5 messages to it and
     * schedules the retry on it. When it is null, those messages are skipped and the retry is
     * posted to a main-looper Handler instead. The Handler-based upload methods take their own
     * handler parameter, which shadows this field.
     */
    private Handler handler;
    /**
     * Expected number of outcomes in the current batch. onUploadFinished treats the batch as
     * closed only when successCount + failCount equals it exactly; for example, with totalCount 4
     * the batch closes on the fourth tallied outcome.
     */
    public int totalCount;

    /**
     * When false, finished uploads still update the local database and the tallies but skip
     * activity callbacks and Handler messages. The two meter status updates call their activity
     * without checking it.
     */
    public boolean active = true;

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Sets the size the tallies are compared against. The tallies only grow between resets, so a
     * value below their current sum can never be matched until they are lowered through the
     * setters.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }


    /**
     * Reads the static tally, so the value is shared rather than held per instance.
     */
    public int getSuccessCount() {
        return successCount;
    }

    /**
     * Writes the static tally through this, which changes the value every caller sees.
     * onUploadFinished never lowers it, so this setter is the only shown way to bring it back down
     * before a new batch.
     */
    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    /**
     * Reads the static failure tally, which the Handler variants may also have zeroed.
     */
    public int getFailCount() {
        return failCount;
    }

    /**
     * Writes the static failure tally; together with setSuccessCount it restarts the sum that
     * onUploadFinished compares with totalCount.
     */
    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    /**
     * A non-null handler turns on the what=5 progress messages and moves the retry onto this
     * handler; null turns the messages off and sends the retry to the main looper.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Private, so instances come only from getInstance. The executor is built once here, with the
     * same large value for connect, write and read timeouts, and is kept for the life of the
     * singleton.
     */
    private TaskUploader(Context context) {
        this.context = context;
        requestExecutor = HttpUtils.HttpUtilsBuilder.getInstance(context).setConnectTimeout(500000L).setWriteTimeout(500000L).setReadTimeout(500000L).buildNew();
    }

    /**
     * Returns the singleton and creates it on first use. A new OkHttpClient replaces httpClient on
     * every call, even when the instance already exists, and the context argument is ignored after
     * the first call.
     */
    public static TaskUploader getInstance(Context context) {
        httpClient = new OkHttpClient();
        if (instance == null) {
            instance = new TaskUploader(context);
        }
        return instance;
    }

    /**
     * Uploads one route record for the daily screen, lowers its unfinished counts and tallies the
     * outcome. A parsed save stores the server record id, commits the row, lowers the task and
     * device counts, tallies a success and calls onUpdateSuccess for every item when active. A
     * failed image post, an html reply, a no-data reply, a network error or a parse error in the
     * picture path are tallied as failures and reported only for the last item. A save reply
     * containing html is taken as saved but sends no callback.
     */
    public void uploadDailyRouteTaskCounted(final DailyTaskSynchronizedActivity activity, final RouteTaskCommitBean routeBean, final boolean isLast, final int position) {
        // The whole bean is serialized into a single params_json value, so every field the JSON
        // helper writes reaches the server inside that one form part.
        final String paramsJson = JsonUtils.toJson(routeBean);
        Log.i(INFO, "获取的json为" + paramsJson);
        // Base form for the save request. In the picture path, picUrl is added to this same
        // captured builder inside the image callback and only then built, so it stays unbuilt
        // until the URLs are known.
        final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("mobile", "android").addFormDataPart("params_json", paramsJson).addFormDataPart("multiple", "N");
        // A fresh client for each call carries the image post, with OkHttp's default timeouts
        // rather than the executor's long ones.
        OkHttpClient client = new OkHttpClient();
        // Separate form that holds only the picture files; the record fields go in the base form.
        MultipartBody.Builder builder1 = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Comma-separated local image paths. TextUtils.isEmpty is true for both null and an empty
        // string, and either one skips the image step and saves straight away.
        String recordImages = routeBean.getRecordImages();
        if (!TextUtils.isEmpty(recordImages)) {
            // For example, "/a/1.png,,/b/2.png" splits into three entries; the empty middle entry
            // gives a File whose name is empty and is skipped below.
            String[] pictures = recordImages.split(",");
            for (String s : pictures) {
                File file = new File(s);
                // Each remaining file is attached under the shared part name pictures, with its
                // base name as the filename and an image/png type whatever its real format. The
                // file contents are read when the request body is written, not here.
                if (!file.getName().equals("")) {
                    builder1.addFormDataPart("pictures", file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
                }
            }
            MultipartBody requestBody = builder1.build();
            // The image post carries no Cookie header and no tag, unlike the save request that
            // follows it.
            Request request = new Request.Builder().url(ApiUrls.imageUploadApiUrl).post(requestBody).build();
            okhttp3.Call c = client.newCall(request);
            // enqueue returns at once and the callbacks run later on an OkHttp worker thread, so
            // the calling method ends before the record is saved.
            c.enqueue(new okhttp3.Callback() {

                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    // When the image post fails, the record save is never attempted; only the last
                    // item tells the activity.
                    Log.i(INFO, "手动提交巡检图片，上传失败====");
                    onUploadFinished(false);
                    // The failure stays counted, so the batch closes and the 30-second retry
                    // check sees it.
                    if (isLast) {
                        if (active) {
                            activity.onUpdateSuccess("巡检任务", isLast, position);
                        }
                    }
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {
                    // No HTTP status check is made; any reply with a body reaches this point, and
                    // the text alone decides the branch below. The body can be read only once.
                    String resultJson = response.body().string();
                    Log.i(INFO, "图片上传成功返回数据====" + resultJson);

                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    // A reply containing the text html anywhere is tallied as a failed picture
                    // upload, and no save request is sent for this record.
                    if (resultJson.contains("html")) {
                        onUploadFinished(false);
                        if (isLast) {
                            if (active) {
                                activity.onUpdateSuccess("巡检任务", isLast, position);
                            }
                        }
                    } else {
                        // Gson maps the reply onto PictureBean; its picUrls list holds the server
                        // URLs of the uploaded images.
                        PictureBean pictureBean = gson.fromJson(resultJson, PictureBean.class);
                        List<String> picUrls = pictureBean.getPicUrls();
                        // The URLs are joined with commas and no trailing separator:
                        // ["u1","u2","u3"] gives "u1,u2,u3", a single URL stays as it is, and an
                        // empty list gives "".
                        StringBuilder pictureUrl = new StringBuilder();
                        for (int y = 0; y < picUrls.size(); y++) {
                            if (y == picUrls.size() - 1) {
                                pictureUrl.append(picUrls.get(y));
                            } else {
                                pictureUrl.append(picUrls.get(y) + ",");
                            }
                        }
                        // Adds the joined URLs to the captured base form, so the save carries
                        // params_json and picUrl together.
                        builder.addFormDataPart("picUrl", pictureUrl.toString());

                        final MultipartBody requestBody = builder.build();
                        // The save is tagged with the activity and sends the stored JSession value
                        // as its Cookie header, which the image post above does not.
                        final Request request1 = new Request.Builder().tag(activity).url(ApiUrls.saveRoutRecordUrl).post(requestBody).addHeader("Cookie", PreferenceHelper.getString2(activity, "JSession")).build();

                        // Mode 0 is the value every record save in this class passes to the
                        // executor; the outcome arrives through one of the JsonCallback methods
                        // below.
                        requestExecutor.requestByMode(request1, 0, new JsonCallback<String>() {
                            @Override
                            public void onSuccess(String object, Response response) {
                                parseResult(object, response);
                            }

                            // This is a helper declared inside the anonymous callback rather than
                            // an override; onSuccess forwards the reply text to it.
                            public void parseResult(String resultJson, Response response) {
                                Log.i(INFO, "保存巡检返回数据====" + resultJson);
                                // A save reply containing html is treated as saved. The row gets
                                // COMMIT_STATE 1 and a success is tallied, but no server id is
                                // stored, the unfinished counts stay as they are, and the activity
                                // is not called.
                                if (resultJson.contains("html")) {
                                    long id = routeBean.getId();
                                    routeBean.setCOMMIT_STATE(1);
                                    // update(id) writes the changed bean back to the local row
                                    // with that id.
                                    routeBean.update(id);

                                    onUploadFinished(true);
                                } else
                                    try {
                                        JSONObject jsonObject = new JSONObject(resultJson);
                                        JSONArray jsonArray = jsonObject.getJSONArray("arr0");
                                        // Only the first element of arr0 is read. An empty array
                                        // throws JSONException, which is printed and counted as a
                                        // failure, like a no-data reply.
                                        String ID = jsonArray.getJSONObject(0).getString("PRECORD_ID");
                                        // The server id is set before update, so it and
                                        // COMMIT_STATE 1 are written together in one update.
                                        routeBean.setPRECORD_ID(ID);
                                        long id = routeBean.getId();
                                        routeBean.setCOMMIT_STATE(1);
                                        routeBean.update(id);

                                        String rtaskId = routeBean.getRTASK_ID();
                                        // Both counts drop by one only after the row is committed.
                                        // The device row is found by simple concatenation; for
                                        // example, RTASK_ID "T1" and PRECORD_FACTITY "D7" look up
                                        // the flag "T1D7".
                                        decrementTaskUnfinished(rtaskId);
                                        String deviceId = routeBean.getPRECORD_FACTITY();
                                        decrementDeviceUnfinished(rtaskId + deviceId);
                                        // The success is tallied before the activity is called. If
                                        // this was the last expected outcome, onUploadFinished
                                        // runs the batch-end work first, on this same thread.
                                        onUploadFinished(true);
                                        // A parsed save notifies the activity for every item, not
                                        // only the last, through onUpdateSuccess with the route
                                        // label, isLast and the caller's position.
                                        if (active) {
                                            activity.onUpdateSuccess("巡检任务", isLast, position);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        onUploadFinished(false);
                                        if (isLast) {
                                            if (active) {
                                                activity.onUpdateSuccess("巡检任务", isLast, position);
                                            }
                                        }
                                    }
                            }

                            @Override
                            public void serverNoData(int netCode) {
                                // A no-data reply from the executor is tallied as a failure, and
                                // the row stays uncommitted.
                                onUploadFinished(false);
                                if (isLast) {
                                    if (active) {
                                        activity.onUpdateSuccess("巡检任务", isLast, position);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Exception e) {
                                // The toast appears for every failed save, while the activity
                                // callback fires only for the last item.
                                ToastUtils.showToast(activity, "上传失败,请检查网络");
                                onUploadFinished(false);
                                if (isLast) {
                                    if (active) {
                                        activity.onUpdateSuccess("巡检任务", isLast, position);
                                    }
                                }
                            }
                        });
                    }
                }
            });
        } else {
            // Without pictures, the base form is built at once and the save goes out without any
            // picUrl field.
            final MultipartBody requestBody = builder.build();
            // Same endpoint, tag and cookie as the save in the picture path.
            final Request request = new Request.Builder().tag(activity).url(ApiUrls.saveRoutRecordUrl).post(requestBody).addHeader("Cookie", PreferenceHelper.getString2(activity, "JSession")).build();

            requestExecutor.requestByMode(request, 0, new JsonCallback<String>() {
                @Override
                public void onSuccess(String object, Response response) {
                    parseResult(object, response);
                }

                public void parseResult(String resultJson, Response response) {
                    Log.e(INFO, "保存巡检返回数据====" + resultJson);
                    // As in the picture path, an html reply marks the row committed and tallies a
                    // success without a server id, count changes or a callback.
                    if (resultJson.contains("html")) {
                        long id = routeBean.getId();
                        routeBean.setCOMMIT_STATE(1);
                        routeBean.update(id);

                        onUploadFinished(true);
                    } else
                        try {
                            JSONObject jsonObject = new JSONObject(resultJson);
                            JSONArray jsonArray = jsonObject.getJSONArray("arr0");
                            // Only the first arr0 element is read; an empty array or a missing key
                            // throws JSONException.
                            String ID = jsonArray.getJSONObject(0).getString("PRECORD_ID");
                            routeBean.setPRECORD_ID(ID);
                            long id = routeBean.getId();
                            routeBean.setCOMMIT_STATE(1);
                            routeBean.update(id);

                            String rtaskId = routeBean.getRTASK_ID();
                            decrementTaskUnfinished(rtaskId);
                            String deviceId = routeBean.getPRECORD_FACTITY();
                            // Task count first, then device count, keyed by the same concatenation
                            // as above.
                            decrementDeviceUnfinished(rtaskId + deviceId);
                            // The tally comes before the callback, so the batch-end work for the
                            // last outcome runs before the activity handles it.
                            onUploadFinished(true);
                            if (active) {
                                activity.onUpdateSuccess("巡检任务", isLast, position);
                            }
                        } catch (JSONException e) {
                            // In this path a parse error is only printed; it reaches neither tally
                            // and sends no callback, unlike the picture path.
                            e.printStackTrace();
                        }
                }

                @Override
                public void serverNoData(int netCode) {
                    // A no-data reply counts as a failure and is reported only for the last item.
                    onUploadFinished(false);
                    if (isLast) {
                        if (active) {
                            activity.onUpdateSuccess("巡检任务", isLast, position);
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // The network failure is tallied, and the record keeps its uncommitted state.
                    ToastUtils.showToast(activity, "上传失败,请检查网络");
                    onUploadFinished(false);
                    if (isLast) {
                        if (active) {
                            activity.onUpdateSuccess("巡检任务", isLast, position);
                        }
                    }
                }
            });
        }
    }

    /**
     * Meter twin of uploadDailyRouteTaskCounted. It follows the same picture-then-save flow and
     * tallying, but posts to the meter save endpoint, reads MRECORD_ID, and keys the counts by
     * MTASK_ID and DEVICE_ID. In both save paths a parse error is only printed, without a tally or
     * a callback.
     */
    public void uploadDailyMeterTaskCounted(final DailyTaskSynchronizedActivity activity, final MeterCommitBean meterBean, final boolean isLast, final int position) {
        final String paramsJson = JsonUtils.toJson(meterBean);
        Log.i(INFO, "获取的json为" + paramsJson);
        final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("mobile", "android").addFormDataPart("params_json", paramsJson).addFormDataPart("multiple", "N");
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder1 = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // RECORD_PICTURES holds the comma-separated local paths; null or empty skips the image
        // post.
        String record_PICTURES = meterBean.getRECORD_PICTURES();
        if (!TextUtils.isEmpty(record_PICTURES)) {
            String[] pictures = record_PICTURES.split(",");
            for (String s : pictures) {
                File file = new File(s);
                if (!file.getName().equals("")) {
                    // Same file attachment rules as the route upload: an empty name is skipped and
                    // each file is sent as image/png under pictures.
                    builder1.addFormDataPart("pictures", file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
                }
            }
            MultipartBody requestBody = builder1.build();
            // No cookie or tag on the image post; only the meter save carries them.
            Request request = new Request.Builder().url(ApiUrls.imageUploadApiUrl).post(requestBody).build();
            okhttp3.Call c = client.newCall(request);
            c.enqueue(new okhttp3.Callback() {

                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    // A failed image post is tallied, and the meter save is skipped for this
                    // record.
                    Log.i(INFO, "手动提交抄表图片，上传失败==");
                    onUploadFinished(false);
                    if (isLast) {
                        if (active) {
                            activity.onUpdateSuccess("抄表任务 ", isLast, position);
                        }
                    }
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) {
                    // If reading the body fails, resultJson stays "", which is handled like an
                    // html reply and counted as a failure.
                    String resultJson = "";
                    try {
                        resultJson = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("ERRO=========", "抄表图片上传成功返回数据====" + resultJson);
                    }
                    Log.i(INFO, "图片上传成功返回数据====" + resultJson);

                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    // Both tests lead to the same failure handling: the record is not saved and
                    // only the last item notifies the activity.
                    if (resultJson.contains("html") || resultJson.isEmpty()) {
                        onUploadFinished(false);
                        if (isLast) {
                            if (active) {
                                activity.onUpdateSuccess("抄表任务 ", isLast, position);
                            }
                        }
                    } else {
                        // Any other reply is parsed as PictureBean, and its URLs feed the picUrl
                        // field.
                        PictureBean pictureBean = gson.fromJson(resultJson, PictureBean.class);
                        List<String> picUrls = pictureBean.getPicUrls();
                        StringBuilder pictureUrl = new StringBuilder();
                        // Same comma join: two URLs "a" and "b" give "a,b".
                        for (int y = 0; y < picUrls.size(); y++) {
                            if (y == picUrls.size() - 1) {
                                pictureUrl.append(picUrls.get(y));
                            } else {
                                pictureUrl.append(picUrls.get(y) + ",");
                            }
                        }
                        builder.addFormDataPart("picUrl", pictureUrl.toString());

                        final MultipartBody requestBody = builder.build();
                        // Meter records go to the meter save endpoint with the activity tag and
                        // JSession cookie.
                        final Request request1 = new Request.Builder().tag(activity).url(ApiUrls.saveMeterRecordUrl).post(requestBody).addHeader("Cookie", PreferenceHelper.getString2(activity, "JSession")).build();

                        requestExecutor.requestByMode(request1, 0, new JsonCallback<String>() {
                            @Override
                            public void onSuccess(String object, Response response) {
                                parseResult(object, response);
                            }

                            public void parseResult(String resultJson, Response response) {
                                Log.i(INFO, "保存抄表返回数据====" + resultJson);
                                // The whole branch sits inside the try, so a JSONException from
                                // any step skips both the tally and the callback.
                                try {
                                    // An html save reply marks the meter row committed and tallies
                                    // a success, with no MRECORD_ID, no count change and no
                                    // callback.
                                    if (resultJson.contains("html")) {
                                        long id = meterBean.getId();
                                        meterBean.setCOMMIT_STATE(1);
                                        meterBean.update(id);

                                        onUploadFinished(true);
                                    } else {
                                        JSONObject jsonObject = new JSONObject(resultJson);
                                        JSONArray jsonArray = jsonObject.getJSONArray("arr0");
                                        // MRECORD_ID from the first arr0 element becomes the
                                        // bean's server id.
                                        String ID = jsonArray.getJSONObject(0).getString("MRECORD_ID");
                                        meterBean.setMRECORD_ID(ID);
                                        long id = meterBean.getId();
                                        meterBean.setCOMMIT_STATE(1);
                                        meterBean.update(id);
                                        String mtaskId = meterBean.getMTASK_ID();
                                        // Lowers the meter task's count, then the device row keyed
                                        // by MTASK_ID followed by DEVICE_ID, for example "M5" +
                                        // "12" gives "M5" "12" joined as "M512".
                                        decrementTaskUnfinished(mtaskId);
                                        String deviceId = meterBean.getDEVICE_ID();
                                        decrementDeviceUnfinished(mtaskId + deviceId);
                                        // The success is tallied before the activity hears of it,
                                        // so it can close the batch first.
                                        onUploadFinished(true);
                                        if (active) {
                                            activity.onUpdateSuccess("抄表任务 ", isLast, position);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void serverNoData(int netCode) {
                                // A no-data reply is tallied as a failure; only the last item
                                // triggers the callback.
                                onUploadFinished(false);
                                if (isLast) {
                                    if (active) {
                                        activity.onUpdateSuccess("抄表任务 ", isLast, position);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Exception e) {
                                // The toast shows on any failed meter save, and the callback only
                                // on the last.
                                ToastUtils.showToast(activity, "上传失败,请检查网络");
                                onUploadFinished(false);
                                if (isLast) {
                                    if (active) {
                                        activity.onUpdateSuccess("抄表任务 ", isLast, position);
                                    }
                                }
                            }
                        });
                    }
                }
            });
        } else {
            // Without pictures, the form is built at once and posted without picUrl.
            final MultipartBody requestBody = builder.build();
            final Request request = new Request.Builder().tag(activity).url(ApiUrls.saveMeterRecordUrl).post(requestBody).addHeader("Cookie", PreferenceHelper.getString2(activity, "JSession")).build();
            requestExecutor.requestByMode(request, 0, new JsonCallback<String>() {
                @Override
                public void onSuccess(String object, Response response) {
                    parseResult(object, response);
                }

                public void parseResult(String resultJson, Response response) {
                    Log.i(INFO, "保存抄表返回数据====" + resultJson);
                    try {
                        // Same html rule as the picture path: committed and tallied as a success,
                        // but with no callback.
                        if (resultJson.contains("html")) {
                            long id = meterBean.getId();
                            meterBean.setCOMMIT_STATE(1);
                            meterBean.update(id);

                            onUploadFinished(true);
                        } else {
                            JSONObject jsonObject = new JSONObject(resultJson);
                            JSONArray jsonArray = jsonObject.getJSONArray("arr0");
                            String ID = jsonArray.getJSONObject(0).getString("MRECORD_ID");
                            meterBean.setMRECORD_ID(ID);
                            long id = meterBean.getId();
                            meterBean.setCOMMIT_STATE(1);
                            meterBean.update(id);
                            String mtaskId = meterBean.getMTASK_ID();
                            // Counts drop only on a reply that parsed far enough to give
                            // MRECORD_ID.
                            decrementTaskUnfinished(mtaskId);
                            String deviceId = meterBean.getDEVICE_ID();
                            decrementDeviceUnfinished(mtaskId + deviceId);
                            onUploadFinished(true);
                            if (active) {
                                activity.onUpdateSuccess("抄表任务 ", isLast, position);
                            }
                        }
                    } catch (JSONException e) {
                        // A parse error here is only printed, so the record reaches neither tally.
                        e.printStackTrace();
                    }
                }

                @Override
                public void serverNoData(int netCode) {
                    // A no-data reply counts as a failure.
                    onUploadFinished(false);
                    if (isLast) {
                        if (active) {
                            activity.onUpdateSuccess("抄表任务 ", isLast, position);
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    ToastUtils.showToast(activity, "上传失败,请检查网络");
                    // The network failure is tallied and reported only for the last item.
                    onUploadFinished(false);
                    if (isLast) {
                        if (active) {
                            activity.onUpdateSuccess("抄表任务 ", isLast, position);
                        }
                    }
                }
            });
        }
    }

    /**
     * Uploads one abnormal work order for the daily screen. Instead of params_json it sends the
     * order's fields as separate form values; paramsJson is still built, but only for the log. A
     * parsed save copies the returned workorder_id onto the matching route or meter row, deletes
     * the local order, tallies a success and calls onCommitSuccess. No unfinished counts change,
     * and a parse error is only printed.
     */
    public void uploadDailyAbnormalOrder(final DailyTaskSynchronizedActivity activity, final AbnormalOrderBean abnormalBean, final boolean isLast, final int position) {
        final String paramsJson = JsonUtils.toJson(abnormalBean);
        Log.i(INFO, "获取的json为" + paramsJson);
        // Each getter's value becomes its own form field (name, address, stationId, createName,
        // source, stationName, memo and deviceId), alongside mobile=android and multiple=N.
        final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("mobile", "android").addFormDataPart("name", abnormalBean.getOrderName())
                .addFormDataPart("address", abnormalBean.getAddress()).addFormDataPart("stationId", abnormalBean.getStationId()).addFormDataPart("createName", abnormalBean.getCreateName())
                .addFormDataPart("source", abnormalBean.getSource()).addFormDataPart("stationName", abnormalBean.getStationName()).addFormDataPart("memo", abnormalBean.getMemo())
                .addFormDataPart("deviceId", abnormalBean.getDeviceId()).addFormDataPart("multiple", "N");
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder1 = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Comma-separated picture paths; empty or null saves the order without images.
        String picturePath = abnormalBean.getPicturePath();
        if (!TextUtils.isEmpty(picturePath)) {
            String[] pictures = picturePath.split(",");
            for (String s : pictures) {
                File file = new File(s);
                if (!file.getName().equals("")) {
                    // The order's images are attached under the same pictures part name as the
                    // record uploads.
                    builder1.addFormDataPart("pictures", file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
                }
            }
            MultipartBody requestBody = builder1.build();
            Request request = new Request.Builder().url(ApiUrls.imageUploadApiUrl).post(requestBody).build();
            okhttp3.Call c = client.newCall(request);
            c.enqueue(new okhttp3.Callback() {

                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    // A failed image post is tallied, and the order is not saved.
                    Log.i(INFO, "图片上传失败==");
                    onUploadFinished(false);
                    if (isLast) {
                        if (active) {
                            // Failures in this method report through onUpdateSuccess with the
                            // meter label, whichever table the order belongs to.
                            activity.onUpdateSuccess("抄表任务", isLast, position);
                        }
                    }
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {
                    String resultJson = response.body().string();
                    Log.e(INFO, "图片上传成功返回数据==" + resultJson);
                    // An html reply means no URLs: the failure is tallied and the order save is
                    // skipped.
                    if (resultJson.contains("html")) {
                        onUploadFinished(false);
                        if (isLast) {
                            if (active) {
                                activity.onUpdateSuccess("抄表任务", isLast, position);
                            }
                        }
                    } else {
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        PictureBean pictureBean = gson.fromJson(resultJson, PictureBean.class);
                        List<String> picUrls = pictureBean.getPicUrls();
                        StringBuilder pictureUrl = new StringBuilder();
                        for (int y = 0; y < picUrls.size(); y++) {
                            if (y == picUrls.size() - 1) {
                                pictureUrl.append(picUrls.get(y));
                            } else {
                                pictureUrl.append(picUrls.get(y) + ",");
                            }
                        }
                        // The joined URLs go into picUrl on the order form before it is built.
                        builder.addFormDataPart("picUrl", pictureUrl.toString());

                        final MultipartBody requestBody = builder.build();
                        // Orders post to the same order endpoint whether they came from a route or
                        // a meter task; source decides only how the reply is applied locally.
                        final Request request1 = new Request.Builder().tag(activity).url(ApiUrls.saveRoutOrderUrl).post(requestBody).addHeader("Cookie", PreferenceHelper.getString2(activity, "JSession")).build();

                        requestExecutor.requestByMode(request1, 0, new JsonCallback<String>() {
                            @Override
                            public void onSuccess(String object, Response response) {
                                parseResult(object, response);
                            }

                            public void parseResult(String resultJson, Response response) {
                                Log.i(INFO, "保存工单返回数据" + resultJson);
                                try {
                                    JSONObject jsonObject = new JSONObject(resultJson);
                                    JSONArray jsonArray = jsonObject.getJSONArray("arr0");
                                    // workorder_id from the first arr0 element links the server
                                    // order to the local record.
                                    String ID = jsonArray.getJSONObject(0).getString("workorder_id");
                                    String taskId = abnormalBean.getTaskId();
                                    String deviceId = abnormalBean.getDeviceId();
                                    // The order's standard id is matched against STANDARD_ID for
                                    // route rows and against RULE_ID for meter rows.
                                    String standardId = abnormalBean.getStandardId();
                                    // Source "1" selects the route table; any other value,
                                    // including null, selects the meter table. For example, source
                                    // "2" with task T, device D and standard S updates the first
                                    // MeterCommitBean whose MTASK_ID is T, DEVICE_ID is D and
                                    // RULE_ID is S.
                                    if ("1".equals(abnormalBean.getSource())) {
                                        // findFirst returns null when no row matches; then no link
                                        // is written, but the order is still deleted and tallied
                                        // below.
                                        RouteTaskCommitBean findFirst = DataSupport.where("RTASK_ID =? and PRECORD_FACTITY=? and STANDARD_ID =?", taskId, deviceId, standardId).findFirst(RouteTaskCommitBean.class);
                                        if (findFirst != null) {
                                            findFirst.setPRECORD_WORKORDER_ID(ID);
                                            findFirst.update(findFirst.getId());
                                        }
                                    } else {
                                        MeterCommitBean findFirst = DataSupport.where("MTASK_ID =? and DEVICE_ID=? and RULE_ID =?", taskId, deviceId, standardId).findFirst(MeterCommitBean.class);
                                        if (findFirst != null) {
                                            findFirst.setMRECORD_WORKORDER_ID(ID);
                                            findFirst.update(findFirst.getId());
                                        }
                                    }
                                    // The local order is removed only after the reply parsed, so a
                                    // failed or unparsed save leaves it in the database.
                                    abnormalBean.delete();
                                    onUploadFinished(true);
                                    if (active) {
                                        // Success reports through onCommitSuccess with the
                                        // saved-order message, while the failure paths below use
                                        // onUpdateSuccess.
                                        activity.onCommitSuccess("工单保存成功", isLast, position);
                                    }
                                } catch (JSONException e) {
                                    // A parse error is only printed; the order stays, nothing is
                                    // tallied and the activity is not told.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void serverNoData(int netCode) {
                                // A no-data reply is tallied as a failure, and the order remains
                                // stored.
                                onUploadFinished(false);
                                if (isLast) {
                                    if (active) {
                                        activity.onUpdateSuccess("抄表任务", isLast, position);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Exception e) {
                                // The toast shows for every failed order save, the callback only
                                // for the last item.
                                ToastUtils.showToast(activity, "上传失败,请检查网络");
                                onUploadFinished(false);
                                if (isLast) {
                                    if (active) {
                                        activity.onUpdateSuccess("抄表任务", isLast, position);
                                    }
                                }
                            }
                        });
                    }
                }
            });
        } else {
            // Without pictures, the order form is built at once and posted without picUrl.
            final MultipartBody requestBody = builder.build();
            final Request request = new Request.Builder().tag(activity).url(ApiUrls.saveRoutOrderUrl).post(requestBody).addHeader("Cookie", PreferenceHelper.getString2(activity, "JSession")).build();
            requestExecutor.requestByMode(request, 0, new JsonCallback<String>() {
                @Override
                public void onSuccess(String object, Response response) {
                    parseResult(object, response);
                }

                public void parseResult(String resultJson, Response response) {
                    Log.i(INFO, "保存工单返回数据" + resultJson);
                    try {
                        // Same reply handling as the picture path: link by source, delete, tally,
                        // then callback.
                        JSONObject jsonObject = new JSONObject(resultJson);
                        JSONArray jsonArray = jsonObject.getJSONArray("arr0");
                        String ID = jsonArray.getJSONObject(0).getString("workorder_id");
                        String taskId = abnormalBean.getTaskId();
                        String deviceId = abnormalBean.getDeviceId();
                        String standardId = abnormalBean.getStandardId();
                        if ("1".equals(abnormalBean.getSource())) {
                            RouteTaskCommitBean findFirst = DataSupport.where("RTASK_ID =? and PRECORD_FACTITY=? and STANDARD_ID =?", taskId, deviceId, standardId).findFirst(RouteTaskCommitBean.class);
                            if (findFirst != null) {
                                findFirst.setPRECORD_WORKORDER_ID(ID);
                                findFirst.update(findFirst.getId());
                            }
                        } else {
                            MeterCommitBean findFirst = DataSupport.where("MTASK_ID =? and DEVICE_ID=? and RULE_ID =?", taskId, deviceId, standardId).findFirst(MeterCommitBean.class);
                            if (findFirst != null) {
                                findFirst.setMRECORD_WORKORDER_ID(ID);
                                findFirst.update(findFirst.getId());
                            }
                        }
                        // Deletion happens whether or not a matching route or meter row was found.
                        abnormalBean.delete();
                        onUploadFinished(true);
                        if (active) {
                            activity.onCommitSuccess("工单保存成功", isLast, position);
                        }
                    } catch (JSONException e) {
                        // A parse error leaves the order stored and untallied.
                        e.printStackTrace();
                    }

                }

                @Override
                public void serverNoData(int netCode) {
                    // A no-data reply is tallied as a failure.
                    onUploadFinished(false);
                    if (isLast) {
                        if (active) {
                            activity.onUpdateSuccess("抄表任务", isLast, position);
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // The network failure is tallied and reported only for the last item.
                    ToastUtils.showToast(activity, "上传失败,请检查网络");
                    onUploadFinished(false);
                    if (isLast) {
                        if (active) {
                            activity.onUpdateSuccess("抄表任务", isLast, position);
                        }
                    }
                }
            });
        }
    }

    /**
     * Posts the whole list of route status beans as one routeJson value to the route status
     * endpoint, using mode 3. Success is recognised only in serverNoData with code 0, which calls
     * onCommitSuccess with isLast false and a fixed position of 4. onSuccess replies and network
     * failures are dropped, and the batch tallies are never touched.
     */
    public void updateDailyRouteTasks(final DailyTaskSynchronizedActivity activity, List<UpdateServerStaticBean> updateServerStaticBeans) {
        // The list is serialized as one JSON array string; an empty list still sends a request.
        final String paramsJson = JsonUtils.toJson(updateServerStaticBeans);
        Log.i(INFO, "更新巡检任务获取的json为" + paramsJson);

        // A url-encoded FormBody rather than multipart, since only two text fields are sent.
        FormBody requestBody = new FormBody.Builder().add("mobile", "android").add("routeJson", paramsJson).build();
        // Tagged with the stored context rather than the activity, while the cookie is read
        // through the activity.
        Request request = new Request.Builder().tag(context).url(ApiUrls.updateRoutTaskStatusUrl).post(requestBody).addHeader("Cookie", PreferenceHelper.getString2(activity, "JSession")).build();

        requestExecutor.requestByMode(request, 3, new JsonCallback<String>() {
            @Override
            public void onSuccess(String object, Response response) {
                parseResult(object, response);
            }

            // Empty: a reply that reaches onSuccess is ignored, and the activity hears nothing.
            public void parseResult(String resultJson, Response response) {
            }

            @Override
            public void serverNoData(int netCode) {
                Log.i(INFO, "巡检更新返回数据===" + netCode);
                // Only netCode 0 is taken as updated; any other code is logged and dropped.
                if (netCode == 0) {
                    if (active) {
                        activity.onCommitSuccess("巡检更新成功", false, 4);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    /**
     * Meter counterpart of updateDailyRouteTasks. It uses the meterJson field and the meter status
     * endpoint with the same mode 3, success rule and fixed position 4, but its success callback
     * does not check active.
     */
    public void updateDailyMeterTasks(final DailyTaskSynchronizedActivity activity, List<UpdateServerStaticBean> updateMeterTasks) {
        final String paramsJson = JsonUtils.toJson(updateMeterTasks);
        Log.i(INFO, "更新抄表任务获取的json为" + paramsJson);

        // The meter list travels under meterJson, so the server can tell it from a route update.
        FormBody requestBody = new FormBody.Builder().add("mobile", "android").add("meterJson", paramsJson).build();
        Request request = new Request.Builder().tag(context).url(ApiUrls.updateMeterTaskStatusUrl).post(requestBody).addHeader("Cookie", PreferenceHelper.getString2(activity, "JSession")).build();

        requestExecutor.requestByMode(request, 3, new JsonCallback<String>() {
            @Override
            public void onSuccess(String object, Response response) {
                parseResult(object, response);
            }

            public void parseResult(String resultJson, Response response) {
                Log.i(INFO, "更新抄表返回数据===");
            }

            @Override
            public void serverNoData(int netCode) {
                Log.i(INFO, "更新抄表返回数据===" + netCode);
                // netCode 0 is the only success signal, and it calls the activity directly, even
                // when active is false.
                if (netCode == 0) {
                    activity.onCommitSuccess("抄表更新成功", false, 4);
                }
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    /**
     * Fire-and-forget GET that reports one device's finished and unfinished counts for a task. The
     * values are joined into the query string as they are, without URL encoding. The reply's
     * resultCode is only printed; failures and parse errors change nothing locally.
     */
    private void reportOfflineCounts(String rtaskId, String deviceId, String unfinishCount, String finishCount) {
        // For example, task T1, device 7, unfinished 0 and finished 5 give
        // ?mobile=android&TASK_ID=T1&DEVICE_ID=7&UN_FINISH_COUNT=0&FINISH_COUNT=5 after the base
        // URL.
        String updateUrl = ApiUrls.updateTaskCountUrl + "?mobile=android" +
                "&TASK_ID=" + rtaskId + "&DEVICE_ID=" + deviceId + "&UN_FINISH_COUNT=" + unfinishCount +
                "&FINISH_COUNT=" + finishCount;

        // No method is set, so OkHttp sends a GET; the cookie is read through the stored context.
        Request rep = new Request.Builder().url(updateUrl).addHeader("Cookie", PreferenceHelper.getString2(context, "JSession")).build();
        // Uses the static client, which getInstance replaces on each call.
        okhttp3.Call call = httpClient.newCall(rep);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                System.out.println("离线上传最后一条数据，失败 resultCode ==== e" + e.getLocalizedMessage());
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                String resultJs = response.body().string();
                try {
                    // A reply that is not JSON, or that has no resultCode, raises JSONException,
                    // which is only printed.
                    JSONObject jsonObject = new JSONObject(resultJs);
                    String resultCode = jsonObject.getString("resultCode");
                    System.out.println("离线上传最后一条数据，成功 resultCode ==== " + resultCode);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports that a task has no unfinished items left. The parameter is typed as DataSupport but
     * is cast straight to TaskCountBean, so it only works with task-count rows; its only caller,
     * onUploadFinished, passes exactly those.
     */
    private void reportLastTaskCount(DataSupport json, final String taskType) {
        // task_type carries the row's type turned into a string by the caller.
        String updateUrl = ApiUrls.updateTaskFinishTimeUrl + "?mobile=android&task_type=" + taskType;
        // UN_FINISH_COUNT is always 0 here, whatever the stored value; the caller reaches this
        // only for rows at zero or below. For example, type 1 and task T1 add task_type=1,
        // task_id=T1 and UN_FINISH_COUNT=0 to the query.
        String lastCountUrl = updateUrl + "&task_id=" + ((TaskCountBean) json).getRTASK_ID() + "&UN_FINISH_COUNT=" + 0;
        Request rep = new Request.Builder().url(lastCountUrl).addHeader("Cookie", PreferenceHelper.getString2(context, "JSession")).build();
        // Runs on the shared static client and returns at once; the result is only printed.
        okhttp3.Call call = httpClient.newCall(rep);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                System.out.println("离线上传最后一条数据，失败 resultCode ==== e" + e.getLocalizedMessage());
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                String resultJs = response.body().string();
                try {
                    // JSONException for a non-JSON reply or a missing resultCode is only printed.
                    JSONObject jsonObject = new JSONObject(resultJs);
                    String resultCode = jsonObject.getString("resultCode");
                    System.out.println("离线上传最后一条数据，成功 resultCode ==== " + resultCode + ",上传类型=" + taskType);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Tallies one finished upload and runs the batch-end work. Being synchronized on the
     * singleton, calls arriving from different callback threads update the static tallies one at a
     * time, so exactly one call sees the closing sum.
     */
    private synchronized void onUploadFinished(boolean success) {
        // A success raises successCount and, when a handler is set, sends what=5 with the new
        // success count; a failure only raises failCount and sends nothing at this point.
        if (success) {
            successCount += 1;
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.what = 5;
                message.obj = successCount;
                handler.sendMessage(message);
            }
        } else {
            failCount += 1;
        }
        // 本批数据全部提交结束
        if (totalCount == failCount + successCount) {
            // Called before the static uploading flag is touched; its return value is not used.
            OfflineSubmitter.getInstance(context);
            // Clearing uploading is what the delayed check below looks for before starting
            // uploadAll again.
            OfflineSubmitter.uploading = false;
            if (failCount > 0) {
                // 有失败时30秒后在网络可用时重新离线提交
                if (handler != null) {
                    // The retry runs on the installed handler's thread and checks the network and
                    // the uploading flag when it runs, not when it is scheduled.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Both conditions are needed: with no connection, or with a pass
                            // already running, the retry does nothing and is not rescheduled.
                            if (NetworkUtils.getInstance(context).isConnected() && !OfflineSubmitter.uploading) {
                                OfflineSubmitter.getInstance(context).uploadAll(false);
                            }
                        }
                    }, 30000L);
                } else {
                    // With no handler set, a new Handler is bound to the main looper, so this
                    // also works when called from an OkHttp callback thread.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Prints the failure tally as it stands when the retry runs, which may
                            // differ from the value at scheduling.
                            System.out.println("当前任务完成还有 ======== " + failCount + "个未提交");
                            if (NetworkUtils.getInstance(context).isConnected() && !OfflineSubmitter.uploading) {
                                OfflineSubmitter.getInstance(context).uploadAll(false);
                            }
                        }
                    }, 30000L);
                }
            }
            // At batch end the handler gets a second what=5 message, this time carrying failCount;
            // the two messages differ only in what obj holds.
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.what = 5;
                message.obj = failCount;
                handler.sendMessage(message);
            }
            // 全部成功时上报已完成的任务量
            if (failCount == 0) {
                // Every DeviceCountBean is scanned, not only those touched in this batch. For
                // example, a row with unfinish 0 and finish 6 for task T1 and device 3 sends one
                // report, while a row with unfinish 2 sends nothing.
                List<DeviceCountBean> all = DataSupport.findAll(DeviceCountBean.class);
                for (int i = 0; i < all.size(); i++) {
                    DeviceCountBean deviceCountBean = all.get(i);
                    int UnFinishCount = deviceCountBean.getUnfinishCount();
                    String rtaskId = deviceCountBean.getRTASK_ID();
                    int FinishCount = deviceCountBean.getFinishCount();
                    // deviceId is an int on the count row and is turned into a string for the
                    // query.
                    int deviceId = deviceCountBean.getDeviceId();
                    System.out.println("所有条目完成 ==== " + (i + 1));
                    // A count below zero also counts as finished, so over-decremented rows are
                    // still reported.
                    if (UnFinishCount <= 0)
                        reportOfflineCounts(rtaskId, deviceId + "", UnFinishCount + "", FinishCount + "");
                }
                // Each task-count row at zero or below starts its own reportLastTaskCount request;
                // the requests run concurrently and their results are only printed.
                List<TaskCountBean> all2 = DataSupport.findAll(TaskCountBean.class);
                for (int i = 0; i < all2.size(); i++) {
                    TaskCountBean taskCountBean = all2.get(i);
                    int UnFinishCount = taskCountBean.getUnfinishCount();
                    System.out.println("所有条目完成 ==== " + (i + 1));
                    if (UnFinishCount <= 0)
                        reportLastTaskCount(taskCountBean, taskCountBean.getType() + "");
                }
            }
        }
    }

    /**
     * Lowers the unfinished count of the first task-count row with this RTASK_ID by one, for
     * example from 5 to 4. A missing row is ignored, and the value is not clamped; the batch-end
     * reports treat anything at or under zero as finished.
     */
    private synchronized void decrementTaskUnfinished(String rtaskId) {
        // The trailing space in the where clause is harmless; only the first matching row is
        // changed.
        TaskCountBean taskCountBean = DataSupport.where("RTASK_ID =? ", rtaskId).findFirst(TaskCountBean.class);
        if (taskCountBean != null) {
            int unfinished = taskCountBean.getUnfinishCount();
            // unfinished -= 1 lowers the local variable and passes the lowered value in one step;
            // save() then writes back the row that was loaded.
            taskCountBean.setUnfinishCount(unfinished -= 1);
            taskCountBean.save();
        }
    }

    /**
     * Moves one item from unfinished to finished on the device-count row whose flag is the task id
     * followed directly by the device id. For example, flag "T1D7" with unfinish 2 and finish 3
     * becomes 1 and 4. A missing row is ignored, and neither value is clamped.
     */
    private synchronized void decrementDeviceUnfinished(String rtaskIdDeviceId) {
        DeviceCountBean deviceCountBean = DataSupport.where("flag=? ", rtaskIdDeviceId).findFirst(DeviceCountBean.class);
        if (deviceCountBean != null) {
            int UnFinishCount = deviceCountBean.getUnfinishCount();
            int FinishCount = deviceCountBean.getFinishCount();
            deviceCountBean.setUnfinishCount(UnFinishCount -= 1);
            deviceCountBean.setFinishCount(FinishCount += 1);
            // update by the row's own id writes both changed counts back together.
            deviceCountBean.update(deviceCountBean.getId());
        }
    }

    /**
     * The same route status post as updateDailyRouteTasks, for the synchronized-data screen, which
     * is told through onCommitResult. Only serverNoData with code 0 reports success, with the
     * fixed position 4; onSuccess and failures are dropped.
     */
    public void updateRouteTasks(final SynchronizedTaskDataActivity activity, List<UpdateServerStaticBean> updateServerStaticBeans) {
        final String paramsJson = JsonUtils.toJson(updateServerStaticBeans);
        Log.i(INFO, "更新巡检任务获取的json为" + paramsJson);
        FormBody requestBody = new FormBody.Builder().add("mobile", "android").add("routeJson", paramsJson).build();
        // Tag from the stored context, cookie through the activity, as in the daily version.
        Request request = new Request.Builder().tag(context).url(ApiUrls.updateRoutTaskStatusUrl).post(requestBody).addHeader("Cookie", PreferenceHelper.getString2(activity, "JSession")).build();
        requestExecutor.requestByMode(request, 3, new JsonCallback<String>() {
            @Override
            public void onSuccess(String object, Response response) {
                parseResult(object, response);
            }

            public void parseResult(String resultJson, Response response) {
            }

            @Override
            public void serverNoData(int netCode) {
                Log.i(INFO, "巡检更新返回数据===" + netCode);
                // Any non-zero code is logged and otherwise ignored.
                if (netCode == 0) {
                    if (active)
                        activity.onCommitResult("巡检更新成功", false, 4);
                }
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    /**
     * Meter status post for the synchronized-data screen; like its daily twin, its success
     * callback does not check active.
     */
    public void updateMeterTasks(final SynchronizedTaskDataActivity activity, List<UpdateServerStaticBean> updateMeterTasks) {
        final String paramsJson = JsonUtils.toJson(updateMeterTasks);
        Log.i(INFO, "更新抄表任务获取的json为" + paramsJson);
        FormBody requestBody = new FormBody.Builder().add("mobile", "android").add("meterJson", paramsJson).build();
        Request request = new Request.Builder().tag(context).url(ApiUrls.updateMeterTaskStatusUrl).post(requestBody).addHeader("Cookie", PreferenceHelper.getString2(activity, "JSession")).build();
        requestExecutor.requestByMode(request, 3, new JsonCallback<String>() {
            @Override
            public void onSuccess(String object, Response response) {
                parseResult(object, response);
            }

            public void parseResult(String resultJson, Response response) {
                Log.i(INFO, "更新抄表返回数据===");
            }

            @Override
            public void serverNoData(int netCode) {
                Log.i(INFO, "更新抄表返回数据===" + netCode);
                // Code 0 calls onCommitResult with isLast false and position 4, whatever the value
                // of active.
                if (netCode == 0) {
                    activity.onCommitResult("抄表更新成功", false, 4);
                }
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    /**
     * Uploads one route record for the synchronized-data screen without tallying its normal
     * outcomes. A parsed save stores PRECORD_ID, commits the row, lowers the device and then the
     * task count, and calls onCommitResult for every item. The only tallied outcome is an html
     * picture reply, counted as a failure. Network failures, no-data replies and parse errors are
     * logged, toasted or ignored, and they send no callback.
     */
    public void uploadRouteTask(final SynchronizedTaskDataActivity activity, final RouteTaskCommitBean routeBean, final boolean isLast, final int position) {
        final String paramsJson = JsonUtils.toJson(routeBean);
        Log.i(INFO, "获取的json为" + paramsJson);
        final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("mobile", "android").addFormDataPart("params_json", paramsJson).addFormDataPart("multiple", "N");
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder1 = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Empty or null paths send the save straight away, without an image post.
        String recordImages = routeBean.getRecordImages();
        if (!TextUtils.isEmpty(recordImages)) {
            String[] pictures = recordImages.split(",");
            for (String s : pictures) {
                File file = new File(s);
                if (!file.getName().equals("")) {
                    builder1.addFormDataPart("pictures", file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
                }
            }
            MultipartBody requestBody = builder1.build();
            // The image post goes out without cookie or tag.
            Request request = new Request.Builder().url(ApiUrls.imageUploadApiUrl).post(requestBody).build();
            okhttp3.Call c = client.newCall(request);
            c.enqueue(new okhttp3.Callback() {

                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    // A failed image post is only logged: no save, no tally and no callback.
                    Log.i(INFO, "手动提交巡检图片，上传失败====");
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {
                    String resultJson = response.body().string();
                    Log.e(INFO, "图片上传成功返回数据====" + resultJson);
                    // This html reply is the only place in this method that touches the batch
                    // tallies.
                    if (resultJson.contains("html")) {
                        onUploadFinished(false);
                    } else {
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        PictureBean pictureBean = gson.fromJson(resultJson, PictureBean.class);
                        List<String> picUrls = pictureBean.getPicUrls();
                        StringBuilder pictureUrl = new StringBuilder();
                        for (int y = 0; y < picUrls.size(); y++) {
                            if (y == picUrls.size() - 1) {
                                pictureUrl.append(picUrls.get(y));
                            } else {
                                pictureUrl.append(picUrls.get(y) + ",");
                            }
                        }
                        // Joined URLs, for example "u1,u2", become the picUrl field of the save.
                        builder.addFormDataPart("picUrl", pictureUrl.toString());

                        final MultipartBody requestBody = builder.build();
                        // The save carries the activity tag and the JSession cookie.
                        final Request request1 = new Request.Builder().tag(activity).url(ApiUrls.saveRoutRecordUrl).post(requestBody).addHeader("Cookie", PreferenceHelper.getString2(activity, "JSession")).build();

                        requestExecutor.requestByMode(request1, 0, new JsonCallback<String>() {
                            @Override
                            public void onSuccess(String object, Response response) {
                                parseResult(object, response);
                            }

                            public void parseResult(String resultJson, Response response) {
                                Log.i(INFO, "保存巡检返回数据====" + resultJson);
                                try {
                                    JSONObject jsonObject = new JSONObject(resultJson);
                                    JSONArray jsonArray = jsonObject.getJSONArray("arr0");
                                    // PRECORD_ID from the first arr0 element; an empty arr0 ends
                                    // in the catch below.
                                    String ID = jsonArray.getJSONObject(0).getString("PRECORD_ID");
                                    routeBean.setPRECORD_ID(ID);
                                    long id = routeBean.getId();
                                    routeBean.setCOMMIT_STATE(1);
                                    routeBean.update(id);

                                    String rtaskId = routeBean.getRTASK_ID();
                                    String deviceId = routeBean.getPRECORD_FACTITY();
                                    // Device count first, then task count; each decrement is its
                                    // own synchronized call, and neither depends on the other.
                                    decrementDeviceUnfinished(rtaskId + deviceId);
                                    decrementTaskUnfinished(rtaskId);
                                    if (active) {
                                        // The activity is told on every parsed save, not only the
                                        // last one.
                                        activity.onCommitResult("巡检任务", isLast, position);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Empty: a no-data reply leaves the row uncommitted and the activity
                            // unaware.
                            @Override
                            public void serverNoData(int netCode) {
                            }

                            @Override
                            public void onFailure(Exception e) {
                                // A network failure only shows a toast; nothing is tallied.
                                ToastUtils.showToast(activity, "上传失败,请检查网络");
                            }
                        });
                    }
                }
            });
        } else {
            // Without pictures, the form is built at once and saved without picUrl.
            final MultipartBody requestBody = builder.build();
            final Request request = new Request.Builder().tag(activity).url(ApiUrls.saveRoutRecordUrl).post(requestBody).addHeader("Cookie", PreferenceHelper.getString2(activity, "JSession")).build();

            requestExecutor.requestByMode(request, 0, new JsonCallback<String>() {
                @Override
                public void onSuccess(String object, Response response) {
                    parseResult(object, response);
                }

                public void parseResult(String resultJson, Response response) {
                    Log.e(INFO, "保存巡检返回数据====" + resultJson);
                    try {
                        JSONObject jsonObject = new JSONObject(resultJson);
                        JSONArray jsonArray = jsonObject.getJSONArray("arr0");
                        // Same parse as the picture path: the first arr0 element supplies
                        // PRECORD_ID.
                        String ID = jsonArray.getJSONObject(0).getString("PRECORD_ID");
                        routeBean.setPRECORD_ID(ID);
                        long id = routeBean.getId();
                        routeBean.setCOMMIT_STATE(1);
                        routeBean.update(id);

                        String rtaskId = routeBean.getRTASK_ID();
                        String deviceId = routeBean.getPRECORD_FACTITY();
                        // Counts are lowered only after the commit, so an unparsed reply leaves
                        // them as they were.
                        decrementDeviceUnfinished(rtaskId + deviceId);
                        decrementTaskUnfinished(rtaskId);
                        if (active) {
                            activity.onCommitResult("巡检任务", isLast, position);
                        }
                    } catch (JSONException e) {
                        // A parse error is printed, and the row stays uncommitted.
                        e.printStackTrace();
                    }
                }

                @Override
                public void serverNoData(int netCode) {
                }

                @Override
                public void onFailure(Exception e) {
                    // A failed save only shows a toast.
                    ToastUtils.showToast(activity, "上传失败,请检查网络");
                }
            });
        }
    }

    /**
     * Meter twin of uploadRouteTask for the synchronized-data screen. A parsed save stores
     * MRECORD_ID, commits the row, lowers the device and task counts and calls onCommitResult.
     * Only an html picture reply reaches the tallies, as a failure; other failures are logged or
     * toasted.
     */
    public void uploadMeterTask(final SynchronizedTaskDataActivity activity, final MeterCommitBean meterBean, final boolean isLast, final int position) {
        final String paramsJson = JsonUtils.toJson(meterBean);
        Log.i(INFO, "获取的json为" + paramsJson);
        final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("mobile", "android").addFormDataPart("params_json", paramsJson).addFormDataPart("multiple", "N");
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder1 = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Null or empty RECORD_PICTURES sends the meter save directly.
        String record_PICTURES = meterBean.getRECORD_PICTURES();
        if (!TextUtils.isEmpty(record_PICTURES)) {
            String[] pictures = record_PICTURES.split(",");
            for (String s : pictures) {
                File file = new File(s);
                if (!file.getName().equals("")) {
                    builder1.addFormDataPart("pictures", file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
                }
            }
            MultipartBody requestBody = builder1.build();
            Request request = new Request.Builder().url(ApiUrls.imageUploadApiUrl).post(requestBody).build();
            okhttp3.Call c = client.newCall(request);
            c.enqueue(new okhttp3.Callback() {

                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    // A failed image post is only logged, and the meter save is skipped.
                    Log.i(INFO, "手动提交抄表图片，上传失败==");
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {
                    String resultJson = response.body().string();
                    Log.e(INFO, "图片上传成功返回数据====" + resultJson);
                    // An html picture reply is tallied as a failure, without a callback.
                    if (resultJson.contains("html")) {
                        onUploadFinished(false);
                    } else {
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        PictureBean pictureBean = gson.fromJson(resultJson, PictureBean.class);
                        List<String> picUrls = pictureBean.getPicUrls();
                        StringBuilder pictureUrl = new StringBuilder();
                        for (int y = 0; y < picUrls.size(); y++) {
                            if (y == picUrls.size() - 1) {
                                pictureUrl.append(picUrls.get(y));
                            } else {
                                pictureUrl.append(picUrls.get(y) + ",");
                            }
                        }
                        builder.addFormDataPart("picUrl", pictureUrl.toString());

                        final MultipartBody requestBody = builder.build();
                        // The meter save carries the activity tag and the JSession cookie.
                        final Request request1 = new Request.Builder().tag(activity).url(ApiUrls.saveMeterRecordUrl).post(requestBody).addHeader("Cookie", PreferenceHelper.getString2(activity, "JSession")).build();

                        requestExecutor.requestByMode(request1, 0, new JsonCallback<String>() {
                            @Override
                            public void onSuccess(String object, Response response) {
                                parseResult(object, response);
                            }

                            public void parseResult(String resultJson, Response response) {
                                Log.i(INFO, "保存抄表返回数据====" + resultJson);
                                try {
                                    JSONObject jsonObject = new JSONObject(resultJson);
                                    JSONArray jsonArray = jsonObject.getJSONArray("arr0");
                                    // MRECORD_ID from the first arr0 element becomes the bean's
                                    // server id.
                                    String ID = jsonArray.getJSONObject(0).getString("MRECORD_ID");
                                    meterBean.setMRECORD_ID(ID);
                                    long id = meterBean.getId();
                                    meterBean.setCOMMIT_STATE(1);
                                    meterBean.update(id);
                                    String mTaskId = meterBean.getMTASK_ID();
                                    String deviceId = meterBean.getDEVICE_ID();
                                    // The device row is keyed by MTASK_ID followed by DEVICE_ID,
                                    // then the task row by MTASK_ID.
                                    decrementDeviceUnfinished(mTaskId + deviceId);
                                    decrementTaskUnfinished(mTaskId);
                                    if (active) {
                                        // The meter label here carries a trailing space, as in the
                                        // other meter callbacks.
                                        activity.onCommitResult("抄表任务 ", isLast, position);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Empty: a no-data reply is neither tallied nor reported.
                            @Override
                            public void serverNoData(int netCode) {
                            }

                            @Override
                            public void onFailure(Exception e) {
                                // A failed save only shows a toast.
                                ToastUtils.showToast(activity, "上传失败,请检查网络");
                            }
                        });
                    }
                }
            });
        } else {
            // Without pictures, the meter form is posted at once.
            final MultipartBody requestBody = builder.build();
            final Request request = new Request.Builder().tag(activity).url(ApiUrls.saveMeterRecordUrl).post(requestBody).addHeader("Cookie", PreferenceHelper.getString2(activity, "JSession")).build();

            requestExecutor.requestByMode(request, 0, new JsonCallback<String>() {
                @Override
                public void onSuccess(String object, Response response) {
                    parseResult(object, response);
                }

                public void parseResult(String resultJson, Response response) {
                    Log.i(INFO, "保存抄表返回数据====" + resultJson);
                    try {
                        JSONObject jsonObject = new JSONObject(resultJson);
                        JSONArray jsonArray = jsonObject.getJSONArray("arr0");
                        // Same parse and commit as the picture path.
                        String ID = jsonArray.getJSONObject(0).getString("MRECORD_ID");
                        meterBean.setMRECORD_ID(ID);
                        long id = meterBean.getId();
                        meterBean.setCOMMIT_STATE(1);
                        meterBean.update(id);
                        String mTaskId = meterBean.getMTASK_ID();
                        String deviceId = meterBean.getDEVICE_ID();
                        decrementDeviceUnfinished(mTaskId + deviceId);
                        decrementTaskUnfinished(mTaskId);
                        if (active) {
                            activity.onCommitResult("抄表任务 ", isLast, position);
                        }
                    } catch (JSONException e) {
                        // A parse error is printed, with no tally or callback.
                        e.printStackTrace();
                    }
                }

                @Override
                public void serverNoData(int netCode) {
                }

                @Override
                public void onFailure(Exception e) {
                    // A failed save shows a toast only.
                    ToastUtils.showToast(activity, "上传失败,请检查网络");
                }
            });
        }
    }

    /**
     * Abnormal-order upload for the synchronized-data screen that does not tally normal outcomes.
     * A parsed save links workorder_id to the matching route or meter row, deletes the order and
     * calls onCommitResult; no unfinished counts change. An html picture reply is tallied as a
     * failure; other failures only log or toast.
     */
    public void uploadAbnormalOrder(final SynchronizedTaskDataActivity activity, final AbnormalOrderBean abnormalBean, final boolean isLast, final int position) {
        final String paramsJson = JsonUtils.toJson(abnormalBean);
        Log.i(INFO, "获取的json为" + paramsJson);
        // The order's fields each become a separate form value, as in the daily order upload.
        final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("mobile", "android").addFormDataPart("name", abnormalBean.getOrderName())
                .addFormDataPart("address", abnormalBean.getAddress()).addFormDataPart("stationId", abnormalBean.getStationId()).addFormDataPart("createName", abnormalBean.getCreateName())
                .addFormDataPart("source", abnormalBean.getSource()).addFormDataPart("stationName", abnormalBean.getStationName()).addFormDataPart("memo", abnormalBean.getMemo())
                .addFormDataPart("deviceId", abnormalBean.getDeviceId()).addFormDataPart("multiple", "N");
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder1 = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Empty or null paths post the order without images.
        String picturePath = abnormalBean.getPicturePath();
        if (!TextUtils.isEmpty(picturePath)) {
            String[] pictures = picturePath.split(",");
            for (String s : pictures) {
                File file = new File(s);
                if (!file.getName().equals("")) {
                    builder1.addFormDataPart("pictures", file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
                }
            }
            MultipartBody requestBody = builder1.build();
            Request request = new Request.Builder().url(ApiUrls.imageUploadApiUrl).post(requestBody).build();
            okhttp3.Call c = client.newCall(request);
            c.enqueue(new okhttp3.Callback() {

                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    // A failed image post is only logged; the order stays stored.
                    Log.i(INFO, "图片上传失败====");
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {
                    String resultJson = response.body().string();
                    Log.e(INFO, "图片上传成功返回数据==" + resultJson);
                    // An html picture reply is tallied as a failure, and the order is not saved.
                    if (resultJson.contains("html")) {
                        onUploadFinished(false);
                    } else {
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        PictureBean pictureBean = gson.fromJson(resultJson, PictureBean.class);
                        List<String> picUrls = pictureBean.getPicUrls();
                        StringBuilder pictureUrl = new StringBuilder();
                        for (int y = 0; y < picUrls.size(); y++) {
                            if (y == picUrls.size() - 1) {
                                pictureUrl.append(picUrls.get(y));
                            } else {
                                pictureUrl.append(picUrls.get(y) + ",");
                            }
                        }
                        builder.addFormDataPart("picUrl", pictureUrl.toString());

                        final MultipartBody requestBody = builder.build();
                        // Orders from either task type post to the order endpoint with the
                        // activity tag and cookie.
                        final Request request1 = new Request.Builder().tag(activity).url(ApiUrls.saveRoutOrderUrl).post(requestBody).addHeader("Cookie", PreferenceHelper.getString2(activity, "JSession")).build();

                        requestExecutor.requestByMode(request1, 0, new JsonCallback<String>() {
                            @Override
                            public void onSuccess(String object, Response response) {
                                parseResult(object, response);
                            }

                            public void parseResult(String resultJson, Response response) {
                                Log.i(INFO, "保存工单返回数据" + resultJson);
                                try {
                                    JSONObject jsonObject = new JSONObject(resultJson);
                                    JSONArray jsonArray = jsonObject.getJSONArray("arr0");
                                    // workorder_id from the first arr0 element is the id linked
                                    // below.
                                    String ID = jsonArray.getJSONObject(0).getString("workorder_id");
                                    String taskId = abnormalBean.getTaskId();
                                    String deviceId = abnormalBean.getDeviceId();
                                    String standardId = abnormalBean.getStandardId();
                                    // Source "1" updates the route table; any other source, null
                                    // included, updates the meter table.
                                    if ("1".equals(abnormalBean.getSource())) {
                                        // Only the first route row with the same task, device and
                                        // standard gets the link.
                                        RouteTaskCommitBean findFirst = DataSupport.where("RTASK_ID =? and PRECORD_FACTITY=? and STANDARD_ID =?", taskId, deviceId, standardId).findFirst(RouteTaskCommitBean.class);
                                        if (findFirst != null) {
                                            findFirst.setPRECORD_WORKORDER_ID(ID);
                                            findFirst.update(findFirst.getId());
                                        }
                                    } else {
                                        // Meter rows match the order's standard id against
                                        // RULE_ID.
                                        MeterCommitBean findFirst = DataSupport.where("MTASK_ID =? and DEVICE_ID=? and RULE_ID =?", taskId, deviceId, standardId).findFirst(MeterCommitBean.class);
                                        if (findFirst != null) {
                                            findFirst.setMRECORD_WORKORDER_ID(ID);
                                            findFirst.update(findFirst.getId());
                                        }
                                    }
                                    // The order is deleted even when no row matched, so its link
                                    // is then kept nowhere locally.
                                    abnormalBean.delete();
                                    if (active) {
                                        activity.onCommitResult("工单保存成功", isLast, position);
                                    }
                                } catch (JSONException e) {
                                    // A parse error leaves the order stored and sends no callback.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void serverNoData(int netCode) {
                            }

                            @Override
                            public void onFailure(Exception e) {
                                // A network failure shows a toast only.
                                ToastUtils.showToast(activity, "上传失败,请检查网络");
                            }
                        });
                    }
                }
            });
        } else {
            // Without pictures, the order form is built and posted at once.
            final MultipartBody requestBody = builder.build();
            final Request request = new Request.Builder().tag(activity).url(ApiUrls.saveRoutOrderUrl).post(requestBody).addHeader("Cookie", PreferenceHelper.getString2(activity, "JSession")).build();
            requestExecutor.requestByMode(request, 0, new JsonCallback<String>() {
                @Override
                public void onSuccess(String object, Response response) {
                    parseResult(object, response);
                }

                public void parseResult(String resultJson, Response response) {
                    Log.i(INFO, "保存工单返回数据" + resultJson);
                    try {
                        JSONObject jsonObject = new JSONObject(resultJson);
                        JSONArray jsonArray = jsonObject.getJSONArray("arr0");
                        String ID = jsonArray.getJSONObject(0).getString("workorder_id");
                        String taskId = abnormalBean.getTaskId();
                        String deviceId = abnormalBean.getDeviceId();
                        String standardId = abnormalBean.getStandardId();
                        // The same source rule as the picture path picks the table.
                        if ("1".equals(abnormalBean.getSource())) {
                            RouteTaskCommitBean findFirst = DataSupport.where("RTASK_ID =? and PRECORD_FACTITY=? and STANDARD_ID =?", taskId, deviceId, standardId).findFirst(RouteTaskCommitBean.class);
                            if (findFirst != null) {
                                findFirst.setPRECORD_WORKORDER_ID(ID);
                                findFirst.update(findFirst.getId());
                            }
                        } else {
                            MeterCommitBean findFirst = DataSupport.where("MTASK_ID =? and DEVICE_ID=? and RULE_ID =?", taskId, deviceId, standardId).findFirst(MeterCommitBean.class);
                            if (findFirst != null) {
                                findFirst.setMRECORD_WORKORDER_ID(ID);
                                findFirst.update(findFirst.getId());
                            }
                        }
                        // Deletion follows the link attempt, whatever its result.
                        abnormalBean.delete();
                        if (active) {
                            activity.onCommitResult("工单保存成功", isLast, position);
                        }
                    } catch (JSONException e) {
                        // A parse error is printed; the order stays stored.
                        e.printStackTrace();
                    }
                }

                @Override
                public void serverNoData(int netCode) {
                }

                @Override
                public void onFailure(Exception e) {
                    // A failed save only shows a toast.
                    ToastUtils.showToast(activity, "上传失败,请检查网络");
                }
            });
        }
    }

    /**
     * Route upload for the synchronized-data screen that tallies outcomes and notifies through
     * onUpdateResult. Any reply that reaches parseResult is tallied as a success before it is
     * parsed; a parsed reply then stores PRECORD_ID, commits the row, lowers the task and device
     * counts and notifies for every item. Failures are tallied and notify only for the last item,
     * while a no-data reply without pictures is ignored.
     */
    public void uploadRouteTaskCounted(final SynchronizedTaskDataActivity activity, final RouteTaskCommitBean routeBean, final boolean isLast, final int position) {
        final String paramsJson = JsonUtils.toJson(routeBean);
        Log.i(INFO, "获取的json为" + paramsJson);
        final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("mobile", "android").addFormDataPart("params_json", paramsJson).addFormDataPart("multiple", "N");
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder1 = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Empty or null image paths skip the image post.
        String recordImages = routeBean.getRecordImages();
        if (!TextUtils.isEmpty(recordImages)) {
            String[] pictures = recordImages.split(",");
            for (String s : pictures) {
                File file = new File(s);
                if (!file.getName().equals("")) {
                    builder1.addFormDataPart("pictures", file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
                }
            }
            MultipartBody requestBody = builder1.build();
            Request request = new Request.Builder().url(ApiUrls.imageUploadApiUrl).post(requestBody).build();
            okhttp3.Call c = client.newCall(request);
            c.enqueue(new okhttp3.Callback() {

                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    // A failed image post is tallied and reported only for the last item; the
                    // route save is skipped.
                    Log.i(INFO, "手动提交巡检图片，上传失败====");
                    onUploadFinished(false);
                    if (isLast) {
                        if (active) {
                            activity.onUpdateResult("巡检任务", isLast, position);
                        }
                    }
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) {
                    // resultJson stays empty if the body read throws; the read error is logged
                    // instead of leaving the callback.
                    String resultJson = "";
                    try {
                        resultJson = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("ERRO=========", "巡检图片上传成功返回数据====" + resultJson);
                    }
                    Log.e(INFO, "图片上传成功返回数据====" + resultJson);
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    // An html picture reply is tallied as a failure with no callback, even for the
                    // last item.
                    if (resultJson.contains("html")) {
                        onUploadFinished(false);
                    } else {
                        PictureBean pictureBean = gson.fromJson(resultJson, PictureBean.class);
                        List<String> picUrls = pictureBean.getPicUrls();
                        StringBuilder pictureUrl = new StringBuilder();
                        for (int y = 0; y < picUrls.size(); y++) {
                            if (y == picUrls.size() - 1) {
                                pictureUrl.append(picUrls.get(y));
                            } else {
                                pictureUrl.append(picUrls.get(y) + ",");
                            }
                        }
                        // Comma-joined URLs go into picUrl on the route form.
                        builder.addFormDataPart("picUrl", pictureUrl.toString());

                        final MultipartBody requestBody = builder.build();
                        // Route save with the activity tag and JSession cookie.
                        final Request request1 = new Request.Builder().tag(activity).url(ApiUrls.saveRoutRecordUrl).post(requestBody).addHeader("Cookie", PreferenceHelper.getString2(activity, "JSession")).build();

                        requestExecutor.requestByMode(request1, 0, new JsonCallback<String>() {
                            @Override
                            public void onSuccess(String object, Response response) {
                                parseResult(object, response);
                            }

                            public void parseResult(String resultJson, Response response) {
                                Log.i(INFO, "保存巡检返回数据====" + resultJson);
                                // The success is tallied before parsing, so it counts even when
                                // the parse below fails and leaves the row uncommitted.
                                onUploadFinished(true);
                                try {
                                    JSONObject jsonObject = new JSONObject(resultJson);
                                    JSONArray jsonArray = jsonObject.getJSONArray("arr0");
                                    // PRECORD_ID comes from the first arr0 element.
                                    String ID = jsonArray.getJSONObject(0).getString("PRECORD_ID");
                                    routeBean.setPRECORD_ID(ID);
                                    long id = routeBean.getId();
                                    routeBean.setCOMMIT_STATE(1);
                                    routeBean.update(id);

                                    String rtaskId = routeBean.getRTASK_ID();
                                    // Task count first, then the device row keyed by RTASK_ID
                                    // followed by PRECORD_FACTITY.
                                    decrementTaskUnfinished(rtaskId);
                                    String deviceId = routeBean.getPRECORD_FACTITY();
                                    decrementDeviceUnfinished(rtaskId + deviceId);
                                    if (active) {
                                        // Every parsed save notifies through onUpdateResult with
                                        // the route label.
                                        activity.onUpdateResult("巡检任务", isLast, position);
                                    }

                                } catch (JSONException e) {
                                    // On a parse error the success has already been tallied, but
                                    // no commit or callback follows.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void serverNoData(int netCode) {
                                // In the picture path a no-data reply is tallied as a failure
                                // without a callback; the path without pictures below ignores it.
                                onUploadFinished(false);
                            }

                            @Override
                            public void onFailure(Exception e) {
                                ToastUtils.showToast(activity, "上传失败,请检查网络");
                                // A network failure is tallied and reported only for the last
                                // item.
                                onUploadFinished(false);
                                if (isLast) {
                                    if (active) {
                                        activity.onUpdateResult("巡检任务", isLast, position);
                                    }
                                }
                            }
                        });
                    }
                }
            });
        } else {
            // Without pictures, the route form is posted at once.
            final MultipartBody requestBody = builder.build();
            final Request request = new Request.Builder().tag(activity).url(ApiUrls.saveRoutRecordUrl).post(requestBody).addHeader("Cookie", PreferenceHelper.getString2(activity, "JSession")).build();

            requestExecutor.requestByMode(request, 0, new JsonCallback<String>() {
                @Override
                public void onSuccess(String object, Response response) {
                    parseResult(object, response);
                }

                public void parseResult(String resultJson, Response response) {
                    Log.e(INFO, "保存巡检返回数据====" + resultJson);
                    // Tallied before parsing, as in the picture path.
                    onUploadFinished(true);
                    try {
                        JSONObject jsonObject = new JSONObject(resultJson);
                        JSONArray jsonArray = jsonObject.getJSONArray("arr0");
                        String ID = jsonArray.getJSONObject(0).getString("PRECORD_ID");
                        routeBean.setPRECORD_ID(ID);
                        long id = routeBean.getId();
                        routeBean.setCOMMIT_STATE(1);
                        routeBean.update(id);

                        String rtaskId = routeBean.getRTASK_ID();
                        // Counts drop only after the row commit succeeds.
                        decrementTaskUnfinished(rtaskId);
                        String deviceId = routeBean.getPRECORD_FACTITY();
                        decrementDeviceUnfinished(rtaskId + deviceId);
                        if (active) {
                            activity.onUpdateResult("巡检任务", isLast, position);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Empty here, so a no-data reply reaches neither the tallies nor the activity.
                @Override
                public void serverNoData(int netCode) {
                }

                @Override
                public void onFailure(Exception e) {
                    ToastUtils.showToast(activity, "上传失败,请检查网络");
                    // The failure is tallied and reported for the last item only.
                    onUploadFinished(false);
                    if (isLast) {
                        if (active) {
                            activity.onUpdateResult("巡检任务", isLast, position);
                        }
                    }
                }
            });
        }
    }

    /**
     * Meter upload for the synchronized-data screen with tallying. Its save handling matches
     * uploadDailyMeterTaskCounted: an html reply is taken as saved without a callback, and a
     * parsed reply commits the row, lowers the counts and tallies a success before onUpdateResult.
     * Parse errors are printed without a tally, and every failure is tallied and reported for the
     * last item.
     */
    public void uploadMeterTaskCounted(final SynchronizedTaskDataActivity activity, final MeterCommitBean meterBean, final boolean isLast, final int position) {
        final String paramsJson = JsonUtils.toJson(meterBean);
        Log.i(INFO, "获取的json为" + paramsJson);
        final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("mobile", "android").addFormDataPart("params_json", paramsJson).addFormDataPart("multiple", "N");
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder1 = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Null or empty RECORD_PICTURES skips the image post.
        String record_PICTURES = meterBean.getRECORD_PICTURES();
        if (!TextUtils.isEmpty(record_PICTURES)) {
            String[] pictures = record_PICTURES.split(",");
            for (String s : pictures) {
                File file = new File(s);
                if (!file.getName().equals("")) {
                    builder1.addFormDataPart("pictures", file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
                }
            }
            MultipartBody requestBody = builder1.build();
            Request request = new Request.Builder().url(ApiUrls.imageUploadApiUrl).post(requestBody).build();
            okhttp3.Call c = client.newCall(request);
            c.enqueue(new okhttp3.Callback() {

                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    Log.i(INFO, "手动提交抄表图片，上传失败==");
                    // A failed image post is tallied, and the meter save is skipped.
                    onUploadFinished(false);
                    if (isLast) {
                        if (active) {
                            activity.onUpdateResult("抄表任务 ", isLast, position);
                        }
                    }
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) {
                    // Stays empty if reading the body throws; the error is logged and handling
                    // continues.
                    String resultJson = "";
                    try {
                        resultJson = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("ERRO=========", "抄表图片上传成功返回数据====" + resultJson);
                    }
                    Log.i(INFO, "图片上传成功返回数据====" + resultJson);

                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    // An html picture reply is tallied as a failure and reported for the last
                    // item.
                    if (resultJson.contains("html")) {
                        onUploadFinished(false);
                        if (isLast) {
                            if (active) {
                                activity.onUpdateResult("抄表任务 ", isLast, position);
                            }
                        }
                    } else {
                        PictureBean pictureBean = gson.fromJson(resultJson, PictureBean.class);
                        List<String> picUrls = pictureBean.getPicUrls();
                        StringBuilder pictureUrl = new StringBuilder();
                        for (int y = 0; y < picUrls.size(); y++) {
                            if (y == picUrls.size() - 1) {
                                pictureUrl.append(picUrls.get(y));
                            } else {
                                pictureUrl.append(picUrls.get(y) + ",");
                            }
                        }
                        // Joined URLs, for example "a,b,c", fill picUrl on the meter form.
                        builder.addFormDataPart("picUrl", pictureUrl.toString());

                        final MultipartBody requestBody = builder.build();
                        // The meter save carries the activity tag and cookie.
                        final Request request1 = new Request.Builder().tag(activity).url(ApiUrls.saveMeterRecordUrl).post(requestBody).addHeader("Cookie", PreferenceHelper.getString2(activity, "JSession")).build();

                        requestExecutor.requestByMode(request1, 0, new JsonCallback<String>() {
                            @Override
                            public void onSuccess(String object, Response response) {
                                parseResult(object, response);
                            }

                            public void parseResult(String resultJson, Response response) {
                                Log.i(INFO, "保存抄表返回数据====" + resultJson);
                                try {
                                    // An html save reply commits the row and tallies a success,
                                    // without a server id, count changes or a callback.
                                    if (resultJson.contains("html")) {

                                        long id = meterBean.getId();
                                        meterBean.setCOMMIT_STATE(1);
                                        meterBean.update(id);
                                        onUploadFinished(true);
                                    } else {
                                        JSONObject jsonObject = new JSONObject(resultJson);
                                        JSONArray jsonArray = jsonObject.getJSONArray("arr0");
                                        // MRECORD_ID comes from the first arr0 element.
                                        String ID = jsonArray.getJSONObject(0).getString("MRECORD_ID");
                                        meterBean.setMRECORD_ID(ID);
                                        long id = meterBean.getId();
                                        meterBean.setCOMMIT_STATE(1);
                                        meterBean.update(id);

                                        String mTaskId = meterBean.getMTASK_ID();
                                        // Task count first, then the device row keyed by MTASK_ID
                                        // followed by DEVICE_ID.
                                        decrementTaskUnfinished(mTaskId);
                                        String deviceId = meterBean.getDEVICE_ID();
                                        decrementDeviceUnfinished(mTaskId + deviceId);
                                        // The tally comes after the commit and before the
                                        // callback.
                                        onUploadFinished(true);
                                        if (active) {
                                            activity.onUpdateResult("抄表任务 ", isLast, position);
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A parse error is printed without a tally.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void serverNoData(int netCode) {
                                // A no-data reply is tallied as a failure and reported only for
                                // the last item.
                                onUploadFinished(false);
                                if (isLast) {
                                    if (active) {
                                        activity.onUpdateResult("抄表任务 ", isLast, position);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Exception e) {
                                ToastUtils.showToast(activity, "上传失败,请检查网络");
                                // A network failure is tallied and reported for the last item
                                // only.
                                onUploadFinished(false);
                                if (isLast) {
                                    if (active) {
                                        activity.onUpdateResult("抄表任务 ", isLast, position);
                                    }
                                }
                            }
                        });
                    }
                }
            });
        } else {
            // Without pictures, the meter form is posted at once.
            final MultipartBody requestBody = builder.build();
            final Request request = new Request.Builder().tag(activity).url(ApiUrls.saveMeterRecordUrl).post(requestBody).addHeader("Cookie", PreferenceHelper.getString2(activity, "JSession")).build();

            requestExecutor.requestByMode(request, 0, new JsonCallback<String>() {
                @Override
                public void onSuccess(String object, Response response) {
                    parseResult(object, response);
                }

                public void parseResult(String resultJson, Response response) {
                    Log.i(INFO, "保存抄表返回数据====" + resultJson);
                    try {
                        // The same html rule as the picture path.
                        if (resultJson.contains("html")) {
                            long id = meterBean.getId();
                            meterBean.setCOMMIT_STATE(1);
                            meterBean.update(id);

                            onUploadFinished(true);
                        } else {
                            JSONObject jsonObject = new JSONObject(resultJson);
                            JSONArray jsonArray = jsonObject.getJSONArray("arr0");
                            String ID = jsonArray.getJSONObject(0).getString("MRECORD_ID");
                            meterBean.setMRECORD_ID(ID);
                            long id = meterBean.getId();
                            meterBean.setCOMMIT_STATE(1);
                            meterBean.update(id);

                            String mTaskId = meterBean.getMTASK_ID();
                            decrementTaskUnfinished(mTaskId);
                            String deviceId = meterBean.getDEVICE_ID();
                            decrementDeviceUnfinished(mTaskId + deviceId);
                            // The success is tallied once the counts are lowered.
                            onUploadFinished(true);
                            if (active) {
                                activity.onUpdateResult("抄表任务 ", isLast, position);
                            }
                        }
                    } catch (JSONException e) {
                        // A parse error is printed and not tallied.
                        e.printStackTrace();
                    }
                }

                @Override
                public void serverNoData(int netCode) {
                    // A no-data reply counts as a failure.
                    onUploadFinished(false);
                    if (isLast) {
                        if (active) {
                            activity.onUpdateResult("抄表任务 ", isLast, position);
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    ToastUtils.showToast(activity, "上传失败,请检查网络");
                    // The failure is tallied and reported only for the last item.
                    onUploadFinished(false);
                    if (isLast) {
                        if (active) {
                            activity.onUpdateResult("抄表任务 ", isLast, position);
                        }
                    }
                }
            });
        }
    }

    /**
     * Abnormal-order upload for the synchronized-data screen with tallying. A success is tallied
     * on entry to parseResult. On a parsed reply the work-order id is copied to the matching route
     * or meter row, and only when that row exists do the task and device counts drop by one; the
     * order is then deleted and onUpdateResult is called. No-data replies are ignored in both
     * paths.
     */
    public void uploadAbnormalOrderCounted(final SynchronizedTaskDataActivity activity, final AbnormalOrderBean abnormalBean, final boolean isLast, final int position) {
        final String paramsJson = JsonUtils.toJson(abnormalBean);
        Log.i(INFO, "获取的json为" + paramsJson);
        // Separate form values for each order field, plus mobile and multiple.
        final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("mobile", "android").addFormDataPart("name", abnormalBean.getOrderName())
                .addFormDataPart("address", abnormalBean.getAddress()).addFormDataPart("stationId", abnormalBean.getStationId()).addFormDataPart("createName", abnormalBean.getCreateName())
                .addFormDataPart("source", abnormalBean.getSource()).addFormDataPart("stationName", abnormalBean.getStationName()).addFormDataPart("memo", abnormalBean.getMemo())
                .addFormDataPart("deviceId", abnormalBean.getDeviceId()).addFormDataPart("multiple", "N");
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder1 = new MultipartBody.Builder().setType(MultipartBody.FORM);
        String picturePath = abnormalBean.getPicturePath();
        if (!TextUtils.isEmpty(picturePath)) {
            String[] pictures = picturePath.split(",");
            for (String s : pictures) {
                File file = new File(s);
                if (!file.getName().equals("")) {
                    builder1.addFormDataPart("pictures", file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
                }
            }
            MultipartBody requestBody = builder1.build();
            Request request = new Request.Builder().url(ApiUrls.imageUploadApiUrl).post(requestBody).build();
            okhttp3.Call c = client.newCall(request);
            c.enqueue(new okhttp3.Callback() {

                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    Log.i(INFO, "图片上传失败====");
                    // A failed image post is tallied and reported only for the last item.
                    onUploadFinished(false);
                    if (isLast) {
                        if (active) {
                            activity.onUpdateResult("工单保存成功", isLast, position);
                        }
                    }
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) {
                    // Stays empty if the body read throws, which the html test below does not
                    // catch.
                    String resultJson = "";
                    try {
                        resultJson = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("ERRO=========", "异常工单图片上传成功返回数据====" + resultJson);
                    }
                    Log.i(INFO, "图片上传成功返回数据==" + resultJson);
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    // An html picture reply, such as an error or login page, is counted as a
                    // failure and is not parsed.
                    if (resultJson.contains("html")) {
                        onUploadFinished(false);
                        return;
                    }
                    PictureBean pictureBean = gson.fromJson(resultJson, PictureBean.class);
                    List<String> picUrls = pictureBean.getPicUrls();
                    StringBuilder pictureUrl = new StringBuilder();
                    for (int y = 0; y < picUrls.size(); y++) {
                        if (y == picUrls.size() - 1) {
                            pictureUrl.append(picUrls.get(y));
                        } else {
                            pictureUrl.append(picUrls.get(y) + ",");
                        }
                    }
                    // Joined URLs are added to the order form once the image reply parsed.
                    builder.addFormDataPart("picUrl", pictureUrl.toString());

                    final MultipartBody requestBody = builder.build();
                    // The order save carries the activity tag and JSession cookie.
                    final Request request1 = new Request.Builder().tag(activity).url(ApiUrls.saveRoutOrderUrl).post(requestBody).addHeader("Cookie", PreferenceHelper.getString2(activity, "JSession")).build();

                    requestExecutor.requestByMode(request1, 0, new JsonCallback<String>() {
                        @Override
                        public void onSuccess(String object, Response response) {
                            parseResult(object, response);
                        }

                        public void parseResult(String resultJson, Response response) {
                            Log.i(INFO, "保存工单返回数据" + resultJson);
                            // Tallied before parsing, so a reply that fails to parse still counts
                            // as a success.
                            onUploadFinished(true);
                            try {
                                JSONObject jsonObject = new JSONObject(resultJson);
                                JSONArray jsonArray = jsonObject.getJSONArray("arr0");
                                String ID = jsonArray.getJSONObject(0).getString("workorder_id");
                                String taskId = abnormalBean.getTaskId();
                                String deviceId = abnormalBean.getDeviceId();
                                String standardId = abnormalBean.getStandardId();
                                // Source "1" links to the route table, and anything else links to
                                // the meter table.
                                if ("1".equals(abnormalBean.getSource())) {
                                    RouteTaskCommitBean findFirst = DataSupport.where("RTASK_ID =? and PRECORD_FACTITY=? and STANDARD_ID =?", taskId, deviceId, standardId).findFirst(RouteTaskCommitBean.class);
                                    if (findFirst != null) {
                                        findFirst.setPRECORD_WORKORDER_ID(ID);
                                        findFirst.update(findFirst.getId());

                                        // taskId1 reads the same task id again; the device key
                                        // joins it with the order's deviceId, for example "T1" +
                                        // "D7" gives "T1D7".
                                        String taskId1 = abnormalBean.getTaskId();
                                        decrementTaskUnfinished(taskId1);
                                        decrementDeviceUnfinished(taskId1 + deviceId);
                                    }
                                } else {
                                    // Meter rows match the standard id against RULE_ID.
                                    MeterCommitBean findFirst = DataSupport.where("MTASK_ID =? and DEVICE_ID=? and RULE_ID =?", taskId, deviceId, standardId).findFirst(MeterCommitBean.class);
                                    if (findFirst != null) {
                                        findFirst.setMRECORD_WORKORDER_ID(ID);
                                        findFirst.update(findFirst.getId());

                                        // Counts drop only when a matching meter row was found and
                                        // linked.
                                        String taskId1 = abnormalBean.getTaskId();
                                        decrementTaskUnfinished(taskId1);
                                        decrementDeviceUnfinished(taskId1 + deviceId);
                                    }
                                }
                                // The order is deleted even if no row matched and no count
                                // changed.
                                abnormalBean.delete();
                                if (active) {
                                    activity.onUpdateResult("工单保存成功", isLast, position);
                                }
                            } catch (JSONException e) {
                                // A parse error leaves the order stored, with its success already
                                // tallied.
                                e.printStackTrace();
                            }
                        }

                        // Empty: a no-data reply reaches neither the tallies nor the activity.
                        @Override
                        public void serverNoData(int netCode) {

                        }

                        @Override
                        public void onFailure(Exception e) {
                            ToastUtils.showToast(activity, "上传失败,请检查网络");
                            // A network failure is tallied and reported for the last item only.
                            onUploadFinished(false);
                            if (isLast) {
                                if (active) {
                                    activity.onUpdateResult("工单保存成功", isLast, position);
                                }
                            }
                        }
                    });
                }
            });
        } else {
            // Without pictures, the order form is posted at once.
            final MultipartBody requestBody = builder.build();
            final Request request = new Request.Builder().tag(activity).url(ApiUrls.saveRoutOrderUrl).post(requestBody).addHeader("Cookie", PreferenceHelper.getString2(activity, "JSession")).build();
            requestExecutor.requestByMode(request, 0, new JsonCallback<String>() {
                @Override
                public void onSuccess(String object, Response response) {
                    parseResult(object, response);
                }

                public void parseResult(String resultJson, Response response) {
                    Log.i(INFO, "保存工单返回数据" + resultJson);
                    // Tallied on entry, as in the picture path.
                    onUploadFinished(true);
                    try {
                        JSONObject jsonObject = new JSONObject(resultJson);
                        JSONArray jsonArray = jsonObject.getJSONArray("arr0");
                        String ID = jsonArray.getJSONObject(0).getString("workorder_id");
                        String taskId = abnormalBean.getTaskId();
                        String deviceId = abnormalBean.getDeviceId();
                        String standardId = abnormalBean.getStandardId();
                        if ("1".equals(abnormalBean.getSource())) {
                            RouteTaskCommitBean findFirst = DataSupport.where("RTASK_ID =? and PRECORD_FACTITY=? and STANDARD_ID =?", taskId, deviceId, standardId).findFirst(RouteTaskCommitBean.class);
                            if (findFirst != null) {
                                findFirst.setPRECORD_WORKORDER_ID(ID);
                                findFirst.update(findFirst.getId());

                                String taskId1 = abnormalBean.getTaskId();
                                // Task and device counts drop only for a linked route row.
                                decrementTaskUnfinished(taskId1);
                                decrementDeviceUnfinished(taskId1 + deviceId);
                            }
                        } else {
                            MeterCommitBean findFirst = DataSupport.where("MTASK_ID =? and DEVICE_ID=? and RULE_ID =?", taskId, deviceId, standardId).findFirst(MeterCommitBean.class);
                            if (findFirst != null) {
                                findFirst.setMRECORD_WORKORDER_ID(ID);
                                findFirst.update(findFirst.getId());

                                String taskId1 = abnormalBean.getTaskId();
                                // The same decrement for a linked meter row.
                                decrementTaskUnfinished(taskId1);
                                decrementDeviceUnfinished(taskId1 + deviceId);
                            }
                        }
                        // The order is deleted after the link attempt, whatever its outcome.
                        abnormalBean.delete();
                        if (active) {
                            activity.onUpdateResult("工单保存成功", isLast, position);
                        }
                    } catch (JSONException e) {
                        // A parse error is printed; the success tally stays.
                        e.printStackTrace();
                    }
                }

                // Empty: a no-data reply is dropped.
                @Override
                public void serverNoData(int netCode) {
                }

                @Override
                public void onFailure(Exception e) {
                    ToastUtils.showToast(activity, "上传失败,请检查网络");
                    // A failed save is tallied and reported only for the last item.
                    onUploadFinished(false);
                    if (isLast) {
                        if (active) {
                            activity.onUpdateResult("工单保存成功", isLast, position);
                        }
                    }
                }
            });
        }
    }

    /**
     * Daily-screen route upload that tallies outcomes but leaves the unfinished counts alone. A
     * parsed save stores PRECORD_ID, commits the row, tallies a success and calls onCommitSuccess
     * for every item. Image failures, html picture replies, no-data replies and network failures
     * are tallied and reported through onUpdateSuccess for the last item only, while a parse error
     * is only printed.
     */
    public void uploadDailyRouteTask(final DailyTaskSynchronizedActivity activity, final RouteTaskCommitBean routeBean, final boolean isLast, final int position) {
        final String paramsJson = JsonUtils.toJson(routeBean);
        Log.i(INFO, "获取的json为" + paramsJson);
        final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("mobile", "android").addFormDataPart("params_json", paramsJson).addFormDataPart("multiple", "N");
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder1 = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Null or empty paths save directly.
        String recordImages = routeBean.getRecordImages();
        if (!TextUtils.isEmpty(recordImages)) {
            String[] pictures = recordImages.split(",");
            for (String s : pictures) {
                File file = new File(s);
                if (!file.getName().equals("")) {
                    builder1.addFormDataPart("pictures", file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
                }
            }
            MultipartBody requestBody = builder1.build();
            Request request = new Request.Builder().url(ApiUrls.imageUploadApiUrl).post(requestBody).build();
            okhttp3.Call c = client.newCall(request);
            c.enqueue(new okhttp3.Callback() {

                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    Log.i(INFO, "图片上传失败==");
                    // A failed image post is tallied and reported only for the last item.
                    onUploadFinished(false);
                    if (isLast) {
                        if (active) {
                            activity.onUpdateSuccess("巡检任务", isLast, position);
                        }
                    }
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {
                    String resultJson = response.body().string();
                    Log.e(INFO, "图片上传成功返回数据==" + resultJson);

                    // An html picture reply is tallied as a failure, and the save is skipped.
                    if (resultJson.contains("html")) {
                        onUploadFinished(false);
                        if (isLast) {
                            if (active) {
                                activity.onUpdateSuccess("巡检任务", isLast, position);
                            }
                        }
                    } else {
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        PictureBean pictureBean = gson.fromJson(resultJson, PictureBean.class);
                        List<String> picUrls = pictureBean.getPicUrls();
                        StringBuilder pictureUrl = new StringBuilder();
                        for (int y = 0; y < picUrls.size(); y++) {
                            if (y == picUrls.size() - 1) {
                                pictureUrl.append(picUrls.get(y));
                            } else {
                                pictureUrl.append(picUrls.get(y) + ",");
                            }
                        }
                        // URLs joined with commas become picUrl.
                        builder.addFormDataPart("picUrl", pictureUrl.toString());

                        final MultipartBody requestBody = builder.build();
                        // The route save carries the activity tag and cookie.
                        final Request request1 = new Request.Builder().tag(activity).url(ApiUrls.saveRoutRecordUrl).post(requestBody).addHeader("Cookie", PreferenceHelper.getString2(activity, "JSession")).build();

                        requestExecutor.requestByMode(request1, 0, new JsonCallback<String>() {
                            @Override
                            public void onSuccess(String object, Response response) {
                                parseResult(object, response);
                            }

                            public void parseResult(String resultJson, Response response) {
                                Log.i(INFO, "保存巡检返回数据==" + resultJson);
                                try {
                                    JSONObject jsonObject = new JSONObject(resultJson);
                                    JSONArray jsonArray = jsonObject.getJSONArray("arr0");
                                    // PRECORD_ID from the first arr0 element is stored on the
                                    // bean.
                                    String ID = jsonArray.getJSONObject(0).getString("PRECORD_ID");
                                    routeBean.setPRECORD_ID(ID);
                                    long id = routeBean.getId();
                                    routeBean.setCOMMIT_STATE(1);
                                    routeBean.update(id);

                                    // The tally comes before the callback, so any batch-end work
                                    // runs first.
                                    onUploadFinished(true);
                                    if (active) {
                                        // Success uses onCommitSuccess, while the failure paths
                                        // use onUpdateSuccess.
                                        activity.onCommitSuccess("巡检任务", isLast, position);
                                    }
                                } catch (JSONException e) {
                                    // A parse error is only printed, with no tally or callback.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void serverNoData(int netCode) {
                                // A no-data reply is tallied as a failure.
                                onUploadFinished(false);
                                if (isLast) {
                                    if (active) {
                                        activity.onUpdateSuccess("巡检任务", isLast, position);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Exception e) {
                                ToastUtils.showToast(activity, "上传失败,请检查网络");
                                // A network failure is tallied and reported only for the last
                                // item.
                                onUploadFinished(false);
                                if (isLast) {
                                    if (active) {
                                        activity.onUpdateSuccess("巡检任务", isLast, position);
                                    }
                                }
                            }
                        });
                    }
                }
            });
        } else {
            // Without pictures, the route form is posted at once.
            final MultipartBody requestBody = builder.build();
            final Request request = new Request.Builder().tag(activity).url(ApiUrls.saveRoutRecordUrl).post(requestBody).addHeader("Cookie", PreferenceHelper.getString2(activity, "JSession")).build();

            requestExecutor.requestByMode(request, 0, new JsonCallback<String>() {
                @Override
                public void onSuccess(String object, Response response) {
                    parseResult(object, response);
                }

                public void parseResult(String resultJson, Response response) {
                    Log.i(INFO, "保存巡检返回数据==" + resultJson);
                    try {
                        JSONObject jsonObject = new JSONObject(resultJson);
                        JSONArray jsonArray = jsonObject.getJSONArray("arr0");
                        // The same parse and commit as the picture path, with no count decrements.
                        String ID = jsonArray.getJSONObject(0).getString("PRECORD_ID");
                        routeBean.setPRECORD_ID(ID);
                        long id = routeBean.getId();
                        routeBean.setCOMMIT_STATE(1);
                        routeBean.update(id);

                        // Tallied after the row update.
                        onUploadFinished(true);
                        if (active) {
                            activity.onCommitSuccess("巡检任务", isLast, position);
                        }
                    } catch (JSONException e) {
                        // A parse error reaches neither tally.
                        e.printStackTrace();
                    }
                }

                @Override
                public void serverNoData(int netCode) {
                    // A no-data reply counts as a failure.
                    onUploadFinished(false);
                    if (isLast) {
                        if (active) {
                            activity.onUpdateSuccess("巡检任务", isLast, position);
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    ToastUtils.showToast(activity, "上传失败,请检查网络");
                    // The failure is tallied and reported for the last item only.
                    onUploadFinished(false);
                    if (isLast) {
                        if (active) {
                            activity.onUpdateSuccess("巡检任务", isLast, position);
                        }
                    }
                }
            });
        }
    }

    /**
     * Daily meter upload without count changes. In the no-picture path a success, a no-data
     * reply and a failure are each counted toward the batch.
     */
    public void uploadDailyMeterTask(final DailyTaskSynchronizedActivity activity, final MeterCommitBean meterBean, final boolean isLast, final int position) {
        final String paramsJson = JsonUtils.toJson(meterBean);
        Log.i(INFO, "获取的json为" + paramsJson);
        final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("mobile", "android").addFormDataPart("params_json", paramsJson).addFormDataPart("multiple", "N");
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder1 = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Null or empty RECORD_PICTURES saves directly.
        String record_PICTURES = meterBean.getRECORD_PICTURES();
        if (!TextUtils.isEmpty(record_PICTURES)) {
            String[] pictures = record_PICTURES.split(",");
            for (String s : pictures) {
                File file = new File(s);
                if (!file.getName().equals("")) {
                    builder1.addFormDataPart("pictures", file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
                }
            }
            MultipartBody requestBody = builder1.build();
            Request request = new Request.Builder().url(ApiUrls.imageUploadApiUrl).post(requestBody).build();
            okhttp3.Call c = client.newCall(request);
            c.enqueue(new okhttp3.Callback() {

                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    Log.i(INFO, "图片上传失败==");
                    // A failed image post is tallied and reported for the last item.
                    onUploadFinished(false);
                    if (isLast) {
                        if (active) {
                            activity.onUpdateSuccess("抄表任务", isLast, position);
                        }
                    }
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {
                    String resultJson = response.body().string();
                    Log.e(INFO, "图片上传成功返回数据==" + resultJson);
                    // An html picture reply is tallied as a failure and the meter save is skipped.
                    if (resultJson.contains("html")) {
                        onUploadFinished(false);
                        if (isLast) {
                            if (active) {
                                activity.onUpdateSuccess("抄表任务", isLast, position);
                            }
                        }
                    } else {
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        PictureBean pictureBean = gson.fromJson(resultJson, PictureBean.class);
                        List<String> picUrls = pictureBean.getPicUrls();
                        StringBuilder pictureUrl = new StringBuilder();
                        for (int y = 0; y < picUrls.size(); y++) {
                            if (y == picUrls.size() - 1) {
                                pictureUrl.append(picUrls.get(y));
                            } else {
                                pictureUrl.append(picUrls.get(y) + ",");
                            }
                        }
                        // Joined URLs, for example "p1,p2", become picUrl on the meter form.
                        builder.addFormDataPart("picUrl", pictureUrl.toString());

                        final MultipartBody requestBody = builder.build();
                        // The meter save carries the activity tag and cookie.
                        final Request request1 = new Request.Builder().tag(activity).url(ApiUrls.saveMeterRecordUrl).post(requestBody).addHeader("Cookie", PreferenceHelper.getString2(activity, "JSession")).build();

                        requestExecutor.requestByMode(request1, 0, new JsonCallback<String>() {
                            @Override
                            public void onSuccess(String object, Response response) {
                                parseResult(object, response);
                            }

                            public void parseResult(String resultJson, Response response) {
                                Log.i(INFO, "保存抄表返回数据==" + resultJson);
                                try {
                                    JSONObject jsonObject = new JSONObject(resultJson);
                                    JSONArray jsonArray = jsonObject.getJSONArray("arr0");
                                    // MRECORD_ID from the first arr0 element; no unfinished counts
                                    // change in this method.
                                    String ID = jsonArray.getJSONObject(0).getString("MRECORD_ID");
                                    meterBean.setMRECORD_ID(ID);
                                    long id = meterBean.getId();
                                    meterBean.setCOMMIT_STATE(1);
                                    meterBean.update(id);
                                    // The success is tallied after the commit.
                                    onUploadFinished(true);
                                    if (active) {
                                        // Success reports through onCommitSuccess with the meter
                                        // label and its trailing space.
                                        activity.onCommitSuccess("抄表任务 ", isLast, position);
                                    }
                                } catch (JSONException e) {
                                    // A parse error is printed, with no tally.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void serverNoData(int netCode) {
                                // A no-data reply is tallied as a failure and reported for the
                                // last item.
                                onUploadFinished(false);
                                if (isLast) {
                                    if (active) {
                                        activity.onUpdateSuccess("抄表任务", isLast, position);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Exception e) {
                                ToastUtils.showToast(activity, "上传失败,请检查网络");
                                // A network failure is tallied and reported for the last item
                                // only.
                                onUploadFinished(false);
                                if (isLast) {
                                    if (active) {
                                        activity.onUpdateSuccess("抄表任务", isLast, position);
                                    }
                                }
                            }
                        });
                    }
                }
            });
        } else {
            // Without pictures, the meter form is posted at once.
            final MultipartBody requestBody = builder.build();
            final Request request = new Request.Builder().tag(activity).url(ApiUrls.saveMeterRecordUrl).post(requestBody).addHeader("Cookie", PreferenceHelper.getString2(activity, "JSession")).build();
            requestExecutor.requestByMode(request, 0, new JsonCallback<String>() {
                @Override
                public void onSuccess(String object, Response response) {
                    parseResult(object, response);
                }

                public void parseResult(String resultJson, Response response) {
                    Log.i(INFO, "保存抄表返回数据==" + resultJson);
                    try {
                        JSONObject jsonObject = new JSONObject(resultJson);
                        JSONArray jsonArray = jsonObject.getJSONArray("arr0");
                        // The same parse as the picture path; only the first arr0 element is read.
                        String ID = jsonArray.getJSONObject(0).getString("MRECORD_ID");
                        meterBean.setMRECORD_ID(ID);
                        long id = meterBean.getId();
                        meterBean.setCOMMIT_STATE(1);
                        meterBean.update(id);
                        // This direct save counts toward the batch, as the picture path does.
                        onUploadFinished(true);
                        if (active) {
                            activity.onCommitSuccess("抄表任务 ", isLast, position);
                        }
                    } catch (JSONException e) {
                        // A parse error is printed, with no tally or callback.
                        e.printStackTrace();
                    }
                }

                @Override
                public void serverNoData(int netCode) {
                    // A no-data reply here is tallied, but unlike the other failures it never
                    // reaches the activity, even for the last item.
                    onUploadFinished(false);
                }

                @Override
                public void onFailure(Exception e) {
                    ToastUtils.showToast(activity, "上传失败,请检查网络");
                    // A network failure is tallied and reported only for the last item.
                    onUploadFinished(false);
                    if (isLast) {
                        if (active) {
                            activity.onUpdateSuccess("抄表任务", isLast, position);
                        }
                    }
                }
            });
        }
    }

    /**
     * Daily-screen abnormal-order upload with tallying and count decrements. A save reply
     * containing html is tallied as a success and nothing else happens: the order is neither
     * linked nor deleted. Otherwise the work-order id is linked, the counts drop when the linked
     * row exists, the order is deleted, a success is tallied and onUpdateSuccess reports it.
     * Failures are tallied and reported for the last item, and parse errors are only printed.
     */
    public void uploadDailyAbnormalOrderCounted(final DailyTaskSynchronizedActivity activity, final AbnormalOrderBean abnormalBean, final boolean isLast, final int position) {
        final String paramsJson = JsonUtils.toJson(abnormalBean);
        Log.i(INFO, "获取的json为" + paramsJson);
        // Each order field becomes a separate form value, as in the other order uploads.
        final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("mobile", "android").addFormDataPart("name", abnormalBean.getOrderName())
                .addFormDataPart("address", abnormalBean.getAddress()).addFormDataPart("stationId", abnormalBean.getStationId()).addFormDataPart("createName", abnormalBean.getCreateName())
                .addFormDataPart("source", abnormalBean.getSource()).addFormDataPart("stationName", abnormalBean.getStationName()).addFormDataPart("memo", abnormalBean.getMemo())
                .addFormDataPart("deviceId", abnormalBean.getDeviceId()).addFormDataPart("multiple", "N");
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder1 = new MultipartBody.Builder().setType(MultipartBody.FORM);
        String picturePath = abnormalBean.getPicturePath();
        if (!TextUtils.isEmpty(picturePath)) {
            String[] pictures = picturePath.split(",");
            for (String s : pictures) {
                File file = new File(s);
                if (!file.getName().equals("")) {
                    builder1.addFormDataPart("pictures", file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
                }
            }
            MultipartBody requestBody = builder1.build();
            Request request = new Request.Builder().url(ApiUrls.imageUploadApiUrl).post(requestBody).build();
            okhttp3.Call c = client.newCall(request);
            c.enqueue(new okhttp3.Callback() {

                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    Log.i(INFO, "图片上传失败====");
                    // A failed image post is tallied and reported only for the last item.
                    onUploadFinished(false);
                    if (isLast) {
                        if (active) {
                            activity.onUpdateSuccess("工单保存成功", isLast, position);
                        }
                    }
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) {
                    // Stays empty if the body read throws; that case then goes through the html
                    // test below.
                    String resultJson = "";
                    try {
                        resultJson = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("ERRO=========", "异常工单图片上传成功返回数据====" + resultJson);
                    }
                    Log.i(INFO, "图片上传成功返回数据==" + resultJson);
                    // An html picture reply is tallied as a failure and reported for the last
                    // item.
                    if (resultJson.contains("html")) {
                        onUploadFinished(false);
                        if (isLast) {
                            if (active) {
                                activity.onUpdateSuccess("工单保存成功", isLast, position);
                            }
                        }
                    } else {
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        PictureBean pictureBean = gson.fromJson(resultJson, PictureBean.class);
                        List<String> picUrls = pictureBean.getPicUrls();
                        StringBuilder pictureUrl = new StringBuilder();
                        for (int y = 0; y < picUrls.size(); y++) {
                            if (y == picUrls.size() - 1) {
                                pictureUrl.append(picUrls.get(y));
                            } else {
                                pictureUrl.append(picUrls.get(y) + ",");
                            }
                        }
                        // Joined URLs fill picUrl on the order form.
                        builder.addFormDataPart("picUrl", pictureUrl.toString());

                        final MultipartBody requestBody = builder.build();
                        // The order save carries the activity tag and cookie.
                        final Request request1 = new Request.Builder().tag(activity).url(ApiUrls.saveRoutOrderUrl).post(requestBody).addHeader("Cookie", PreferenceHelper.getString2(activity, "JSession")).build();

                        requestExecutor.requestByMode(request1, 0, new JsonCallback<String>() {
                            @Override
                            public void onSuccess(String object, Response response) {
                                parseResult(object, response);
                            }

                            public void parseResult(String resultJson, Response response) {
                                Log.i(INFO, "保存工单返回数据" + resultJson);
                                // An html save reply only tallies a success; the order stays
                                // stored and unlinked, and no callback is sent.
                                if (resultJson.contains("html")) {
                                    onUploadFinished(true);
                                } else {
                                    try {
                                        JSONObject jsonObject = new JSONObject(resultJson);
                                        JSONArray jsonArray = jsonObject.getJSONArray("arr0");
                                        // workorder_id from the first arr0 element is the id
                                        // copied below.
                                        String ID = jsonArray.getJSONObject(0).getString("workorder_id");
                                        String taskId = abnormalBean.getTaskId();
                                        String deviceId = abnormalBean.getDeviceId();
                                        String standardId = abnormalBean.getStandardId();
                                        // Source "1" picks the route table, and every other value
                                        // picks the meter table.
                                        if ("1".equals(abnormalBean.getSource())) {
                                            RouteTaskCommitBean findFirst = DataSupport.where("RTASK_ID =? and PRECORD_FACTITY=? and STANDARD_ID =?", taskId, deviceId, standardId).findFirst(RouteTaskCommitBean.class);
                                            if (findFirst != null) {
                                                findFirst.setPRECORD_WORKORDER_ID(ID);
                                                findFirst.update(findFirst.getId());

                                                String taskId1 = abnormalBean.getTaskId();
                                                // Task and device counts drop only when the route
                                                // row was found.
                                                decrementTaskUnfinished(taskId1);
                                                decrementDeviceUnfinished(taskId1 + deviceId);
                                            }
                                        } else {
                                            MeterCommitBean findFirst = DataSupport.where("MTASK_ID =? and DEVICE_ID=? and RULE_ID =?", taskId, deviceId, standardId).findFirst(MeterCommitBean.class);
                                            if (findFirst != null) {
                                                findFirst.setMRECORD_WORKORDER_ID(ID);
                                                findFirst.update(findFirst.getId());

                                                String taskId1 = abnormalBean.getTaskId();
                                                // The same decrement for a found meter row, keyed by
                                                // task id followed by device id.
                                                decrementTaskUnfinished(taskId1);
                                                decrementDeviceUnfinished(taskId1 + deviceId);
                                            }
                                        }
                                        // The order is deleted whether or not a row matched.
                                        abnormalBean.delete();
                                        // The tally comes after deletion and before the callback.
                                        onUploadFinished(true);
                                        if (active) {
                                            activity.onUpdateSuccess("工单保存成功", isLast, position);
                                        }
                                    } catch (JSONException e) {
                                        // A parse error is printed; the order stays stored and
                                        // untallied.
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void serverNoData(int netCode) {
                                // A no-data reply is tallied as a failure.
                                onUploadFinished(false);
                                if (isLast) {
                                    if (active) {
                                        activity.onUpdateSuccess("工单保存成功", isLast, position);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Exception e) {
                                ToastUtils.showToast(activity, "上传失败,请检查网络");
                                // A network failure is tallied and reported for the last item
                                // only.
                                onUploadFinished(false);
                                if (isLast) {
                                    if (active) {
                                        activity.onUpdateSuccess("工单保存成功", isLast, position);
                                    }
                                }
                            }
                        });
                    }
                }
            });
        } else {
            // Without pictures, the order form is posted at once.
            final MultipartBody requestBody = builder.build();
            final Request request = new Request.Builder().tag(activity).url(ApiUrls.saveRoutOrderUrl).post(requestBody).addHeader("Cookie", PreferenceHelper.getString2(activity, "JSession")).build();
            requestExecutor.requestByMode(request, 0, new JsonCallback<String>() {
                @Override
                public void onSuccess(String object, Response response) {
                    parseResult(object, response);
                }

                public void parseResult(String resultJson, Response response) {
                    Log.i(INFO, "保存工单返回数据" + resultJson);
                    // The same html rule as the picture path: a success tally and nothing more.
                    if (resultJson.contains("html")) {
                        onUploadFinished(true);
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(resultJson);
                            JSONArray jsonArray = jsonObject.getJSONArray("arr0");
                            String ID = jsonArray.getJSONObject(0).getString("workorder_id");
                            String taskId = abnormalBean.getTaskId();
                            String deviceId = abnormalBean.getDeviceId();
                            String standardId = abnormalBean.getStandardId();
                            if ("1".equals(abnormalBean.getSource())) {
                                RouteTaskCommitBean findFirst = DataSupport.where("RTASK_ID =? and PRECORD_FACTITY=? and STANDARD_ID =?", taskId, deviceId, standardId).findFirst(RouteTaskCommitBean.class);
                                if (findFirst != null) {
                                    findFirst.setPRECORD_WORKORDER_ID(ID);
                                    findFirst.update(findFirst.getId());

                                    String taskId1 = abnormalBean.getTaskId();
                                    // Counts drop only for a linked route row.
                                    decrementTaskUnfinished(taskId1);
                                    decrementDeviceUnfinished(taskId1 + deviceId);
                                }
                            } else {
                                MeterCommitBean findFirst = DataSupport.where("MTASK_ID =? and DEVICE_ID=? and RULE_ID =?", taskId, deviceId, standardId).findFirst(MeterCommitBean.class);
                                if (findFirst != null) {
                                    findFirst.setMRECORD_WORKORDER_ID(ID);
                                    findFirst.update(findFirst.getId());

                                    String taskId1 = abnormalBean.getTaskId();
                                    // Counts drop only for a linked meter row.
                                    decrementTaskUnfinished(taskId1);
                                    decrementDeviceUnfinished(taskId1 + deviceId);
                                }
                            }
                            // Deletion happens after the link attempt.
                            abnormalBean.delete();
                            onUploadFinished(true);
                            if (active) {
                                activity.onUpdateSuccess("工单保存成功", isLast, position);
                            }
                        } catch (JSONException e) {
                            // A parse error leaves the order stored.
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void serverNoData(int netCode) {
                    // A no-data reply counts as a failure.
                    onUploadFinished(false);
                    if (isLast) {
                        if (active) {
                            activity.onUpdateSuccess("工单保存成功", isLast, position);
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    ToastUtils.showToast(activity, "上传失败,请检查网络");
                    // The failure is tallied and reported only for the last item.
                    onUploadFinished(false);
                    if (isLast) {
                        if (active) {
                            activity.onUpdateSuccess("工单保存成功", isLast, position);
                        }
                    }
                }
            });
        }
    }

    /**
     * Route upload that reports to a caller-supplied Handler as what=3 messages instead of to an
     * activity, using the stored context for the tag, cookie and toasts. A parsed save commits the
     * row and messages the handler for every item. Image and network failures message it only for
     * the last item, after zeroing failCount. No unfinished counts change, and only an html
     * picture reply reaches onUploadFinished, which uses the handler field rather than this
     * parameter.
     */
    public void uploadRouteTaskToHandler(final Handler handler, final RouteTaskCommitBean routeBean, final boolean isLast, final int position) {
        final String paramsJson = JsonUtils.toJson(routeBean);
        Log.i(INFO, "获取的json为" + paramsJson);
        final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("mobile", "android").addFormDataPart("params_json", paramsJson).addFormDataPart("multiple", "N");
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder1 = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Null or empty paths skip the image post.
        String recordImages = routeBean.getRecordImages();
        if (!TextUtils.isEmpty(recordImages)) {
            String[] pictures = recordImages.split(",");
            for (String s : pictures) {
                File file = new File(s);
                if (!file.getName().equals("")) {
                    builder1.addFormDataPart("pictures", file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
                }
            }
            MultipartBody requestBody = builder1.build();
            Request request = new Request.Builder().url(ApiUrls.imageUploadApiUrl).post(requestBody).build();
            okhttp3.Call c = client.newCall(request);
            c.enqueue(new okhttp3.Callback() {

                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    Log.i(INFO, "手动提交巡检图片，上传失败====");
                    // Only the last item reacts to a failed image post; earlier items fail
                    // silently.
                    if (isLast) {
                        // failCount is zeroed before the final message, so the static tally shows
                        // no failures after this.
                        failCount = 0;
                        sendHandlerMessage(handler, isLast, position);
                    }
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {
                    String resultJson = response.body().string();
                    Log.e(INFO, "图片上传成功返回数据====" + resultJson);
                    if (resultJson.contains("html")) {
                        // The html picture reply is tallied through onUploadFinished, whose
                        // messages go to the handler field, not to this parameter.
                        onUploadFinished(false);
                    } else {
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        PictureBean pictureBean = gson.fromJson(resultJson, PictureBean.class);
                        List<String> picUrls = pictureBean.getPicUrls();
                        StringBuilder pictureUrl = new StringBuilder();
                        for (int y = 0; y < picUrls.size(); y++) {
                            if (y == picUrls.size() - 1) {
                                pictureUrl.append(picUrls.get(y));
                            } else {
                                pictureUrl.append(picUrls.get(y) + ",");
                            }
                        }
                        // Joined URLs fill picUrl on the route form.
                        builder.addFormDataPart("picUrl", pictureUrl.toString());

                        final MultipartBody requestBody = builder.build();
                        // Tag and cookie come from the stored context, since no activity is passed
                        // in.
                        final Request request1 = new Request.Builder().tag(context).url(ApiUrls.saveRoutRecordUrl).post(requestBody).addHeader("Cookie", PreferenceHelper.getString2(context, "JSession")).build();

                        requestExecutor.requestByMode(request1, 0, new JsonCallback<String>() {
                            @Override
                            public void onSuccess(String object, Response response) {
                                parseResult(object, response);
                            }

                            public void parseResult(String resultJson, Response response) {
                                Log.i(INFO, "保存巡检返回数据====" + resultJson);
                                try {
                                    JSONObject jsonObject = new JSONObject(resultJson);
                                    JSONArray jsonArray = jsonObject.getJSONArray("arr0");
                                    // PRECORD_ID from the first arr0 element.
                                    String ID = jsonArray.getJSONObject(0).getString("PRECORD_ID");
                                    routeBean.setPRECORD_ID(ID);
                                    long id = routeBean.getId();
                                    routeBean.setCOMMIT_STATE(1);
                                    routeBean.update(id);
                                    // A message is sent for every parsed save, carrying isLast and
                                    // position.
                                    sendHandlerMessage(handler, isLast, position);
                                } catch (JSONException e) {
                                    // A parse error is printed and sends no message.
                                    e.printStackTrace();
                                }
                            }

                            // Empty: a no-data reply sends no message.
                            @Override
                            public void serverNoData(int netCode) {
                            }

                            @Override
                            public void onFailure(Exception e) {
                                // The toast uses the stored context; the last item also zeroes
                                // failCount and sends its message.
                                ToastUtils.showToast(context, "上传失败,请检查网络");
                                if (isLast) {
                                    failCount = 0;
                                    sendHandlerMessage(handler, isLast, position);
                                }
                            }
                        });
                    }
                }
            });
        } else {
            // Without pictures, the route form is posted at once.
            final MultipartBody requestBody = builder.build();
            // Tag and cookie from the stored context.
            final Request request = new Request.Builder().tag(context).url(ApiUrls.saveRoutRecordUrl).post(requestBody).addHeader("Cookie", PreferenceHelper.getString2(context, "JSession")).build();

            requestExecutor.requestByMode(request, 0, new JsonCallback<String>() {
                @Override
                public void onSuccess(String object, Response response) {
                    parseResult(object, response);
                }

                public void parseResult(String resultJson, Response response) {
                    Log.e(INFO, "保存巡检返回数据====" + resultJson);
                    try {
                        JSONObject jsonObject = new JSONObject(resultJson);
                        JSONArray jsonArray = jsonObject.getJSONArray("arr0");
                        String ID = jsonArray.getJSONObject(0).getString("PRECORD_ID");
                        routeBean.setPRECORD_ID(ID);
                        long id = routeBean.getId();
                        routeBean.setCOMMIT_STATE(1);
                        routeBean.update(id);

                        // Every parsed save sends a message, not only the last one.
                        sendHandlerMessage(handler, isLast, position);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Empty: a no-data reply is dropped.
                @Override
                public void serverNoData(int netCode) {
                }

                @Override
                public void onFailure(Exception e) {
                    ToastUtils.showToast(context, "上传失败,请检查网络");
                    if (isLast) {
                        // On the last item the failure tally is zeroed before the message is sent.
                        failCount = 0;
                        sendHandlerMessage(handler, isLast, position);
                    }
                }
            });
        }
    }

    /**
     * Sends what=3 with obj holding isLast as a Boolean and arg1 holding the position; for
     * example, the last item at position 7 sends obj true and arg1 7. Nothing is sent while active
     * is false. A new Message is allocated each time, and handler has to be non-null.
     */
    private void sendHandlerMessage(Handler handler, boolean isLast, int position) {
        if (active) {
            Message message = new Message();
            message.obj = isLast;
            message.what = 3;
            message.arg1 = position;
            handler.sendMessage(message);
        }
    }

    /**
     * Meter twin of uploadRouteTaskToHandler. The handler parameter is not declared final but is
     * captured by the callbacks, which works because it is never reassigned. A parsed save commits
     * the row and messages the handler for every item; image and network failures message it only
     * for the last item, after zeroing failCount.
     */
    public void uploadMeterTaskToHandler(Handler handler, final MeterCommitBean meterBean, final boolean isLast, final int position) {
        final String paramsJson = JsonUtils.toJson(meterBean);
        Log.i(INFO, "获取的json为" + paramsJson);
        final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("mobile", "android").addFormDataPart("params_json", paramsJson).addFormDataPart("multiple", "N");
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder1 = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Null or empty RECORD_PICTURES posts the meter save directly.
        String record_PICTURES = meterBean.getRECORD_PICTURES();
        if (!TextUtils.isEmpty(record_PICTURES)) {
            String[] pictures = record_PICTURES.split(",");
            for (String s : pictures) {
                File file = new File(s);
                if (!file.getName().equals("")) {
                    builder1.addFormDataPart("pictures", file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
                }
            }
            MultipartBody requestBody = builder1.build();
            Request request = new Request.Builder().url(ApiUrls.imageUploadApiUrl).post(requestBody).build();
            okhttp3.Call c = client.newCall(request);
            c.enqueue(new okhttp3.Callback() {

                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    Log.i(INFO, "手动提交抄表图片，上传失败==");
                    // Only the last item reacts to a failed image post.
                    if (isLast) {
                        failCount = 0;
                        sendHandlerMessage(handler, isLast, position);
                    }
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {
                    String resultJson = response.body().string();
                    Log.e(INFO, "图片上传成功返回数据====" + resultJson);
                    // An html picture reply is tallied as a failure through onUploadFinished and
                    // sends no what=3 message.
                    if (resultJson.contains("html")) {
                        onUploadFinished(false);
                    } else {
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        PictureBean pictureBean = gson.fromJson(resultJson, PictureBean.class);
                        List<String> picUrls = pictureBean.getPicUrls();
                        StringBuilder pictureUrl = new StringBuilder();
                        for (int y = 0; y < picUrls.size(); y++) {
                            if (y == picUrls.size() - 1) {
                                pictureUrl.append(picUrls.get(y));
                            } else {
                                pictureUrl.append(picUrls.get(y) + ",");
                            }
                        }
                        // Joined URLs become picUrl on the meter form.
                        builder.addFormDataPart("picUrl", pictureUrl.toString());

                        final MultipartBody requestBody = builder.build();
                        // Tag and cookie from the stored context.
                        final Request request1 = new Request.Builder().tag(context).url(ApiUrls.saveMeterRecordUrl).post(requestBody).addHeader("Cookie", PreferenceHelper.getString2(context, "JSession")).build();

                        requestExecutor.requestByMode(request1, 0, new JsonCallback<String>() {
                            @Override
                            public void onSuccess(String object, Response response) {
                                parseResult(object, response);
                            }

                            public void parseResult(String resultJson, Response response) {
                                Log.i(INFO, "保存抄表返回数据====" + resultJson);
                                try {
                                    JSONObject jsonObject = new JSONObject(resultJson);
                                    JSONArray jsonArray = jsonObject.getJSONArray("arr0");
                                    // MRECORD_ID from the first arr0 element is stored before the
                                    // commit.
                                    String ID = jsonArray.getJSONObject(0).getString("MRECORD_ID");
                                    meterBean.setMRECORD_ID(ID);
                                    long id = meterBean.getId();
                                    meterBean.setCOMMIT_STATE(1);
                                    meterBean.update(id);
                                    // A message is sent for every parsed save.
                                    sendHandlerMessage(handler, isLast, position);
                                } catch (JSONException e) {
                                    // A parse error sends no message.
                                    e.printStackTrace();
                                }
                            }

                            // Empty: a no-data reply is dropped.
                            @Override
                            public void serverNoData(int netCode) {
                            }

                            @Override
                            public void onFailure(Exception e) {
                                ToastUtils.showToast(context, "上传失败,请检查网络");
                                if (isLast) {
                                    // The failure tally is zeroed before the last item's message.
                                    failCount = 0;
                                    sendHandlerMessage(handler, isLast, position);
                                }
                            }
                        });
                    }
                }
            });
        } else {
            // Without pictures, the meter form is posted at once.
            final MultipartBody requestBody = builder.build();
            final Request request = new Request.Builder().tag(context).url(ApiUrls.saveMeterRecordUrl).post(requestBody).addHeader("Cookie", PreferenceHelper.getString2(context, "JSession")).build();
            requestExecutor.requestByMode(request, 0, new JsonCallback<String>() {
                @Override
                public void onSuccess(String object, Response response) {
                    parseResult(object, response);
                }

                public void parseResult(String resultJson, Response response) {
                    Log.i(INFO, "保存抄表返回数据====" + resultJson);
                    try {
                        JSONObject jsonObject = new JSONObject(resultJson);
                        JSONArray jsonArray = jsonObject.getJSONArray("arr0");
                        // The same parse and commit as the picture path.
                        String ID = jsonArray.getJSONObject(0).getString("MRECORD_ID");
                        meterBean.setMRECORD_ID(ID);
                        long id = meterBean.getId();
                        meterBean.setCOMMIT_STATE(1);
                        meterBean.update(id);
                        // A message is sent whether or not this is the last item.
                        sendHandlerMessage(handler, isLast, position);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Empty: a no-data reply sends nothing.
                @Override
                public void serverNoData(int netCode) {
                }

                @Override
                public void onFailure(Exception e) {
                    ToastUtils.showToast(context, "上传失败,请检查网络");
                    if (isLast) {
                        // The last failed item zeroes failCount and then sends its message.
                        failCount = 0;
                        sendHandlerMessage(handler, isLast, position);
                    }
                }
            });
        }
    }

    /**
     * Abnormal-order upload that reports to a caller-supplied Handler. A parsed save links
     * workorder_id to the matching route or meter row, deletes the order and messages the handler
     * for every item; no unfinished counts change. Image and network failures message it only for
     * the last item, after zeroing failCount, and an html picture reply is tallied as a failure.
     */
    public void uploadAbnormalOrderToHandler(final Handler handler, final AbnormalOrderBean abnormalBean, final boolean isLast, final int position) {
        final String paramsJson = JsonUtils.toJson(abnormalBean);
        Log.i(INFO, "获取的json为" + paramsJson);
        // Each order field becomes a separate form value, with mobile and multiple added.
        final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("mobile", "android").addFormDataPart("name", abnormalBean.getOrderName())
                .addFormDataPart("address", abnormalBean.getAddress()).addFormDataPart("stationId", abnormalBean.getStationId()).addFormDataPart("createName", abnormalBean.getCreateName())
                .addFormDataPart("source", abnormalBean.getSource()).addFormDataPart("stationName", abnormalBean.getStationName()).addFormDataPart("memo", abnormalBean.getMemo())
                .addFormDataPart("deviceId", abnormalBean.getDeviceId()).addFormDataPart("multiple", "N");
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder1 = new MultipartBody.Builder().setType(MultipartBody.FORM);
        String picturePath = abnormalBean.getPicturePath();
        if (!TextUtils.isEmpty(picturePath)) {
            String[] pictures = picturePath.split(",");
            for (String s : pictures) {
                File file = new File(s);
                if (!file.getName().equals("")) {
                    builder1.addFormDataPart("pictures", file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
                }
            }
            MultipartBody requestBody = builder1.build();
            Request request = new Request.Builder().url(ApiUrls.imageUploadApiUrl).post(requestBody).build();
            okhttp3.Call c = client.newCall(request);
            c.enqueue(new okhttp3.Callback() {

                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    Log.i(INFO, "图片上传失败====");
                    // Only the last item reacts to a failed image post, zeroing the failure tally
                    // first.
                    if (isLast) {
                        failCount = 0;
                        sendHandlerMessage(handler, isLast, position);
                    }
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {
                    String resultJson = response.body().string();
                    Log.e(INFO, "图片上传成功返回数据==" + resultJson);
                    // An html picture reply goes to onUploadFinished as a failure and sends no
                    // what=3 message.
                    if (resultJson.contains("html")) {
                        onUploadFinished(false);
                    } else {
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        PictureBean pictureBean = gson.fromJson(resultJson, PictureBean.class);
                        List<String> picUrls = pictureBean.getPicUrls();
                        StringBuilder pictureUrl = new StringBuilder();
                        for (int y = 0; y < picUrls.size(); y++) {
                            if (y == picUrls.size() - 1) {
                                pictureUrl.append(picUrls.get(y));
                            } else {
                                pictureUrl.append(picUrls.get(y) + ",");
                            }
                        }
                        // Joined URLs fill picUrl on the order form.
                        builder.addFormDataPart("picUrl", pictureUrl.toString());

                        final MultipartBody requestBody = builder.build();
                        // Tag and cookie come from the stored context.
                        final Request request1 = new Request.Builder().tag(context).url(ApiUrls.saveRoutOrderUrl).post(requestBody).addHeader("Cookie", PreferenceHelper.getString2(context, "JSession")).build();

                        requestExecutor.requestByMode(request1, 0, new JsonCallback<String>() {
                            @Override
                            public void onSuccess(String object, Response response) {
                                parseResult(object, response);
                            }

                            public void parseResult(String resultJson, Response response) {
                                Log.i(INFO, "保存工单返回数据" + resultJson);
                                try {
                                    JSONObject jsonObject = new JSONObject(resultJson);
                                    JSONArray jsonArray = jsonObject.getJSONArray("arr0");
                                    // workorder_id from the first arr0 element is the id linked
                                    // below.
                                    String ID = jsonArray.getJSONObject(0).getString("workorder_id");
                                    String taskId = abnormalBean.getTaskId();
                                    String deviceId = abnormalBean.getDeviceId();
                                    String standardId = abnormalBean.getStandardId();
                                    // Source "1" links to a route row, and anything else links to
                                    // a meter row matched on RULE_ID.
                                    if ("1".equals(abnormalBean.getSource())) {
                                        RouteTaskCommitBean findFirst = DataSupport.where("RTASK_ID =? and PRECORD_FACTITY=? and STANDARD_ID =?", taskId, deviceId, standardId).findFirst(RouteTaskCommitBean.class);
                                        if (findFirst != null) {
                                            findFirst.setPRECORD_WORKORDER_ID(ID);
                                            findFirst.update(findFirst.getId());
                                        }
                                    } else {
                                        MeterCommitBean findFirst = DataSupport.where("MTASK_ID =? and DEVICE_ID=? and RULE_ID =?", taskId, deviceId, standardId).findFirst(MeterCommitBean.class);
                                        if (findFirst != null) {
                                            findFirst.setMRECORD_WORKORDER_ID(ID);
                                            findFirst.update(findFirst.getId());
                                        }
                                    }
                                    // The order is deleted after the link attempt, whether or not
                                    // a row matched.
                                    abnormalBean.delete();
                                    // A message is sent for every parsed save.
                                    sendHandlerMessage(handler, isLast, position);
                                } catch (JSONException e) {
                                    // A parse error leaves the order stored and sends no message.
                                    e.printStackTrace();
                                }
                            }

                            // Empty: a no-data reply sends nothing.
                            @Override
                            public void serverNoData(int netCode) {

                            }

                            @Override
                            public void onFailure(Exception e) {
                                ToastUtils.showToast(context, "上传失败,请检查网络");
                                if (isLast) {
                                    // The last failed item zeroes failCount before its message.
                                    failCount = 0;
                                    sendHandlerMessage(handler, isLast, position);
                                }
                            }
                        });
                    }
                }
            });
        } else {
            // Without pictures, the order form is posted at once.
            final MultipartBody requestBody = builder.build();
            final Request request = new Request.Builder().tag(context).url(ApiUrls.saveRoutOrderUrl).post(requestBody).addHeader("Cookie", PreferenceHelper.getString2(context, "JSession")).build();
            requestExecutor.requestByMode(request, 0, new JsonCallback<String>() {
                @Override
                public void onSuccess(String object, Response response) {
                    parseResult(object, response);
                }

                public void parseResult(String resultJson, Response response) {
                    Log.i(INFO, "保存工单返回数据" + resultJson);
                    try {
                        JSONObject jsonObject = new JSONObject(resultJson);
                        JSONArray jsonArray = jsonObject.getJSONArray("arr0");
                        String ID = jsonArray.getJSONObject(0).getString("workorder_id");
                        String taskId = abnormalBean.getTaskId();
                        String deviceId = abnormalBean.getDeviceId();
                        String standardId = abnormalBean.getStandardId();
                        // The same source rule picks the table to link.
                        if ("1".equals(abnormalBean.getSource())) {
                            RouteTaskCommitBean findFirst = DataSupport.where("RTASK_ID =? and PRECORD_FACTITY=? and STANDARD_ID =?", taskId, deviceId, standardId).findFirst(RouteTaskCommitBean.class);
                            if (findFirst != null) {
                                findFirst.setPRECORD_WORKORDER_ID(ID);
                                findFirst.update(findFirst.getId());
                            }
                        } else {
                            MeterCommitBean findFirst = DataSupport.where("MTASK_ID =? and DEVICE_ID=? and RULE_ID =?", taskId, deviceId, standardId).findFirst(MeterCommitBean.class);
                            if (findFirst != null) {
                                findFirst.setMRECORD_WORKORDER_ID(ID);
                                findFirst.update(findFirst.getId());
                            }
                        }
                        // Deletion follows the link attempt in every parsed case.
                        abnormalBean.delete();
                        // Messages the handler for every parsed save, last or not.
                        sendHandlerMessage(handler, isLast, position);
                    } catch (JSONException e) {
                        // A parse error is printed only.
                        e.printStackTrace();
                    }
                }

                // Empty: a no-data reply is dropped.
                @Override
                public void serverNoData(int netCode) {
                }

                @Override
                public void onFailure(Exception e) {
                    ToastUtils.showToast(context, "上传失败,请检查网络");
                    if (isLast) {
                        // On the last item the failure tally is zeroed and the message is sent.
                        failCount = 0;
                        sendHandlerMessage(handler, isLast, position);
                    }
                }
            });
        }
    }
}
