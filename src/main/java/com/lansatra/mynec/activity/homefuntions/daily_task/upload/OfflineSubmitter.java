/*
 * Uploads offline inspection, meter, abnormal work-order and maintenance records to the server,
 * then reports task and device progress and uploads stored QR-code photos. uploadAll loads the
 * pending rows from the LitePal database and sends the first one through commitNextPending. Each
 * commit method first posts the record's images and then saves the record with the returned
 * picture URLs; without images it saves directly. A callback for a record sent with commitWithLoop
 * sets commitStage and calls resumeCommitStage, which reloads one list and sends every pending
 * record again without the loop flag. Record results are counted in onCommitResult, whose static
 * counters decide when the batch ends, whether a Handler is told, whether a retry runs after 30
 * seconds, and whether the progress reports are sent.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.upload;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceCommitBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceStandardBean;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.image.ImageUtils;
import com.lansatra.mynec.javaBean.AbnormalOrderBean;
import com.lansatra.mynec.javaBean.MeterCommitBean;
import com.lansatra.mynec.javaBean.MeterRuleChildBean;
import com.lansatra.mynec.javaBean.PictureBean;
import com.lansatra.mynec.javaBean.RouteStandardsChildBean;
import com.lansatra.mynec.javaBean.RouteTaskCommitBean;
import com.lansatra.mynec.javaBean.UpdateServerStaticBean;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.network.JsonCallback;
import com.lansatra.mynec.network.JsonUtils;
import com.lansatra.mynec.sql.DeviceCountBean;
import com.lansatra.mynec.sql.PhotoWallBean;
import com.lansatra.mynec.sql.TaskCountBean;
import com.lansatra.mynec.utils.LogUtils;
import com.lansatra.mynec.utils.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 批量提交离线记录
 */
public class OfflineSubmitter {

    /**
     * Pending inspection records, meaning rows whose COMMIT_STATE is not 1. They are loaded in
     * uploadAll and reloaded by resumeCommitStage when commitStage is 1. The meter and maintenance
     * lists follow the same scheme for stages 2 and 4, and abnormal orders use stage 3.
     */
    private List<RouteTaskCommitBean> routeTaskCommits;
    private List<MeterCommitBean> meterCommits;// 定义本地数组存储所有数据。
    /**
     * Abnormal work orders have no commit state, so every stored row counts as pending. A row
     * leaves this list only when it is deleted after a save.
     */
    private List<AbnormalOrderBean> abnormalOrders;// 定义本地数组存储所有数据。
    /**
     * Pending maintenance records. Their state column is COMMMIT_STATE, matching the bean's
     * setCOMMMIT_STATE setter, not COMMIT_STATE as on the inspection and meter beans.
     */
    private List<MaintenanceCommitBean> maintenanceCommits;
    /**
     * The three statistics lists for inspection, meter and maintenance are rebuilt by
     * buildStaticLists on each run that has pending records. Each list holds one entry per task
     * and device pair, carrying standard and commit row counts.
     */
    private List<UpdateServerStaticBean> routeStaticList;
    private List<UpdateServerStaticBean> meterStaticList;
    private List<UpdateServerStaticBean> maintenanceStaticList;
    /**
     * Selects which list resumeCommitStage reloads: 1 for inspection, 2 for meter, 3 for abnormal
     * orders and 4 for maintenance. A looping callback sets it just before calling
     * resumeCommitStage. The value stays from run to run, and 0 reloads nothing.
     */
    private int commitStage = 0;
    /**
     * These are static, so other classes and the delayed retry can read them. uploadAll resets
     * them and onCommitResult increments them. Looping failure paths set failCount back to 0
     * before resending, so it holds the failures counted since the last reset, not since the run
     * began.
     */
    public static int failCount = 0;
    public static int successCount = 0;
    /**
     * True while a batch with pending records is in flight. uploadAll returns at once while it is
     * set. onCommitResult clears it on the call where success plus failure equals totalCount.
     */
    public static boolean uploading = false;
    /**
     * Number of pending records found by the last accepted uploadAll. The batch counts as complete
     * only on the result that makes successCount + failCount equal to it exactly.
     */
    public int totalCount;
    /**
     * Optional receiver of progress messages. what 3 carries the running successCount after each
     * success, and what 4 carries the failCount when the batch completes. When it is set, it also
     * runs the 30 second retry.
     */
    private Handler callbackHandler;
    /**
     * Runs the delayed retry when no callbackHandler is set, so that retry runs on the main
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Default-configured client for the two GET reports, device progress and task finish.
     */
    private OkHttpClient httpClient;
    /**
     * Client with 20 second timeouts, built in the constructor. Every save-record POST in this
     * class goes through its requestByMode.
     */
    private HttpUtils asyncClient;
    private Context context;
    /**
     * Count of save replies that were parsed into a server record id. uploadAll resets it and
     * markOneCompleted advances it.
     */
    private int completedCount;
    /**
     * Holds the flag from the last uploadAll call. It is set even when that call returns early
     * because an upload is already running.
     */
    private boolean manualUpload;

    /**
     * Reflects the last accepted uploadAll. It is not reset when a batch ends, so it can be read
     * after completion.
     */
    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Returns the static counter, so every caller sees the same value. Each uploadAll call that is
     * not rejected as busy resets it.
     */
    public int getSuccessCount() {
        return successCount;
    }

    public int getFailCount() {
        return failCount;
    }

    /**
     * Set this before uploadAll to receive the what 3 and what 4 messages. Without a handler,
     * progress appears only in the log and retries are posted on mainHandler.
     */
    public void setCallbackHandler(Handler callbackHandler) {
        this.callbackHandler = callbackHandler;
    }

    /**
     * Private, so callers go through getInstance. The context is kept for session cookies, request
     * tags and network checks.
     */
    private OfflineSubmitter(Context context) {
        this.context = context;
        this.httpClient = new OkHttpClient();
        // These 20 second timeouts apply to the save-record requests. Image uploads use separate
        // clients with 100 second timeouts, built for each call.
        this.asyncClient = HttpUtils.HttpUtilsBuilder.getInstance(context)
                .setConnectTimeout(20000L)
                .setWriteTimeout(20000L)
                .setReadTimeout(20000L)
                .buildNew();
    }

    /**
     * The single shared instance, created lazily by getInstance.
     */
    private static OfflineSubmitter instance;

    /**
     * 获取实例
     *
     * @param context 上下文对象
     * @return 单例的OfflineSubmitter实例
     */

    public static OfflineSubmitter getInstance(Context context) {
        // Only the context from the first call is stored. Later calls return the same object
        // whatever context they pass.
        if (instance == null) {
            instance = new OfflineSubmitter(context);
        }
        return instance;
    }

    /**
     * 提交所有未上传的记录
     */
    public void uploadAll(boolean isManualUpload) {
        // Stored before the busy check, so a call rejected on the next line still overwrites the
        // flag.
        manualUpload = isManualUpload;
        // A second call while a batch runs does nothing further: no counters are reset, no task
        // reports are retried and no photos are sent.
        if (uploading == true) {
            return;
        }
        // Counters restart for every accepted call, even when nothing turns out to be pending.
        completedCount = 0;
        failCount = 0;
        successCount = 0;
        //1.首先上传当前本地有未提交记录的任务-----记录
        routeTaskCommits = DataSupport.where("COMMIT_STATE != 1").find(RouteTaskCommitBean.class);
        meterCommits = DataSupport.where("COMMIT_STATE != 1").find(MeterCommitBean.class);
        // Saved abnormal orders are deleted, so findAll returns the ones still stored.
        abnormalOrders = DataSupport.findAll(AbnormalOrderBean.class);
        maintenanceCommits = DataSupport.where("COMMMIT_STATE != 1").find(MaintenanceCommitBean.class);
        // Example: 3 inspection, 1 meter, 0 abnormal and 2 maintenance rows give totalCount 6, and
        // the batch ends on the call that brings the counted results to six.
        totalCount = routeTaskCommits.size() + meterCommits.size() + abnormalOrders.size() + maintenanceCommits.size();
        /**
         * 每次提交动作先遍历已经完成但完成状态提交失败的任务，重新提交
         */
        List<TaskCountBean> taskCountBeans = DataSupport.findAll(TaskCountBean.class);
        // Runs on every accepted call, even when no record is pending. A task qualifies when all
        // its records are done, it has not been reported, and its last report failed; its finish
        // report is then sent again.
        for (int i = 0; i < taskCountBeans.size(); i++) {
            TaskCountBean bean = taskCountBeans.get(i);
            int UN_FINISH_COUNT = bean.getUnfinishCount();
            boolean hasCommit = bean.isHasCommit();
            boolean isCommitFail = bean.isCommitFail();
            // All three conditions must hold. A task whose report never failed waits instead for
            // the end of a batch with no failures in onCommitResult.
            if (UN_FINISH_COUNT <= 0 && hasCommit == false && isCommitFail) {
                int taskType = bean.getType();
                String task_type = taskType + "";
                reportTaskFinished(bean, task_type);
            }
        }
        //1.首先上传当前本地有未提交记录的任务-----记录
        if (totalCount > 0) {
            // Set only when something is pending. With totalCount 0 no result is ever counted
            // here, so onCommitResult never reaches its end-of-batch reports in this call.
            uploading = true;
            Log.i("info", "需要提交的记录数====" + totalCount);
            // The statistics lists are built from the snapshot loaded above, before any record
            // changes state.
            buildStaticLists();
            // Sends one record. The remaining records are sent from that record's callback through
            // resumeCommitStage.
            commitNextPending();
        }

        // Photo uploads run alongside the record batch whether or not any record is pending. They
        // are not part of totalCount or the counters.
        List<PhotoWallBean> allData = DataSupport.findAll(PhotoWallBean.class);
        if (allData != null && allData.size() > 0) {
            uploadPhotoWalls(allData);
        }
    }

    /**
     * 巡检，设备，任务 统计上传数据条件筛选录入
     */
    private void buildStaticLists() {
        // The lists are created fresh, so no entry from an earlier run remains.
        routeStaticList = new ArrayList<>();//巡检
        meterStaticList = new ArrayList<>();//抄表
        maintenanceStaticList = new ArrayList<>();//维保

        // Inspection records are keyed on RTASK_ID as the task id and PRECORD_FACTITY as the
        // device id.
        for (RouteTaskCommitBean bean : routeTaskCommits) {
            UpdateServerStaticBean updateServerBean = new UpdateServerStaticBean();
            Log.i("static", "所有要更新的任务id==" + bean.getRTASK_ID() + "设备ID==" + bean.getPRECORD_FACTITY());
            updateServerBean.setTASK_ID(bean.getRTASK_ID());
            updateServerBean.setDEVICE_ID(bean.getPRECORD_FACTITY());
            // The contains check relies on UpdateServerStaticBean's equals. When it matches an
            // entry already added, the repeated record adds nothing, so each pair is counted once.
            if (routeStaticList.contains(updateServerBean) == false) {
                Log.i("static", "插入数据  任务ID==" + updateServerBean.getTASK_ID() + "  设备ID==" + updateServerBean.getDEVICE_ID());
                List<RouteStandardsChildBean> routeStandardsChildBeans = DataSupport.where("TASK_ID =? and DEVICE_ID =?",
                        updateServerBean.getTASK_ID(), updateServerBean.getDEVICE_ID()).find(RouteStandardsChildBean.class);
                List<RouteTaskCommitBean> routeTaskCommitBeans = DataSupport.where("RTASK_ID =? and PRECORD_FACTITY =?",
                        updateServerBean.getTASK_ID(), updateServerBean.getDEVICE_ID()).find(RouteTaskCommitBean.class);
                // UN_FINISH_COUNT is the number of standard rows for the pair. FINISH_COUNT is the
                // number of commit rows, whether committed or not. Example: 5 standards and 3
                // stored records give 5 and 3.
                updateServerBean.setUN_FINISH_COUNT(routeStandardsChildBeans.size());
                updateServerBean.setFINISH_COUNT(routeTaskCommitBeans.size());
                routeStaticList.add(updateServerBean);
            }
        }

        // Meter records are keyed on MTASK_ID and DEVICE_ID, and their standards are the rule rows
        // for that pair.
        for (MeterCommitBean bean : meterCommits) {//抄表
            UpdateServerStaticBean updateServerBean = new UpdateServerStaticBean();
            updateServerBean.setTASK_ID(bean.getMTASK_ID());
            updateServerBean.setDEVICE_ID(bean.getDEVICE_ID());
            if (meterStaticList.contains(updateServerBean) == false) {
                // The lowercase column names still match, because SQLite compares column names
                // without regard to case.
                List<MeterRuleChildBean> meterRuleChildBeans = DataSupport.where("task_id =? and device_id =?",
                        updateServerBean.getTASK_ID(), updateServerBean.getDEVICE_ID()).find(MeterRuleChildBean.class);
                List<MeterCommitBean> meterCommitBeans = DataSupport.where("MTASK_ID =? and DEVICE_ID =?",
                        updateServerBean.getTASK_ID(), updateServerBean.getDEVICE_ID()).find(MeterCommitBean.class);
                updateServerBean.setUN_FINISH_COUNT(meterRuleChildBeans.size());
                updateServerBean.setFINISH_COUNT(meterCommitBeans.size());
                meterStaticList.add(updateServerBean);
            }
        }

        // For maintenance, standards and commits are both matched on MTASK_ID and DEVICE_ID.
        for (MaintenanceCommitBean bean : maintenanceCommits) {
            UpdateServerStaticBean updateServerBean = new UpdateServerStaticBean();
            updateServerBean.setTASK_ID(bean.getMTASK_ID());
            updateServerBean.setDEVICE_ID(bean.getDEVICE_ID());
            if (maintenanceStaticList.contains(updateServerBean) == false) {
                List<MaintenanceStandardBean> maintenanceStandardBeans = DataSupport.where("MTASK_ID =? and DEVICE_ID =?",
                        updateServerBean.getTASK_ID(), updateServerBean.getDEVICE_ID()).find(MaintenanceStandardBean.class);
                List<MaintenanceCommitBean> maintenanceCommitBeans = DataSupport.where("MTASK_ID =? and DEVICE_ID =?",
                        updateServerBean.getTASK_ID(), updateServerBean.getDEVICE_ID()).find(MaintenanceCommitBean.class);
                updateServerBean.setUN_FINISH_COUNT(maintenanceStandardBeans.size());
                updateServerBean.setFINISH_COUNT(maintenanceCommitBeans.size());
                maintenanceStaticList.add(updateServerBean);
            }
        }
    }

    /**
     * 选择一个提交
     */
    private void commitNextPending() {
        // The order of preference is inspection, meter, abnormal order, maintenance. Only the
        // first record of the first non-empty list is sent, with commitWithLoop true, and nothing
        // is sent when all four lists are empty.
        if (routeTaskCommits.size() > 0) {
            commitRouteTask(routeTaskCommits.get(0), true);
        } else if (meterCommits.size() > 0) {
            commitMeter(meterCommits.get(0), true);
        } else if (abnormalOrders.size() > 0) {
            commitAbnormalOrder(abnormalOrders.get(0), true);
        } else if (maintenanceCommits.size() > 0) {
            commitMaintenance(maintenanceCommits.get(0), true);
        }
    }

    /**
     * Called from a looping callback after commitStage is set. Only the list for that stage is
     * reloaded, so the record just saved drops out of it, either because its state is now 1 or
     * because its row was deleted. The other lists keep their earlier contents.
     */
    private void resumeCommitStage() {
        if (commitStage == 1) {
            routeTaskCommits = DataSupport.where("COMMIT_STATE != 1").find(RouteTaskCommitBean.class);
        } else if (commitStage == 2) {
            meterCommits = DataSupport.where("COMMIT_STATE != 1").find(MeterCommitBean.class);
        } else if (commitStage == 3) {
            abnormalOrders = DataSupport.findAll(AbnormalOrderBean.class);
        } else if (commitStage == 4) {
            maintenanceCommits = DataSupport.where("COMMMIT_STATE != 1").find(MaintenanceCommitBean.class);
        }
        // Every remaining record in all four lists is sent at once with commitWithLoop false.
        // These calls run concurrently, and their callbacks never resume a stage. Example:
        // totalCount 3 with two inspection records and one meter record. The first inspection save
        // succeeds (1 counted), stage 1 reloads one inspection row, and the two sends below bring
        // the count to 3.
        for (RouteTaskCommitBean bean : routeTaskCommits) {
            commitRouteTask(bean, false);
        }
        for (MeterCommitBean bean : meterCommits) {
            commitMeter(bean, false);
        }
        for (AbnormalOrderBean bean : abnormalOrders) {
            commitAbnormalOrder(bean, false);
        }
        for (MaintenanceCommitBean bean : maintenanceCommits) {
            commitMaintenance(bean, false);
        }
    }

    /**
     * 提交一条记录
     *
     * @param bean
     */
    public void commitRouteTask(final RouteTaskCommitBean bean, final boolean commitWithLoop) {
        // Sends one inspection record. With images, it uploads the images first and then saves the
        // record with the returned URLs; without images, it saves directly. When commitWithLoop is
        // true, every callback here sets commitStage 1 and calls resumeCommitStage.
        String json = JsonUtils.toJson(bean);
        // The record travels as JSON in params_json. This builder gets its picUrl part only after
        // the image upload returns.
        final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("mobile", "android")
                .addFormDataPart("params_json", json)
                .addFormDataPart("multiple", "N");
        // A new client for each call, with 100 second timeouts, used only for the image upload.
        OkHttpClient uploadClient = new OkHttpClient().newBuilder().connectTimeout(100 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(100 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(100 * 1000, TimeUnit.MILLISECONDS)
                .build();
        MultipartBody.Builder buildernew = new MultipartBody.Builder().setType(MultipartBody.FORM);
        String recordImages = bean.getRecordImages();
        if (!TextUtils.isEmpty(recordImages)) {
            // Paths are comma-separated. An empty entry, such as the middle of "a.png,,b.png",
            // becomes a File with an empty name and is skipped.
            String[] split = recordImages.split(",");
            //先上传图片，获取图片地址后再提交记录
            for (String str : split) {
                File file = new File(str);
                if (!file.getName().equals("")) {
                    // Every image goes under the same part name, pictures, and is labelled
                    // image/png whatever its format.
                    buildernew.addFormDataPart("pictures", file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
                }
            }

            // All images of a record travel in one request, so the record waits for a single
            // reply.
            final MultipartBody requestBody = buildernew.build();
            //1.上传图片
            Request request = new Request.Builder()
                    .url(ApiUrls.imageUploadApiUrl)
                    .post(requestBody)
                    .build();
            Call call = uploadClient.newCall(request);
            // enqueue returns at once, and the callbacks run later on OkHttp's threads. Returning
            // from this method therefore says nothing about the outcome.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("info", "图片巡检上传失败====" + e.getLocalizedMessage());
                    // The failure is counted first. With commitWithLoop, failCount is then zeroed,
                    // and resumeCommitStage sends this still-pending record again along with the
                    // rest, so the new attempt's result is counted in its place.
                    onCommitResult(false);
                    if (commitWithLoop) {
                        failCount = 0;
                        commitStage = 1;
                        resumeCommitStage();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    //图片上传响应结果
                    String json = "";
                    try {
                        json = response.body().string();
                        Log.e("info", "图片上传成功返回数据====" + json);
                        // A reply containing "html" is taken as a failed upload. The record is not
                        // saved and stays pending.
                        if (json.contains("html")) {
                            onCommitResult(false);
                            if (commitWithLoop) {
                                failCount = 0;
                                commitStage = 1;
                                resumeCommitStage();
                            }
                            return;
                        }
                    } catch (IOException e) {
                        // If the body cannot be read, the record is counted as failed and no save
                        // is attempted.
                        e.printStackTrace();
                        Log.e("ERRO=========", "巡检图片上传成功返回数据====" + json);
                        onCommitResult(false);
                        if (commitWithLoop) {
                            failCount = 0;
                            commitStage = 1;
                            resumeCommitStage();
                        }
                        return;
                    }
                    // The upload reply is parsed as a PictureBean holding the list of stored
                    // picture URLs.
                    List<String> picUrls = new Gson().fromJson(json, PictureBean.class).getPicUrls();
                    StringBuilder uploadPicUrl = new StringBuilder();
                    // Joins the URLs with commas and no trailing comma: ["u1","u2","u3"] gives
                    // "u1,u2,u3", and an empty list gives "".
                    for (int i = 0; i < picUrls.size(); i++) {
                        if (i == picUrls.size() - 1) {
                            uploadPicUrl.append(picUrls.get(i));
                        } else {
                            uploadPicUrl.append(picUrls.get(i)).append(",");
                        }
                    }
                    //2.保存巡检记录
                    builder.addFormDataPart("picUrl", uploadPicUrl.toString());
                    // The shared builder is built once for this record, after picUrl is added.
                    MultipartBody body = builder.build();
                    // The save request carries the context as its tag and the session cookie
                    // stored under "JSession".
                    Request request2 = new Request.Builder()
                            .tag(context)
                            .url(ApiUrls.saveRoutRecordUrl)
                            .post(body)
                            .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                            .build();
                    // The reply arrives through one of the three JsonCallback methods below:
                    // onSuccess with the body, serverNoData with an error code, or onFailure with
                    // an exception.
                    asyncClient.requestByMode(request2, 0, new JsonCallback<String>() {
                        @Override
                        public void onSuccess(String response, Response resposneEntity) {
                            handleResponse(response, resposneEntity);
                        }
                        public void handleResponse(String json, Response resposneEntity) {
                            Log.e("info", "保存巡检返回数据成功====" + json);
                            // A save reply containing "html" marks the record as committed and
                            // counts a success, but skips markOneCompleted.
                            if (json.contains("html")) {
                                long beanID = bean.getId();
                                bean.setCOMMIT_STATE(1);
                                bean.update(beanID);
                                onCommitResult(true);
                                if (commitWithLoop) {
                                    commitStage = 1;
                                    resumeCommitStage();
                                }
                            } else {
                                try {
                                    // A parsed reply must contain arr0[0].PRECORD_ID. A missing
                                    // key throws JSONException, and the record then counts as
                                    // failed and stays pending.
                                    JSONObject jsonObject = new JSONObject(json);
                                    JSONArray jsonArray1 = jsonObject.getJSONArray("arr0");
                                    JSONObject jsonObject1 = jsonArray1.getJSONObject(0);
                                    String reocrdId = jsonObject1.getString("PRECORD_ID");
                                    // The server id is set before update, so one write stores both
                                    // the id and COMMIT_STATE 1. State 1 keeps the row out of the
                                    // next COMMIT_STATE != 1 query.
                                    bean.setPRECORD_ID(reocrdId);
                                    //提交一条完成后 记录一下
                                    long beanID = bean.getId();
                                    bean.setCOMMIT_STATE(1);
                                    bean.update(beanID);
                                    markOneCompleted();
                                    onCommitResult(true);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // On a parse failure with the loop flag, failCount is zeroed
                                    // before the stage resumes, as in the other failure paths.
                                    onCommitResult(false);
                                    if (commitWithLoop) {
                                        failCount = 0;
                                    }
                                }
                                // Both a parsed success and a parse failure reach this point, so
                                // the stage resumes either way.
                                if (commitWithLoop) {
                                    commitStage = 1;
                                    resumeCommitStage();
                                }
                            }

                        }

                        @Override
                        public void serverNoData(int errorCode) {
                            // The error code is not used here. The record simply counts as failed.
                            onCommitResult(false);
                            if (commitWithLoop) {
                                failCount = 0;
                                commitStage = 1;
                                resumeCommitStage();
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            onCommitResult(false);
                            if (commitWithLoop) {
                                failCount = 0;
                                commitStage = 1;
                                resumeCommitStage();
                            }
                        }

                    });
                }
            });
        } else {
            // No images, so the record is saved directly without a picUrl part.
            MultipartBody body2 = builder.build();
            Request request2 = new Request.Builder()
                    .tag(context)
                    .url(ApiUrls.saveRoutRecordUrl)
                    .post(body2)
                    .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                    .build();
            asyncClient.requestByMode(request2, 0, new JsonCallback<String>() {
                @Override
                public void onSuccess(String response, Response resposneEntity) {
                    handleResponse(response, resposneEntity);
                }

                public void handleResponse(String json, Response resposneEntity) {
                    Log.e("info", "保存巡检无图返回数据成功====" + json);
                    // An html reply is handled as in the image branch: the row is marked committed
                    // and a success is counted.
                    if (json.contains("html")) {
                        long beanID = bean.getId();
                        bean.setCOMMIT_STATE(1);
                        bean.update(beanID);
                        onCommitResult(true);
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            JSONArray jsonArray1 = jsonObject.getJSONArray("arr0");
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(0);
                            String reocrdId = jsonObject1.getString("PRECORD_ID");
                            bean.setPRECORD_ID(reocrdId);
                            //提交一条完成后 记录一下
                            long beanID = bean.getId();
                            bean.setCOMMIT_STATE(1);
                            bean.update(beanID);
                            markOneCompleted();
                            onCommitResult(true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onCommitResult(false);
                            System.out.println("存巡检返回数据 JSONException ==== " + e.getLocalizedMessage());
                        }
                        // In this branch a parse failure keeps failCount as counted, and the stage
                        // then resumes.
                        if (commitWithLoop) {
                            commitStage = 1;
                            resumeCommitStage();
                        }
                    }

                }

                @Override
                public void serverNoData(int errorCode) {
                    onCommitResult(false);
                    if (commitWithLoop) {
                        failCount = 0;
                        commitStage = 1;
                        resumeCommitStage();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    Log.e("info", "保存巡检无图返回数据失败 e ====" + e.getLocalizedMessage());
                    onCommitResult(false);
                    if (commitWithLoop) {
                        failCount = 0;
                        commitStage = 1;
                        resumeCommitStage();
                    }
                }
            });
        }
    }

    /**
     * Synchronized on the instance, so concurrent callbacks update the counters one at a time.
     * Each call counts one attempt. The end-of-batch work runs only when successCount + failCount
     * equals totalCount.
     */
    private synchronized void onCommitResult(boolean success) {
        if (success) {
            successCount++;
            if (callbackHandler != null) {
                // obtainMessage takes a pooled Message already bound to this Handler.
                Message msg = callbackHandler.obtainMessage();
                // what 3 carries the running success count; for example, after the second saved
                // record obj is 2.
                msg.what = 3;
                msg.obj = successCount;
                callbackHandler.sendMessage(msg);
            }
        } else {
            failCount++;
        }
        System.out.println("所有的数量====" + totalCount + ",失败=" + failCount + ",成功 =" + successCount);
        // The test is equality, not >=, so the block runs only on the call that makes the sum
        // match. Example: with totalCount 4, the fourth result (3 successes, 1 failure) triggers
        // it, and a fifth result makes 5 and does not.
        if (totalCount == successCount + failCount) {
            // 全部完成，通知UI
            uploading = false;
            if (failCount > 0) {
                if (callbackHandler != null) {
                    // With failures left, uploadAll(false) is tried again 30 seconds later on this
                    // Handler's looper. It runs only if the network is up and no other batch has
                    // started in the meantime.
                    callbackHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //判断网络，如果有网络，继续提交
                            if (NetworkUtils.getInstance(context).isConnected() && uploading == false) {
                                // Because uploading is false, the retry resets the counters and
                                // reloads pending rows from the database rather than continuing
                                // this batch.
                                uploadAll(false);//再次提交
                            }
                        }
                    }, 30000L);
                } else {
                    // The same retry, run on the main looper when no callbackHandler was given.
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            System.out.println("当前任务完成还有 ======== " + OfflineSubmitter.failCount + "个未提交");
                            if (NetworkUtils.getInstance(context).isConnected() && uploading == false) {
                                uploadAll(false);//再次提交
                            }
                        }
                    }, 30000L);
                }

            }
            if (callbackHandler != null) {
                Message msg = callbackHandler.obtainMessage();
                // what 4 reports the final failCount; 0 means no failure was counted.
                msg.what = 4;
                msg.obj = failCount;
                callbackHandler.sendMessage(msg);
            }

            // The progress reports are sent only after a batch that ends with no counted failures.
            if (failCount == 0) {
                //上传设备统计
                List<DeviceCountBean> deviceCountBeans = DataSupport.findAll(DeviceCountBean.class);
                // Device rows are read fresh from the database each time a batch ends, not taken
                // from the upload snapshot.
                for (int i = 0; i < deviceCountBeans.size(); i++) {
                    DeviceCountBean bean = deviceCountBeans.get(i);
                    boolean acquiescenceCommit = bean.isAcquiescenceCommit();
                    int UN_FINISH_COUNT = bean.getUnfinishCount();
                    int All_Count = bean.getAll_count();
                    String RTASK_ID = bean.getRTASK_ID();
                    int FINISH_COUNT = bean.getFinishCount();
                    int deviceId = bean.getDeviceId();
                    // A device is reported when nothing is left and its finish count equals its
                    // total, or when acquiescenceCommit is set. Both cases send UN_FINISH_COUNT 0
                    // and FINISH_COUNT equal to the total. Example: total 8, finished 8 and
                    // unfinished 0 send FINISH_COUNT=8.
                    if (UN_FINISH_COUNT <= 0 && FINISH_COUNT == All_Count) {
                        String DEVICE_ID = deviceId + "";
                        reportDeviceProgress(RTASK_ID, DEVICE_ID, "0", All_Count + "");
                    } else if (acquiescenceCommit) {
                        String DEVICE_ID = deviceId + "";
                        String All_Count1 = All_Count + "";
                        reportDeviceProgress(RTASK_ID, DEVICE_ID, "0", All_Count1);
                    }
                }


                //再上传需要修改的任务
                List<TaskCountBean> taskCountBeans = DataSupport.findAll(TaskCountBean.class);
                for (int i = 0; i < taskCountBeans.size(); i++) {
                    TaskCountBean bean = taskCountBeans.get(i);
                    int UN_FINISH_COUNT = bean.getUnfinishCount();
                    boolean hasCommit = bean.isHasCommit();
                    System.out.println("任务 unfinishCount ==== " + UN_FINISH_COUNT + ",任务type =" + bean.getType());
                    System.out.println("任务提交 hasCommit ====" + hasCommit);
                    // Unlike the retry in uploadAll, this does not require commitFail: any
                    // finished task not yet reported is sent. reportTaskFinished sets hasCommit on
                    // a "0" reply, which keeps the task out of later passes.
                    if (UN_FINISH_COUNT <= 0 && hasCommit == false) {
                        int taskType = bean.getType();
                        String task_type = taskType + "";
                        reportTaskFinished(bean, task_type);
                    }
                }
            }
        }
    }

    private void commitMeter(final MeterCommitBean meterCommitBean, final boolean commitWithLoop) {
        // The meter counterpart of commitRouteTask. It uses the same image-then-save flow, stage 2
        // in every looping callback, and takes MRECORD_ID from the save reply.
        String json = JsonUtils.toJson(meterCommitBean);
        Log.i("info", "获取的json为" + json);
        final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("mobile", "android")
                .addFormDataPart("params_json", json)
                .addFormDataPart("multiple", "N");

        OkHttpClient uploadClient = new OkHttpClient().newBuilder().connectTimeout(100 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(100 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(100 * 1000, TimeUnit.MILLISECONDS)
                .build();
        MultipartBody.Builder buildernew = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Image paths come from RECORD_PICTURES, comma-separated, and empty names are skipped as
        // for inspection records.
        String record_PIC = meterCommitBean.getRECORD_PICTURES();
        if (!TextUtils.isEmpty(record_PIC)) {
            String[] split = record_PIC.split(",");
            //先上传图片，获取图片地址后再提交记录
            for (String str : split) {
                File file = new File(str);
                if (!file.getName().equals("")) {
                    buildernew.addFormDataPart("pictures", file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
                }
            }

            final MultipartBody requestBody = buildernew.build();
            Request request = new Request.Builder()
                    .url(ApiUrls.imageUploadApiUrl)
                    .post(requestBody)
                    .build();
            Call call = uploadClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("info", "图片抄表上传失败====" + e.getLocalizedMessage());
                    onCommitResult(false);
                    if (commitWithLoop) {
                        failCount = 0;
                        commitStage = 2;
                        resumeCommitStage();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    //图片上传响应结果
                    String json = "";
                    try {
                        json = response.body().string();
                        Log.e("info", "抄表图片上传成功返回数据====" + json);
                        if (json.contains("html")) {
                            onCommitResult(false);
                            if (commitWithLoop) {
                                failCount = 0;
                                commitStage = 2;
                                resumeCommitStage();
                            }
                            return;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("ERRO=========", "抄表图片上传成功返回数据====" + json);
                    }
                    List<String> picUrls = new Gson().fromJson(json, PictureBean.class).getPicUrls();
                    StringBuilder uploadPicUrl = new StringBuilder();
                    for (int i = 0; i < picUrls.size(); i++) {
                        if (i == picUrls.size() - 1) {
                            uploadPicUrl.append(picUrls.get(i));
                        } else {
                            uploadPicUrl.append(picUrls.get(i)).append(",");
                        }
                    }
                    //2.保存抄表记录
                    builder.addFormDataPart("picUrl", uploadPicUrl.toString());
                    MultipartBody body = builder.build();
                    Request request2 = new Request.Builder()
                            .tag(context)
                            .url(ApiUrls.saveMeterRecordUrl)
                            .post(body)
                            .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                            .build();
                    asyncClient.requestByMode(request2, 0, new JsonCallback<String>() {
                        @Override
                        public void onSuccess(String response, Response resposneEntity) {
                            handleResponse(response, resposneEntity);
                        }
                        public void handleResponse(String json, Response resposneEntity) {
                            Log.e("info", "提交抄表返回数据成功====" + json);
                            // An html save reply marks the meter row committed and counts a
                            // success.
                            if (json.contains("html")) {
                                long beanID = meterCommitBean.getId();
                                meterCommitBean.setCOMMIT_STATE(1);
                                meterCommitBean.update(beanID);
                                onCommitResult(true);
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    JSONArray jsonArray1 = jsonObject.getJSONArray("arr0");
                                    JSONObject jsonObject1 = jsonArray1.getJSONObject(0);
                                    // The meter save reply carries MRECORD_ID in arr0[0]. It is
                                    // stored together with COMMIT_STATE 1 in one update.
                                    String reocrdId = jsonObject1.getString("MRECORD_ID");
                                    meterCommitBean.setMRECORD_ID(reocrdId);
                                    //提交一条完成后 记录一下
                                    long beanID = meterCommitBean.getId();
                                    meterCommitBean.setCOMMIT_STATE(1);
                                    meterCommitBean.update(beanID);
                                    markOneCompleted();
                                    onCommitResult(true);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    onCommitResult(false);
                                }
                                // Reached after both a parsed success and a parse failure. A parse
                                // failure here does not zero failCount.
                                if (commitWithLoop) {
                                    commitStage = 2;
                                    resumeCommitStage();
                                }
                            }

                        }
                        @Override
                        public void serverNoData(int errorCode) {
                            onCommitResult(false);
                            if (commitWithLoop) {
                                failCount = 0;
                                commitStage = 2;
                                resumeCommitStage();
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            onCommitResult(false);
                            if (commitWithLoop) {
                                failCount = 0;
                                commitStage = 2;
                                resumeCommitStage();
                            }
                        }
                    });
                }
            });
        } else {
            // No images, so the meter record is saved directly without a picUrl part.
            MultipartBody body2 = builder.build();
            Request request2 = new Request.Builder()
                    .tag(context)
                    .url(ApiUrls.saveMeterRecordUrl)
                    .post(body2)
                    .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                    .build();
            asyncClient.requestByMode(request2, 0, new JsonCallback<String>() {
                @Override
                public void onSuccess(String response, Response resposneEntity) {
                    handleResponse(response, resposneEntity);
                }

                public void handleResponse(String json, Response resposneEntity) {
                    Log.e("info", "保存抄表返回数据成功====" + json);
                    if (json.contains("html")) {
                        long beanID = meterCommitBean.getId();
                        meterCommitBean.setCOMMIT_STATE(1);
                        meterCommitBean.update(beanID);
                        onCommitResult(true);
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            JSONArray jsonArray1 = jsonObject.getJSONArray("arr0");
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(0);
                            String reocrdId = jsonObject1.getString("MRECORD_ID");
                            meterCommitBean.setMRECORD_ID(reocrdId);
                            //提交一条完成后 记录一下
                            long beanID = meterCommitBean.getId();
                            meterCommitBean.setCOMMIT_STATE(1);
                            meterCommitBean.update(beanID);
                            markOneCompleted();
                            onCommitResult(true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onCommitResult(false);
                        }
                        if (commitWithLoop) {
                            commitStage = 2;
                            resumeCommitStage();
                        }
                    }
                }

                @Override
                public void serverNoData(int errorCode) {
                    onCommitResult(false);
                    if (commitWithLoop) {
                        failCount = 0;
                        commitStage = 2;
                        resumeCommitStage();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    onCommitResult(false);
                    if (commitWithLoop) {
                        failCount = 0;
                        commitStage = 2;
                        resumeCommitStage();
                    }
                }
            });
        }

    }


    /**
     * 提交一条异常工单记录
     *
     * @param bean
     */
    public void commitAbnormalOrder(final AbnormalOrderBean bean, final boolean commitWithLoop) {
        // Sends one abnormal work order, using stage 3 for looping callbacks. Unlike the other
        // record types, its fields go as separate form parts rather than one params_json. On a
        // parsed save, the work-order id is copied to the matching inspection or meter record and
        // the local row is deleted.
        Log.i("info", "获取的json为" + JsonUtils.toJson(bean));
        // Each getter value becomes its own form part. taskId and standardId are not sent; they
        // are used only to find the related record after the save.
        final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("mobile", "android")
                .addFormDataPart("name", bean.getOrderName())
                .addFormDataPart("address", bean.getAddress())
                .addFormDataPart("stationId", bean.getStationId())
                .addFormDataPart("createName", bean.getCreateName())
                .addFormDataPart("source", bean.getSource())
                .addFormDataPart("stationName", bean.getStationName())
                .addFormDataPart("memo", bean.getMemo())
                .addFormDataPart("deviceId", bean.getDeviceId())
                .addFormDataPart("multiple", "N");
        // 1.先上传图片
        OkHttpClient uploadClient = new OkHttpClient().newBuilder().connectTimeout(100 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(100 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(100 * 1000, TimeUnit.MILLISECONDS)
                .build();
        MultipartBody.Builder buildernew = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Image paths come from getPicturePath, comma-separated as for the other record types.
        String recordImages = bean.getPicturePath();
        if (!TextUtils.isEmpty(recordImages)) {
            String[] split = recordImages.split(",");
            //先上传图片，获取图片地址后再提交工单
            for (String str : split) {
                File file = new File(str);
                if (!file.getName().equals("")) {
                    buildernew.addFormDataPart("pictures", file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
                }
            }

            final MultipartBody requestBody = buildernew.build();
            Request request = new Request.Builder()
                    .url(ApiUrls.imageUploadApiUrl)
                    .post(requestBody)
                    .build();
            Call call = uploadClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("info", "异常工单图片上传失败====" + e.getLocalizedMessage());
                    onCommitResult(false);
                    if (commitWithLoop) {
                        failCount = 0;
                        commitStage = 3;
                        resumeCommitStage();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    //图片上传响应结果
                    String json = "";
                    try {
                        json = response.body().string();
                        // An html reply to the image upload counts as a failure and leaves the
                        // order stored for the next run.
                        if (json.contains("html")) {
                            onCommitResult(false);
                            if (commitWithLoop) {
                                failCount = 0;
                                commitStage = 3;
                                resumeCommitStage();
                            }
                            return;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("ERRO=========", "异常工单图片上传成功返回数据====" + json);
                    }
                    Log.e("info", "图片上传成功返回数据====" + json);
                    List<String> picUrls = new Gson().fromJson(json, PictureBean.class).getPicUrls();
                    StringBuilder uploadPicUrl = new StringBuilder();
                    for (int i = 0; i < picUrls.size(); i++) {
                        if (i == picUrls.size() - 1) {
                            uploadPicUrl.append(picUrls.get(i));
                        } else {
                            uploadPicUrl.append(picUrls.get(i)).append(",");
                        }
                    }
                    //2.保存异常工单记录
                    builder.addFormDataPart("picUrl", uploadPicUrl.toString());
                    MultipartBody body = builder.build();
                    Request request2 = new Request.Builder()
                            .tag(context)
                            .url(ApiUrls.saveRoutOrderUrl)
                            .post(body)
                            .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                            .build();
                    asyncClient.requestByMode(request2, 0, new JsonCallback<String>() {
                        @Override
                        public void onSuccess(String response, Response resposneEntity) {
                            handleResponse(response, resposneEntity);
                        }
                        public void handleResponse(String json, Response resposneEntity) {
                            // An "html" reply counts as a success, and the row is deleted so the
                            // next findAll does not send it again. The stage then resumes.
                            if (json.contains("html")) {
                                bean.delete();
                                onCommitResult(true);
                                if (commitWithLoop) {
                                    commitStage = 3;
                                    resumeCommitStage();
                                }
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    JSONArray jsonArray1 = jsonObject.getJSONArray("arr0");
                                    JSONObject jsonObject1 = jsonArray1.getJSONObject(0);
                                    // The save reply's arr0[0].workorder_id is the server id of
                                    // the new order.
                                    String workOrderId = jsonObject1.getString("workorder_id");
                                    String taskId = bean.getTaskId();
                                    String deviceId = bean.getDeviceId();
                                    String standardId = bean.getStandardId();
                                    // Source "1" links the order to an inspection record, found by
                                    // task, device and standard id. Any other source links it to a
                                    // meter record, where the standard id is matched against
                                    // RULE_ID. If no such record exists, the order is still
                                    // deleted and counted as a success.
                                    if ("1".equals(bean.getSource())) {//巡检故障情况(record)
                                        RouteTaskCommitBean taskCommitBean = DataSupport.where("RTASK_ID =? and PRECORD_FACTITY=? and STANDARD_ID =?", taskId, deviceId, standardId).findFirst(RouteTaskCommitBean.class);
                                        if (taskCommitBean != null) {
                                            taskCommitBean.setPRECORD_WORKORDER_ID(workOrderId);
                                            taskCommitBean.update(taskCommitBean.getId());
                                        }
                                    } else {
                                        MeterCommitBean taskCommitBean = DataSupport.where("MTASK_ID =? and DEVICE_ID=? and RULE_ID =?", taskId, deviceId, standardId).findFirst(MeterCommitBean.class);
                                        if (taskCommitBean != null) {
                                            taskCommitBean.setMRECORD_WORKORDER_ID(workOrderId);
                                            taskCommitBean.update(taskCommitBean.getId());
                                        }
                                    }
                                    // Deleting the row is what marks the order as sent, because
                                    // abnormal orders are loaded with findAll.
                                    bean.delete();
                                    markOneCompleted();
                                    onCommitResult(true);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    onCommitResult(false);
                                }
                                if (commitWithLoop) {
                                    commitStage = 3;
                                    resumeCommitStage();
                                }
                            }

                        }

                        @Override
                        public void serverNoData(int errorCode) {
                            onCommitResult(false);
                            if (commitWithLoop) {
                                failCount = 0;
                                commitStage = 3;
                                resumeCommitStage();
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            onCommitResult(false);
                            if (commitWithLoop) {
                                failCount = 0;
                                commitStage = 3;
                                resumeCommitStage();
                            }
                        }
                    });
                }
            });
        } else {
            // No images, so the order is saved directly without picUrl.
            MultipartBody body2 = builder.build();
            Request request2 = new Request.Builder()
                    .tag(context)
                    .url(ApiUrls.saveRoutOrderUrl)
                    .post(body2)
                    .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                    .build();
            asyncClient.requestByMode(request2, 0, new JsonCallback<String>() {
                @Override
                public void onSuccess(String response, Response resposneEntity) {
                    handleResponse(response, resposneEntity);
                }

                public void handleResponse(String json, Response resposneEntity) {
                    if (json.contains("html")) {
                        onCommitResult(true);
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            JSONArray jsonArray1 = jsonObject.getJSONArray("arr0");
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(0);
                            String workOrderId = jsonObject1.getString("workorder_id");
                            String taskId = bean.getTaskId();
                            String deviceId = bean.getDeviceId();
                            String standardId = bean.getStandardId();
                            if ("1".equals(bean.getSource())) {//巡检故障情况(record)
                                RouteTaskCommitBean taskCommitBean = DataSupport.where("RTASK_ID =? and PRECORD_FACTITY=? and STANDARD_ID =?", taskId, deviceId, standardId).findFirst(RouteTaskCommitBean.class);
                                if (taskCommitBean != null) {
                                    taskCommitBean.setPRECORD_WORKORDER_ID(workOrderId);
                                    taskCommitBean.update(taskCommitBean.getId());
                                    taskId = bean.getTaskId();

                                }
                            } else {
                                MeterCommitBean taskCommitBean = DataSupport.where("MTASK_ID =? and DEVICE_ID=? and RULE_ID =?", taskId, deviceId, standardId).findFirst(MeterCommitBean.class);
                                if (taskCommitBean != null) {
                                    taskCommitBean.setMRECORD_WORKORDER_ID(workOrderId);
                                    taskCommitBean.update(taskCommitBean.getId());
                                }
                            }
                            bean.delete();
                            markOneCompleted();
                            onCommitResult(true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onCommitResult(false);
                        }
                        if (commitWithLoop) {
                            commitStage = 3;
                            resumeCommitStage();
                        }
                    }
                }

                @Override
                public void serverNoData(int errorCode) {
                    onCommitResult(false);
                    if (commitWithLoop) {
                        failCount = 0;
                        commitStage = 3;
                        resumeCommitStage();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    onCommitResult(false);
                    if (commitWithLoop) {
                        failCount = 0;
                        commitStage = 3;
                        resumeCommitStage();
                    }
                }
            });
        }
    }

    private void commitMaintenance(final MaintenanceCommitBean maintenanceCommitBean, final boolean commitWithLoop) {
        // The maintenance counterpart, using stage 4. It reads MRECORD_ID from the reply and keeps
        // its state in COMMMIT_STATE.
        String json = JsonUtils.toJson(maintenanceCommitBean);
        System.out.println("json ==== " + json);
        final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("mobile", "android")
                .addFormDataPart("params_json", json)
                .addFormDataPart("multiple", "N");

        OkHttpClient uploadClient = new OkHttpClient().newBuilder().connectTimeout(100 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(100 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(100 * 1000, TimeUnit.MILLISECONDS)
                .build();
        MultipartBody.Builder buildernew = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Image paths come from PIC_PATH, comma-separated.
        String pic_PATH = maintenanceCommitBean.getPIC_PATH();
        if (!TextUtils.isEmpty(pic_PATH)) {
            String[] split = pic_PATH.split(",");
            //先上传图片，获取图片地址后再提交记录
            for (String str : split) {
                File file = new File(str);
                if (!file.getName().equals("")) {
                    buildernew.addFormDataPart("pictures", file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
                }
            }

            final MultipartBody requestBody = buildernew.build();
            Request request = new Request.Builder()
                    .url(ApiUrls.imageUploadApiUrl)
                    .post(requestBody)
                    .build();
            Call call = uploadClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    onCommitResult(false);
                    if (commitWithLoop) {
                        failCount = 0;
                        commitStage = 4;
                        resumeCommitStage();
                    }
                    Log.e("info", "维保图片上传失败==== e" + e.getLocalizedMessage());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    //图片上传响应结果
                    String uploadResult = null;
                    try {
                        uploadResult = response.body().string();
                        // As for the other types, an html reply from the image upload counts as a
                        // failure and leaves the row pending.
                        if (uploadResult.contains("html")) {
                            onCommitResult(false);
                            if (commitWithLoop) {
                                failCount = 0;
                                commitStage = 4;
                                resumeCommitStage();
                            }
                            return;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed read counts a failure here, and the record is not saved.
                        onCommitResult(false);
                        if (commitWithLoop) {
                            failCount = 0;
                            commitStage = 4;
                            resumeCommitStage();
                        }
                        return;
                    }
                    Log.e("info====", "维保图片上传成功返回数据====" + uploadResult);
                    // Parsed and joined as in the other types; the joined URLs go into picUrl.
                    List<String> picUrls = new Gson().fromJson(uploadResult, PictureBean.class).getPicUrls();
                    StringBuilder uploadPicUrl = new StringBuilder();
                    for (int i = 0; i < picUrls.size(); i++) {
                        if (i == picUrls.size() - 1) {
                            uploadPicUrl.append(picUrls.get(i));
                        } else {
                            uploadPicUrl.append(picUrls.get(i)).append(",");
                        }
                    }
                    //2.保存维保记录
                    builder.addFormDataPart("picUrl", uploadPicUrl.toString());
                    MultipartBody body = builder.build();
                    Request request2 = new Request.Builder()
                            .tag(context)
                            .url(ApiUrls.saveMaintenanceRecordUrl)
                            .post(body)
                            .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                            .build();
                    asyncClient.requestByMode(request2, 0, new JsonCallback<String>() {
                        @Override
                        public void onSuccess(String response, Response resposneEntity) {
                            handleResponse(response, resposneEntity);
                        }
                        public void handleResponse(String json, Response resposneEntity) {
                            Log.e("info====", "保存维保返回数据====" + json);
                            // An "html" save reply marks the record committed and counts a success
                            // without markOneCompleted or resuming the stage.
                            if (json.contains("html")) {
                                long beanID = maintenanceCommitBean.getId();
                                maintenanceCommitBean.setCOMMMIT_STATE(1);
                                maintenanceCommitBean.update(beanID);
                                onCommitResult(true);
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    JSONArray jsonArray1 = jsonObject.getJSONArray("arr0");
                                    JSONObject jsonObject1 = jsonArray1.getJSONObject(0);
                                    // The maintenance save reply carries its id under MRECORD_ID,
                                    // the same key as meter replies.
                                    String reocrdId = jsonObject1.getString("MRECORD_ID");
                                    maintenanceCommitBean.setMRECORD_ID(reocrdId);
                                    //提交一条完成后 记录一下
                                    long beanID = maintenanceCommitBean.getId();
                                    maintenanceCommitBean.setCOMMMIT_STATE(1);
                                    maintenanceCommitBean.update(beanID);
                                    markOneCompleted();
                                    onCommitResult(true);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    onCommitResult(false);
                                }
                                if (commitWithLoop) {
                                    commitStage = 4;
                                    resumeCommitStage();
                                }
                            }
                        }

                        @Override
                        public void serverNoData(int errorCode) {
                            onCommitResult(false);
                            if (commitWithLoop) {
                                failCount = 0;
                                commitStage = 4;
                                resumeCommitStage();
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            onCommitResult(false);
                            if (commitWithLoop) {
                                failCount = 0;
                                commitStage = 4;
                                resumeCommitStage();
                            }
                            Log.e("info====", "提交维保返回数据失败====" + e.getLocalizedMessage());
                            // json here is the params_json string from the enclosing method, not
                            // the server reply.
                            System.out.println("json ==== " + json);
                        }
                    });
                }
            });
        } else {
            // No images, so the record is saved directly without picUrl.
            MultipartBody body2 = builder.build();
            Request request4 = new Request.Builder()
                    .tag(context)
                    .url(ApiUrls.saveMaintenanceRecordUrl)
                    .post(body2)
                    .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                    .build();
            asyncClient.requestByMode(request4, 0, new JsonCallback<String>() {
                @Override
                public void onSuccess(String response, Response resposneEntity) {
                    handleResponse(response, resposneEntity);
                }

                public void handleResponse(String json, Response resposneEntity) {
                    Log.e("info", "保存维保返回数据====" + json);
                    // Unlike the image branch, no html check comes before parsing. An html reply
                    // fails to parse and counts as a failure.
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        JSONArray jsonArray1 = jsonObject.getJSONArray("arr0");
                        JSONObject jsonObject1 = jsonArray1.getJSONObject(0);
                        String reocrdId = jsonObject1.getString("MRECORD_ID");
                        maintenanceCommitBean.setMRECORD_ID(reocrdId);
                        //提交一条完成后 记录一下
                        long beanID = maintenanceCommitBean.getId();
                        maintenanceCommitBean.setCOMMMIT_STATE(1);
                        maintenanceCommitBean.update(beanID);
                        markOneCompleted();
                        onCommitResult(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onCommitResult(false);
                    }
                    if (commitWithLoop) {
                        commitStage = 4;
                        resumeCommitStage();
                    }
                }

                @Override
                public void serverNoData(int errorCode) {
                    onCommitResult(false);
                    if (commitWithLoop) {
                        failCount = 0;
                        commitStage = 4;
                        resumeCommitStage();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    onCommitResult(false);
                    if (commitWithLoop) {
                        failCount = 0;
                        commitStage = 4;
                        resumeCommitStage();
                    }
                    Log.e("info", "保存维保返回数据失败====" + e.getLocalizedMessage());
                    System.out.println("json ==== " + json);
                }
            });
        }
    }

    /**
     * Counts records whose save reply was parsed into a server id. Failures and the html-reply
     * paths do not advance it. Synchronized like onCommitResult.
     */
    private synchronized void markOneCompleted() {
        completedCount++;
        if (completedCount == totalCount) {

        }
    }

    /**
     * 上传离线二维码&&数据
     */
    private void uploadPhotoWalls(List<PhotoWallBean> list) {
        // Only rows with upLoadCount 1 are sent; 2 means already saved. Each row's upload is
        // independent, and the uploads run concurrently.
        for (int i = 0; i < list.size(); i++) {
            PhotoWallBean photoWallBean = list.get(i);
            if (photoWallBean.getUpLoadCount() == 1) {//如果是次数是1，代表离线二维码图片和请求接口需要同时都成功才能修改次数
                //1.上传图片，根据返回的地址和其他数据上传到保存二维码接口
                uploadQrCodePicture(photoWallBean);
            }
        }
    }

    /**
     * 修改设备任务完成数量
     *
     * @param TASK_ID           任务ID
     * @param DEVICE_ID         设备ID
     * @param UN_FINISH_COUNT   未完成数量
     * @param FINISH_COUNT      完成数量
     */
    private void reportDeviceProgress(String TASK_ID, String DEVICE_ID, String UN_FINISH_COUNT, String FINISH_COUNT) {
        // A GET, since no method or body is set. The values are appended to the query string as
        // given.
        String url = ApiUrls.updateTaskCountUrl + "?mobile=android&TASK_ID=" + TASK_ID + "&DEVICE_ID=" + DEVICE_ID + "&UN_FINISH_COUNT=" + UN_FINISH_COUNT + "&FINISH_COUNT=" + FINISH_COUNT;
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                .build();
        // Uses the shared default client. The call is asynchronous and nothing waits for it.
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("离线上传最后一条数据，失败 resultCode ==== e" + e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //这里是在子线程中，可以做一些耗时操作
                String json = response.body().string();
                // The resultCode is only logged, and nothing local changes. The same device is
                // therefore reported again after the next batch with no failures.
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String resultCode = jsonObject.getString("resultCode");
                    System.out.println("修改item完成数量成功 ==== " + resultCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 离线上传任务完成
     *
     * @param bean 任务bean
     * @param TASK_TYPE 任务类型
     */
    private void reportTaskFinished(DataSupport bean, String TASK_TYPE) {
        // The finish time is the device's current local time, formatted as yyyy-MM-dd HH:mm:ss.
        SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        Date date = new Date();
        String finishDate = FORMAT.format(date);
        // task_type is the integer type passed as text; for example, type 2 gives "2".
        String urlStart = ApiUrls.updateTaskFinishTimeUrl + "?mobile=android&task_type=" + TASK_TYPE + "&finish_time=" + finishDate;
        // The cast means only TaskCountBean rows may be passed; any other DataSupport subclass
        // throws ClassCastException.
        TaskCountBean bean1 = (TaskCountBean) bean;
        String url = urlStart + "&task_id=" + bean1.getRTASK_ID();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                .build();
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("离线上传最后一条数据，失败 resultCode ==== e" + e.getLocalizedMessage());
                //记录该任务完成状态提交失败
                bean1.setCommitFail(true);
                bean1.update(bean1.getId());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //这里是在子线程中，可以做一些耗时操作
                String json = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String resultCode = jsonObject.getString("resultCode");
                    //修改成功后hasCommit = true ，更新，就不会重复提交了
                    // Another resultCode is a failed report, as in onFailure.
                    bean1.setHasCommit("0".equals(resultCode));
                    bean1.setCommitFail(!"0".equals(resultCode));
                    // update writes both flags to the row. The next uploadAll resends the report
                    // only while commitFail is true and hasCommit is false.
                    bean1.update(bean1.getId());
                    System.out.println("离线上传最后一条任务，成功 resultCode ==== " + resultCode);

                } catch (JSONException e) {
                    // An unparseable reply leaves both flags as they were, so the next
                    // end-of-batch pass considers the task again if hasCommit is still false.
                    e.printStackTrace();
                    System.out.println("离线上传最后一条任务，e.printStackTrace ==== " + e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * 上传离线二维码图片
     */
    private void uploadQrCodePicture(PhotoWallBean photoWallBean) {
        // Two steps must both succeed before the row is marked: upload the single image, then call
        // the save endpoint with its URL and the row's fields. Until then upLoadCount stays 1, and
        // the next uploadAll tries again.
        int upLoadCount = photoWallBean.getUpLoadCount();
        if (upLoadCount == 1) {//如果是次数是1，代表离线二维码图片和请求接口需要同时都成功才能修改次数
            //1.上传图片，根据返回的地址和其他数据上传到保存二维码接口
            final String currentPicturePath = photoWallBean.getPicture_path();//当前的二维码图片地址

            // Unlike records, a QR row has one image path and no comma split.
            File file = new File(currentPicturePath);
            MultipartBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("pictures", file.getName(), RequestBody.create(MediaType.parse("image/png"), file))
                    .build();
            Request request = new Request.Builder()
                    .url(ApiUrls.imageUploadApiUrl)
                    .post(requestBody)
                    .build();
            // Declared final because the second request reuses this client from inside the
            // callback.
            final OkHttpClient uploadClient = new OkHttpClient().newBuilder().connectTimeout(100 * 1000, TimeUnit.MILLISECONDS)
                    .readTimeout(100 * 1000, TimeUnit.MILLISECONDS)
                    .writeTimeout(100 * 1000, TimeUnit.MILLISECONDS)
                    .build();
            Call call = uploadClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    System.out.println("====,离线上传二维码失败" + "" + e.getLocalizedMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    //这里是在子线程中，可以做一些耗时操作
                    String json = response.body().string();
                    Gson gson = new Gson();
                    // A reply containing "html" is ignored: the count stays 1 and the image is
                    // kept for the next upload.
                    if (!json.contains("html")) {
                        // The upload reply is parsed as a PictureBean, and only the first URL is
                        // used.
                        PictureBean pictureBean2 = gson.fromJson(json, PictureBean.class);
                        List<String> picUrls = pictureBean2.getPicUrls();
                        String QR_CODE_PATH = "";
                        // With an empty URL list, the save is still sent with an empty
                        // qr_code_picture.
                        if (picUrls.size() > 0) {
                            QR_CODE_PATH = picUrls.get(0);
                        }
                        //图片上传成功之后，获取图片地址，请求我们的服务接口，上传数据
                        String urlPar = "?mobile=android" +
                                "&person_name=" + photoWallBean.getPersonName() +
                                "&person_id=" + photoWallBean.getPersonId() +
                                "&task_id=" + photoWallBean.getTaskId() +
                                "&address_code=" + photoWallBean.getAddressCode() +
                                "&address_id=" + photoWallBean.getAddressId() +
                                "&address_name=" + Uri.encode(photoWallBean.getAddressName()) +
                                "&device_id=" + photoWallBean.getDeviceId() +
                                "&qr_code_picture=" + QR_CODE_PATH +
                                "&rp_id=" + photoWallBean.getRpId() +
                                "&station_id=" + photoWallBean.getStationId() +
                                "&task_stime=" + photoWallBean.getStartTime() +
                                "&task_etime=" + photoWallBean.getEndTime() +
                                "&task_type=" + photoWallBean.getType() +
                                "&task_name=" + photoWallBean.getTaskName() +
                                "&create_time=" + photoWallBean.getCreateTime() +
                                "&build_id=" + photoWallBean.getBuildID();
                        // Ten fields must be non-empty before saving: task id and name, person id
                        // and name, build id, create, start and end times, rp id and station id.
                        // Address code, address id, address name, device id and type may be empty.
                        // Only address_name is percent-encoded with Uri.encode; the other values
                        // go in as they are.
                        if (!TextUtils.isEmpty(photoWallBean.getTaskId()) && !TextUtils.isEmpty(photoWallBean.getTaskName())
                                && !TextUtils.isEmpty(photoWallBean.getPersonId()) && !TextUtils.isEmpty(photoWallBean.getPersonName())
                                && !TextUtils.isEmpty(photoWallBean.getBuildID()) &&
                                !TextUtils.isEmpty(photoWallBean.getCreateTime()) &&
                                !TextUtils.isEmpty(photoWallBean.getStartTime()) &&
                                !TextUtils.isEmpty(photoWallBean.getEndTime()) &&
                                !TextUtils.isEmpty(photoWallBean.getRpId()) &&
                                !TextUtils.isEmpty(photoWallBean.getStationId())) {
                            // A GET to the save endpoint with the session cookie, reusing the 100
                            // second upload client.
                            Request request = new Request.Builder()
                                    .url(ApiUrls.saveAppPictureUrl + urlPar)
                                    .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                                    .build();
                            // A separate call from the image upload; both use uploadClient.
                            Call call1 = uploadClient.newCall(request);
                            call1.enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    System.out.println("outLine 上传二维码图片数据e====" + e.getLocalizedMessage());
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String result = response.body().string();
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        String resultCode = jsonObject.getString("resultCode");
                                        // Only resultCode "0" sets upLoadCount to 2 and deletes
                                        // the local image. Any other reply leaves the row at 1 for
                                        // the next run.
                                        if ("0".equals(resultCode)) {
                                            LogUtils.log(getClass(), "==== outLine upPicture success");
                                            //修改成功后 更改为2 ，更新，就不会重复提交了
                                            photoWallBean.setUpLoadCount(2);
                                            photoWallBean.update(photoWallBean.getId());
                                            // An empty path skips the file delete; the row is
                                            // already updated by this point.
                                            if (!"".equals(currentPicturePath)) {
                                                ImageUtils.deleteFile(currentPicturePath);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        } else {
                            // Required fields are missing, so nothing is saved and the row stays
                            // at 1. The same image is uploaded again on the next run.
                            System.out.println("outLine 上传二维码图片数据，有数据为空 url====" + urlPar);
                        }
                    }
                }
            });
        } else {
            // Reached only when called with a count other than 1, which uploadPhotoWalls already
            // filters out.
            System.out.println("离线上传图片不是第一次（或无图片），不上传====");
        }
    }
}
