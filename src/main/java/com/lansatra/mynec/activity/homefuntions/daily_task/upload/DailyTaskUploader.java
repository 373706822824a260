/*
 * Uploads task records that were saved on the device but not yet sent, then refreshes tasks from
 * the server. uploadPending reads four kinds of pending rows from the LitePal store and counts
 * them into totalCount. It sends the first row of the first non-empty kind, and when that save
 * succeeds, reloadPending re-reads that kind and sends every remaining row of all four kinds. When
 * a row lists pictures, they are posted first and their returned URLs are joined into a picUrl
 * field before the record itself is saved; the local row is then marked committed or deleted. Each
 * success bumps committedCount, and once it equals totalCount, onAllCommitted reloads tasks and
 * posts the completion statistics that buildStatistics gathered at the start.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.upload;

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

import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.DeviceMaintenanceBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceCommitBean;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.PreferenceHelper;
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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 日常任务提交，上传本地未提交的任务
 */
public class DailyTaskUploader {

    /**
     * Lazily created by getInstance and then kept, so the lists, counters and stage below survive
     * between runs and are shared by every caller.
     */
    private static DailyTaskUploader instance;

    /**
     * 本地未提交的数据
     */
    private List<RouteTaskCommitBean> routeTaskCommits;
    /**
     * Pending meter rows, filtered on COMMIT_STATE the same way as the route rows; reloadPending
     * re-reads this list only while commitStage is 2.
     */
    private List<MeterCommitBean> meterCommits;
    /**
     * Holds every abnormal order row with no state filter, because a successful upload deletes the
     * order instead of flagging it.
     */
    private List<AbnormalOrderBean> abnormalOrders;
    /**
     * Maintenance rows are filtered on their own COMMMIT_STATE column, which is also the column
     * the maintenance success path sets to 1.
     */
    private List<MaintenanceCommitBean> maintenanceCommits;

    /**
     * One entry per distinct task and device pair, built once per run by buildStatistics and sent
     * by uploadRouteStatistics only after every record is committed.
     */
    private List<UpdateServerStaticBean> routeStatistics;
    /**
     * Same as the route statistics but for meter pairs, sent by uploadMeterStatistics.
     */
    private List<UpdateServerStaticBean> meterStatistics;
    /**
     * Distinct maintenance task ids from the pending rows; onAllCommitted posts each one's
     * completed devices.
     */
    private List<String> maintenanceTaskIds;

    /**
     * 当前处于提交阶段：上传巡检任务-》上传抄表任务-》上传维保任务-》提交异常工单
     */
    private int commitStage = 0;
    /**
     * 本次需要提交的总数量
     */
    private int totalCount;
    /**
     * 当前已经提交成功的数量
     */
    private int committedCount;

    /**
     * 是否正在提交
     */
    public boolean committing = false;

    /**
     * The context passed on the first getInstance call; later calls reuse it. It tags each save
     * request and is used to read the stored session cookie.
     */
    private Context context;
    /**
     * Shared client for the save and statistics requests; the picture posts build their own
     * OkHttpClient instead.
     */
    private HttpUtils netClient;

    /**
     * Private so instances come only from getInstance.
     */
    private DailyTaskUploader(Context context) {
        this.context = context;
        // The timeout values are handed to HttpUtils' builder as written and apply to netClient
        // alone, not to the picture uploads.
        netClient = HttpUtils.HttpUtilsBuilder.getInstance(context).setConnectTimeout(10 * 1000 * 1000)
                .setWriteTimeout(1000 * 1000).setReadTimeout(1000 * 1000).build();
    }

    /**
     * The null check is not synchronized; the context argument matters only on the call that
     * creates the instance.
     */
    public static DailyTaskUploader getInstance(Context context) {
        if (instance == null) {
            instance = new DailyTaskUploader(context);
        }
        return instance;
    }

    /**
     * 上传本地数据
     */
    public void uploadPending() {
        // The counter restarts on each run, while totalCount is recomputed below, so progress is
        // measured against this run's rows only.
        committedCount = 0;
        //查询所有未提交得任务
        routeTaskCommits = DataSupport.where("COMMIT_STATE != 1").find(RouteTaskCommitBean.class);
        // Same filter as the route query: every meter row whose COMMIT_STATE is not 1, which
        // includes rows with any other state value.
        meterCommits = DataSupport.where("COMMIT_STATE != 1").find(MeterCommitBean.class);
        // All orders are pending, since committed ones no longer exist locally.
        abnormalOrders = DataSupport.findAll(AbnormalOrderBean.class);
        // The maintenance table uses the COMMMIT_STATE column, matching what its success path
        // writes.
        maintenanceCommits = DataSupport.where("COMMMIT_STATE !=1").find(MaintenanceCommitBean.class);
        //获取提交的总个数
        totalCount = routeTaskCommits.size() + meterCommits.size() + maintenanceCommits.size() + abnormalOrders.size();
        // For example, two routes, one meter, no maintenance and one order give totalCount 4; with
        // 0, nothing is uploaded and tasks are loaded straight from the server.
        if (totalCount > 0) {
            // Stays true until a failure callback clears it or onAllCommitted runs.
            committing = true;
            //构建统计信息
            buildStatistics();
            //按顺序提交第一条数据
            commitFirst();
        } else {
            //如果本地没有需要上传的数据，则直接加载网络数据
            TaskCacheManager.getInstance(context).loadTasks((Handler) null);
        }
    }

    /**
     * 根据巡检、抄表任务构建所有计划的完成统计信息
     * 根据维保任务构建所有计划完成信息
     */
    private void buildStatistics() {
        // Rebuilt from scratch each run so that statistics from an earlier run are not sent again.
        routeStatistics = new ArrayList<>();
        meterStatistics = new ArrayList<>();
        maintenanceTaskIds = new ArrayList<>();
        //1、查询出来所有完成的任务，以taskId和设备Id作为唯一标志，然后统计完成的情况
        for (RouteTaskCommitBean bean : routeTaskCommits) {
            // Keyed by task id and device id; whether contains below treats two entries as equal
            // depends on UpdateServerStaticBean's equals.
            UpdateServerStaticBean u = new UpdateServerStaticBean();
            u.setTASK_ID(bean.getRTASK_ID());
            u.setDEVICE_ID(bean.getPRECORD_FACTITY());
            /**
             * 保持当前统计对列中无重复数据，避免重复提交统计数据
             */
            if (!routeStatistics.contains(u)) {
                // The number of standard rows for this task and device, stored as UN_FINISH_COUNT.
                List<RouteStandardsChildBean> l = DataSupport.where("TASK_ID =? and DEVICE_ID =?", u.getTASK_ID(),
                        u.getDEVICE_ID()).find(RouteStandardsChildBean.class);
                // This query has no COMMIT_STATE filter, so FINISH_COUNT counts rows already
                // committed in earlier runs as well as pending ones.
                List<RouteTaskCommitBean> finished = DataSupport.where("RTASK_ID =? and PRECORD_FACTITY =?",
                        u.getTASK_ID(), u.getDEVICE_ID()).find(RouteTaskCommitBean.class);
                // Both counts are taken from the database, not from the pending list, so a device
                // with three pending rows is still counted once, with its full totals.
                u.setUN_FINISH_COUNT(l.size());
                u.setFINISH_COUNT(finished.size());
                routeStatistics.add(u);
            }
        }
        //2、抄表任务和巡检任务类似
        for (MeterCommitBean bean : meterCommits) {
            // Meter pairs use MTASK_ID and DEVICE_ID as the key, mirroring the route loop.
            UpdateServerStaticBean u = new UpdateServerStaticBean();
            u.setTASK_ID(bean.getMTASK_ID());
            u.setDEVICE_ID(bean.getDEVICE_ID());
            if (!meterStatistics.contains(u)) {
                // Rule rows for the pair give UN_FINISH_COUNT, and all meter records for the pair
                // give FINISH_COUNT.
                List<MeterRuleChildBean> l = DataSupport.where("task_id =? and device_id =?", u.getTASK_ID(),
                        u.getDEVICE_ID()).find(MeterRuleChildBean.class);
                List<MeterCommitBean> finished = DataSupport.where("MTASK_ID =? and DEVICE_ID =?", u.getTASK_ID(),
                        u.getDEVICE_ID()).find(MeterCommitBean.class);
                u.setUN_FINISH_COUNT(l.size());
                u.setFINISH_COUNT(finished.size());
                meterStatistics.add(u);
            }
        }
        //3、维保任务只记录任务Id
        for (MaintenanceCommitBean bean : maintenanceCommits) {
            // Only ids are kept here; the device list for each id is read later in onAllCommitted,
            // after all records are saved.
            String taskId = bean.getMTASK_ID();
            // Several pending rows for one task give a single id, so each task is reported once.
            if (!maintenanceTaskIds.contains(taskId)) {
                maintenanceTaskIds.add(taskId);
            }
        }

    }

    //1、优先提交巡检任务
    //2、然后提交抄表
    //3、然后提交维保任务
    //4、最后提交异常工单
    private void commitFirst() {
        // Only one row is sent here, with resetStage true; its success callback starts the rest
        // through reloadPending, so the rest wait on this first save.
        if (routeTaskCommits.size() > 0) {
            uploadRouteTask(routeTaskCommits.get(0), true);
        } else if (meterCommits.size() > 0) {
            uploadMeterTask(meterCommits.get(0), true);
        } else if (maintenanceCommits.size() > 0) {
            uploadMaintenanceTask(maintenanceCommits.get(0), true);
        } else if (abnormalOrders.size() > 0) {
            uploadAbnormalOrder(abnormalOrders.get(0), true);
        }
    }

    /**
     * 重新查询剩下的数据，因为可能存在某一条数据在检查完成之后就已经提交完成
     */
    private void reloadPending() {
        // Re-reads only the kind whose first row has just been saved. That row now has its state
        // set to 1, or is deleted in the case of an order, so it drops out and is not sent twice;
        // the other lists stay as uploadPending loaded them.
        if (commitStage == 1) {
            //当前处于路由巡检上传阶段
            routeTaskCommits = DataSupport.where("COMMIT_STATE != 1").find(RouteTaskCommitBean.class);
        } else if (commitStage == 2) {
            //当前处于抄表上传阶段
            meterCommits = DataSupport.where("COMMIT_STATE != 1").find(MeterCommitBean.class);
        } else if (commitStage == 3) {
            //当前处于维保上传阶段
            maintenanceCommits = DataSupport.where("COMMMIT_STATE !=1").find(MaintenanceCommitBean.class);
        } else if (commitStage == 4) {
            //当前处于异常工单上传阶段
            abnormalOrders = DataSupport.findAll(AbnormalOrderBean.class);
        }
        //提交剩余所有数据
        for (RouteTaskCommitBean bean : routeTaskCommits) {
            // resetStage false means these successes only raise committedCount and do not call
            // reloadPending again, which would otherwise send the same rows again and again.
            uploadRouteTask(bean, false);
        }
        for (MeterCommitBean bean : meterCommits) {
            uploadMeterTask(bean, false);
        }
        for (MaintenanceCommitBean bean : maintenanceCommits) {
            uploadMaintenanceTask(bean, false);
        }
        for (AbnormalOrderBean bean : abnormalOrders) {
            uploadAbnormalOrder(bean, false);
        }
    }

    /**
     * 上传巡检任务
     * @param resetStage 是否重置阶段
     */
    public void uploadRouteTask(RouteTaskCommitBean bean, boolean resetStage) {
        // The bean is serialized whole into params_json; when it lists pictures, the save waits
        // for the picture post and adds a picUrl field.
        String json = JsonUtils.toJson(bean);
        // Text fields of the save request; picUrl is added to this builder only after the picture
        // URLs come back.
        MultipartBody.Builder f = new MultipartBody.Builder().setType(MultipartBody.FORM);
        f.addFormDataPart("mobile", "android");
        f.addFormDataPart("params_json", json);
        f.addFormDataPart("multiple", "N");

        // A new default client per call, used only for the picture post.
        OkHttpClient okHttpClient = new OkHttpClient();
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        //获取图片路径
        String RecordImages = bean.getRecordImages();
        // An empty or null picture path skips the picture step and goes straight to the save in
        // the else branch.
        if (!TextUtils.isEmpty(RecordImages)) {
            // Paths are comma-separated; split drops trailing empty pieces, so "a.png,b.png,"
            // gives two paths.
            String[] IamgeS = RecordImages.split(",");
            for (String path : IamgeS) {
                File file = new File(path);
                // A piece whose file name is empty, such as one ending in a slash, is not
                // attached.
                if (!file.getName().equals("")) {
                    multipartBodyBuilder.addFormDataPart("pictures", file.getName(),
                            RequestBody.create(MediaType.parse("image/png"), file));
                }
            }
            // All pictures of the record go in one request as repeated pictures parts.
            MultipartBody requestBody = multipartBodyBuilder.build();
            Request networkRequest = new Request.Builder()
                    .url(ApiUrls.imageUploadApiUrl)
                    .post(requestBody)
                    .build();
            //先提交图片
            Call call = okHttpClient.newCall(networkRequest);
            // Runs asynchronously; the save request is built only inside onResponse, so the two
            // requests run in order.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i("info", "图片上传失败==");
                    // Clearing the flag ends the run; the record keeps its state and is picked up
                    // by the next uploadPending.
                    committing = false;
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body can be read only once, so the text is read here and handed to
                    // parsePicUrls instead of the response body.
                    String responsData = response.body().string();
                    Log.i("info", "图片上传成功返回数据==" + responsData);

                    //获取图片上传成功之后的服务器路径
                    List<String> picUrls = parsePicUrls(response, responsData);
                    // A failed status or an unreadable reply stops this record without saving it.
                    if (picUrls == null) {
                        committing = false;
                        return;
                    }
                    // Joins the URLs with commas and no trailing comma: ["u1","u2"] becomes
                    // "u1,u2".
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < picUrls.size(); i++) {
                        if (i == picUrls.size() - 1) {
                            stringBuilder.append(picUrls.get(i));
                        } else {
                            stringBuilder.append(picUrls.get(i)).append(",");
                        }
                    }
                    //再次请求保存操作
                    f.addFormDataPart("picUrl", stringBuilder.toString());
                    MultipartBody body = f.build();
                    // Sends the session cookie stored under JSession, so the save needs an earlier
                    // login that stored it.
                    Request request = new Request.Builder()
                            .tag(context)
                            .url(ApiUrls.saveRoutRecordUrl)
                            .post(body)
                            .addHeader("Cookie", PreferenceHelper.getString2
                                    (context, "JSession"))
                            .build();
                    //发送保存请求
                    netClient.requestByMode(request, 0, new JsonCallback<String>() {
                        // The save reply is expected to carry an arr0 array whose first object
                        // holds PRECORD_ID.
                        @Override
                        public void onSuccess(String result, Response httpResponse) {
                            Log.i("info", "保存巡检返回数据==" + result);
                            try {
                                //获取记录Id
                                JSONObject jo = new JSONObject(result);
                                // A missing arr0, an empty array or a missing id throws
                                // JSONException, which skips marking the row and counting it.
                                JSONArray jsonArray = jo.getJSONArray("arr0");
                                JSONObject object = jsonArray.getJSONObject(0);
                                String precordid = object.getString("PRECORD_ID");
                                //更新数据库数据
                                bean.setPRECORD_ID(precordid);
                                long id = bean.getId();
                                // State 1 is what the pending queries exclude, so a saved row is
                                // not sent by a later run.
                                bean.setCOMMIT_STATE(1);
                                // Updates by the row's own id, persisting both the server record
                                // id and the new state.
                                bean.update(id);
                                // Only the first row of a run takes this branch; it sets the stage
                                // so reloadPending re-reads the route list.
                                if(resetStage){
                                    commitStage = 1;
                                    //查询数据库中剩余所有计划
                                    reloadPending();
                                }
                                // Counted after reloadPending has queued the rest. With totalCount
                                // 4, this first save gives 1, and the three queued saves bring it
                                // to 4.
                                ++committedCount;
                                // Equality, not greater-or-equal, triggers the final step.
                                if (committedCount == totalCount) {
                                    onAllCommitted();
                                }
                            } catch (JSONException e) {
                                // The row stays uncommitted and uncounted, so committedCount
                                // cannot reach totalCount in this run.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void serverNoData(int code) {

                        }

                        @Override
                        public void onFailure(Exception e) {
                            // Clears the flag but leaves the counters as they are.
                            committing = false;
                        }
                    });
                }
            });
        } else {
            //没有需要上传到服务器地图片
            //请求保存操作
            MultipartBody body = f.build();
            // Same save request as the picture path but with no picUrl field.
            Request request = new Request.Builder()
                    .tag(context)
                    .url(ApiUrls.saveRoutRecordUrl)
                    .post(body)
                    .addHeader("Cookie", PreferenceHelper.getString2
                            (context, "JSession"))
                    .build();
            //发送请求
            netClient.requestByMode(request, 0, new JsonCallback<String>() {
                @Override
                public void onSuccess(String result, Response httpResponse) {
                    // Same handling as the picture path's success: record id, state 1, optional
                    // reload, count.
                    Log.i("info", "保存巡检返回数据==" + result);
                    try {
                        //获取记录Id
                        JSONObject jo = new JSONObject(result);
                        JSONArray jsonArray = jo.getJSONArray("arr0");
                        JSONObject object = jsonArray.getJSONObject(0);
                        String precordid = object.getString("PRECORD_ID");
                        //更新数据库数据
                        bean.setPRECORD_ID(precordid);
                        long id = bean.getId();
                        bean.setCOMMIT_STATE(1);
                        bean.update(id);
                        if(resetStage){
                            commitStage = 1;
                            //查询数据库中剩余所有计划
                            reloadPending();
                        }
                        ++committedCount;
                        if (committedCount == totalCount) {
                            onAllCommitted();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void serverNoData(int code) {

                }

                @Override
                public void onFailure(Exception e) {
                    committing = false;
                }
            });
        }

    }

    /**
     * 上传抄表工单
     */
    private void uploadMeterTask(MeterCommitBean bean,boolean resetStage) {
        //还是先判断当前地址有没有上传图片
        String json = JsonUtils.toJson(bean);
        // Like the route upload, but the record id field and the save URL are the meter ones.
        Log.i("info", "获取的json为" + json);
        MultipartBody.Builder f = new MultipartBody.Builder().setType(MultipartBody.FORM);
        f.addFormDataPart("mobile", "android");
        f.addFormDataPart("params_json", json);
        f.addFormDataPart("multiple", "N");

        OkHttpClient okHttpClient = new OkHttpClient();
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Meter pictures come from RECORD_PICTURES, split on commas like the route path.
        String RecordImages = bean.getRECORD_PICTURES();
        if (!TextUtils.isEmpty(RecordImages)) {
            String[] IamgeS = RecordImages.split(",");
            for (String path : IamgeS) {
                File file = new File(path);
                if (!file.getName().equals("")) {
                    multipartBodyBuilder.addFormDataPart("pictures", file.getName(),
                            RequestBody.create(MediaType.parse("image/png"), file));
                }
            }
            MultipartBody requestBody = multipartBodyBuilder.build();
            Request networkRequest = new Request.Builder()
                    .url(ApiUrls.imageUploadApiUrl)
                    .post(requestBody)
                    .build();
            //先提交图片
            Call call = okHttpClient.newCall(networkRequest);
            // The save is issued only after the picture reply has been parsed.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i("info", "图片上传失败==");
                    committing = false;
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String responsData = response.body().string();
                    Log.i("info", "图片上传成功返回数据==" + responsData);

                    List<String> picUrls = parsePicUrls(response, responsData);
                    if (picUrls == null) {
                        committing = false;
                        return;
                    }
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < picUrls.size(); i++) {
                        if (i == picUrls.size() - 1) {
                            stringBuilder.append(picUrls.get(i));
                        } else {
                            stringBuilder.append(picUrls.get(i)).append(",");
                        }
                    }
                    f.addFormDataPart("picUrl", stringBuilder.toString());
                    MultipartBody body = f.build();
                    Request request = new Request.Builder()
                            .tag(context)
                            .url(ApiUrls.saveMeterRecordUrl)
                            .post(body)
                            .addHeader("Cookie", PreferenceHelper.getString2
                                    (context, "JSession"))
                            .build();
                    netClient.requestByMode(request, 0, new JsonCallback<String>() {
                        @Override
                        public void onSuccess(String result, Response httpResponse) {
                            Log.i("info", "保存抄表返回数据==" + result);
                            try {
                                JSONObject jo = new JSONObject(result);
                                JSONArray jsonArray = jo.getJSONArray("arr0");
                                JSONObject object = jsonArray.getJSONObject(0);
                                // The meter reply carries MRECORD_ID in the first arr0 object.
                                String precordid = object.getString("MRECORD_ID");
                                bean.setMRECORD_ID(precordid);
                                long id = bean.getId();
                                bean.setCOMMIT_STATE(1);
                                bean.update(id);
                                if(resetStage){
                                    // Stage 2 makes reloadPending re-read only the meter list.
                                    commitStage = 2;
                                    //查询数据库中剩余所有计划
                                    reloadPending();
                                }
                                ++committedCount;
                                if (committedCount == totalCount) {
                                    onAllCommitted();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void serverNoData(int code) {

                        }

                        @Override
                        public void onFailure(Exception e) {
                            committing = false;
                        }
                    });
                }
            });
        } else {
            // Without pictures, the meter record is saved directly.
            MultipartBody body = f.build();
            Request request = new Request.Builder()
                    .tag(context)
                    .url(ApiUrls.saveMeterRecordUrl)
                    .post(body)
                    .addHeader("Cookie", PreferenceHelper.getString2
                            (context, "JSession"))
                    .build();
            netClient.requestByMode(request, 0, new JsonCallback<String>() {
                @Override
                public void onSuccess(String result, Response httpResponse) {
                    // Same reply handling as the picture branch above.
                    Log.i("info", "保存抄表返回数据==" + result);
                    try {
                        JSONObject jo = new JSONObject(result);
                        JSONArray jsonArray = jo.getJSONArray("arr0");
                        JSONObject object = jsonArray.getJSONObject(0);
                        String precordid = object.getString("MRECORD_ID");
                        bean.setMRECORD_ID(precordid);
                        long id = bean.getId();
                        bean.setCOMMIT_STATE(1);
                        bean.update(id);
                        if(resetStage){
                            commitStage = 2;
                            //查询数据库中剩余所有计划
                            reloadPending();
                        }
                        ++committedCount;
                        if (committedCount == totalCount) {
                            onAllCommitted();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void serverNoData(int code) {

                }

                @Override
                public void onFailure(Exception e) {
                    committing = false;
                }
            });
        }
    }

    /**
     * 上传维保数据
     */
    public void uploadMaintenanceTask(MaintenanceCommitBean bean, boolean resetStage) {
        // Serialized whole into params_json, like the other task kinds.
        String json = JsonUtils.toJson(bean);
        Log.i("info", "获取的json为" + json);
        MultipartBody.Builder f = new MultipartBody.Builder().setType(MultipartBody.FORM);
        f.addFormDataPart("mobile", "android");
        f.addFormDataPart("params_json", json);
        f.addFormDataPart("multiple", "N");

        OkHttpClient okHttpClient = new OkHttpClient();
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Maintenance pictures come from PIC_PATH.
        String RecordImages = bean.getPIC_PATH();
        if (!TextUtils.isEmpty(RecordImages)) {
            String[] IamgeS = RecordImages.split(",");
            for (String path : IamgeS) {
                File file = new File(path);
                if (!file.getName().equals("")) {
                    multipartBodyBuilder.addFormDataPart("pictures", file.getName(),
                            RequestBody.create(MediaType.parse("image/png"), file));
                }
            }
            MultipartBody requestBody = multipartBodyBuilder.build();
            Request networkRequest = new Request.Builder()
                    .url(ApiUrls.imageUploadApiUrl)
                    .post(requestBody)
                    .build();
            //先提交图片
            Call call = okHttpClient.newCall(networkRequest);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i("info", "图片上传失败==");
                    committing = false;
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String responsData = response.body().string();
                    Log.i("info", "图片上传成功返回数据==" + responsData);

                    List<String> picUrls = parsePicUrls(response, responsData);
                    if (picUrls == null) {
                        committing = false;
                        return;
                    }
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < picUrls.size(); i++) {
                        if (i == picUrls.size() - 1) {
                            stringBuilder.append(picUrls.get(i));
                        } else {
                            stringBuilder.append(picUrls.get(i)).append(",");
                        }
                    }
                    f.addFormDataPart("picUrl", stringBuilder.toString());
                    MultipartBody body = f.build();
                    Request request = new Request.Builder()
                            .tag(context)
                            .url(ApiUrls.saveMaintenanceRecordUrl)
                            .post(body)
                            .addHeader("Cookie", PreferenceHelper.getString2
                                    (context, "JSession"))
                            .build();
                    netClient.requestByMode(request, 0, new JsonCallback<String>() {
                        @Override
                        public void onSuccess(String result, Response httpResponse) {
                            Log.i("info", "维保返回数据==" + result);
                            try {
                                JSONObject jo = new JSONObject(result);
                                JSONArray jsonArray = jo.getJSONArray("arr0");
                                JSONObject object = jsonArray.getJSONObject(0);
                                // The maintenance reply also uses the MRECORD_ID key.
                                String precordid = object.getString("MRECORD_ID");
                                bean.setMRECORD_ID(precordid);
                                long id = bean.getId();
                                // Set through COMMMIT_STATE, the column that the maintenance
                                // queries filter on.
                                bean.setCOMMMIT_STATE(1);
                                bean.update(id);
                                if(resetStage){
                                    // Stage 3 makes reloadPending re-read only the maintenance
                                    // list.
                                    commitStage = 3;
                                    //查询数据库中剩余所有计划
                                    reloadPending();
                                }
                                ++committedCount;
                                if (committedCount == totalCount) {
                                    onAllCommitted();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void serverNoData(int code) {

                        }

                        @Override
                        public void onFailure(Exception e) {
                            committing = false;
                        }
                    });
                }
            });
        } else {
            // Without pictures, the maintenance record is saved directly.
            MultipartBody body = f.build();
            Request request = new Request.Builder()
                    .tag(context)
                    .url(ApiUrls.saveMaintenanceRecordUrl)
                    .post(body)
                    .addHeader("Cookie", PreferenceHelper.getString2
                            (context, "JSession"))
                    .build();
            netClient.requestByMode(request, 0, new JsonCallback<String>() {
                @Override
                public void onSuccess(String result, Response httpResponse) {
                    // Same reply handling as the picture branch above.
                    Log.i("info", "维保返回数据==" + result);
                    try {
                        JSONObject jo = new JSONObject(result);
                        JSONArray jsonArray = jo.getJSONArray("arr0");
                        JSONObject object = jsonArray.getJSONObject(0);
                        String precordid = object.getString("MRECORD_ID");
                        bean.setMRECORD_ID(precordid);
                        long id = bean.getId();
                        bean.setCOMMMIT_STATE(1);
                        bean.update(id);
                        if(resetStage){
                            commitStage = 3;
                            //查询数据库中剩余所有计划
                            reloadPending();
                        }
                        ++committedCount;
                        if (committedCount == totalCount) {
                            onAllCommitted();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void serverNoData(int code) {

                }

                @Override
                public void onFailure(Exception e) {
                    committing = false;
                }
            });

        }
    }

    /**
     * 上传异常工单
     */
    public void uploadAbnormalOrder(AbnormalOrderBean abnormalOrder, boolean resetStage) {
        // The JSON is only logged; unlike the task uploads, the order is sent as separate form
        // fields.
        String json = JsonUtils.toJson(abnormalOrder);
        Log.i("info", "获取的json为" + json);

        // Builder for the order's fields; picUrl is added later only when pictures were uploaded.
        MultipartBody.Builder f = new MultipartBody.Builder().setType(MultipartBody.FORM);
        f.addFormDataPart("mobile", "android");
        f.addFormDataPart("name", abnormalOrder.getOrderName());
        f.addFormDataPart("address", abnormalOrder.getAddress());
        f.addFormDataPart("stationId", abnormalOrder.getStationId());
        f.addFormDataPart("createName", abnormalOrder.getCreateName());
        f.addFormDataPart("source", abnormalOrder.getSource());
        f.addFormDataPart("stationName", abnormalOrder.getStationName());
        f.addFormDataPart("memo", abnormalOrder.getMemo());
        f.addFormDataPart("deviceId", abnormalOrder.getDeviceId());

        OkHttpClient okHttpClient = new OkHttpClient();
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Order pictures come from getPicturePath.
        String RecordImages = abnormalOrder.getPicturePath();
        if (!TextUtils.isEmpty(RecordImages)) {
            String[] IamgeS = RecordImages.split(",");
            for (String path : IamgeS) {
                File file = new File(path);
                if (!file.getName().equals("")) {
                    multipartBodyBuilder.addFormDataPart("pictures", file.getName(),
                            RequestBody.create(MediaType.parse("image/png"), file));
                }
            }
            MultipartBody requestBody = multipartBodyBuilder.build();
            Request networkRequest = new Request.Builder()
                    .url(ApiUrls.imageUploadApiUrl)
                    .post(requestBody)
                    .build();
            //先提交图片
            Call call = okHttpClient.newCall(networkRequest);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i("info", "图片上传失败==");
                    committing = false;
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String responsData = response.body().string();
                    Log.i("info", "图片上传成功返回数据==" + responsData);

                    List<String> picUrls = parsePicUrls(response, responsData);
                    if (picUrls == null) {
                        committing = false;
                        return;
                    }
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < picUrls.size(); i++) {
                        if (i == picUrls.size() - 1) {
                            stringBuilder.append(picUrls.get(i));
                        } else {
                            stringBuilder.append(picUrls.get(i)).append(",");
                        }
                    }
                    f.addFormDataPart("picUrl", stringBuilder.toString());
                    MultipartBody body = f.build();
                    Request request = new Request.Builder()
                            .tag(context)
                            .url(ApiUrls.saveRoutOrderUrl)
                            .post(body)
                            .addHeader("Cookie", PreferenceHelper.getString2
                                    (context, "JSession"))
                            .build();
                    netClient.requestByMode(request, 0, new JsonCallback<String>() {
                        @Override
                        public void onSuccess(String result, Response httpResponse) {

                            try {
                                JSONObject jo = new JSONObject(result);
                                JSONArray jsonArray = jo.getJSONArray("arr0");
                                JSONObject object = jsonArray.getJSONObject(0);
                                // The reply's first arr0 object carries workorder_id, which is
                                // copied onto the matching task record.
                                String workorder_id = object.getString("workorder_id");
                                //更新巡检或者抄表当中的工单Id
                                String taskId = abnormalOrder.getTaskId();
                                String deviceId = abnormalOrder.getDeviceId();
                                String standardId = abnormalOrder.getStandardId();

                                // Source "1" links the order to a route record; any other source
                                // value, including null, goes to the meter branch.
                                if ("1".equals(abnormalOrder.getSource())) {
                                    //巡检
                                    RouteTaskCommitBean work = DataSupport.where("RTASK_ID =? and PRECORD_FACTITY=? and STANDARD_ID =?",
                                            taskId, deviceId, standardId).findFirst(RouteTaskCommitBean.class);

                                    // If no record matches task, device and standard, the order is
                                    // still deleted and counted.
                                    if (work != null) {
                                        //执行更新
                                        work.setPRECORD_WORKORDER_ID(workorder_id);
                                        work.update(work.getId());
                                    }
                                } else {
                                    //抄表
                                    MeterCommitBean work = DataSupport.where("MTASK_ID =? and DEVICE_ID=? and RULE_ID =?",
                                            taskId, deviceId, standardId).findFirst(MeterCommitBean.class);
                                    // For meter records, the order's standard id is matched
                                    // against RULE_ID.
                                    if (work != null) {
                                        work.setMRECORD_WORKORDER_ID(workorder_id);
                                        work.update(work.getId());
                                    }
                                }
                                //删除本地数据
                                abnormalOrder.delete();
                                // This runs after the order is deleted, so the findAll in
                                // reloadPending no longer returns it.
                                if(resetStage){
                                    commitStage = 4;
                                    //查询数据库中剩余所有计划
                                    reloadPending();
                                }
                                ++committedCount;
                                if (committedCount == totalCount) {
                                    onAllCommitted();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void serverNoData(int code) {

                        }

                        @Override
                        public void onFailure(Exception e) {
                            committing = false;
                        }
                    });
                }
            });
        } else {
            MultipartBody body = f.build();
            Request request = new Request.Builder()
                    .tag(context)
                    .url(ApiUrls.saveRoutOrderUrl)
                    .post(body)
                    .addHeader("Cookie", PreferenceHelper.getString2
                            (context, "JSession"))
                    .build();
            // Same save as above, without picture URLs.
            netClient.requestByMode(request, 0, new JsonCallback<String>() {
                @Override
                public void onSuccess(String result, Response httpResponse) {

                    try {
                        JSONObject jo = new JSONObject(result);
                        JSONArray jsonArray = jo.getJSONArray("arr0");
                        JSONObject object = jsonArray.getJSONObject(0);
                        String workorder_id = object.getString("workorder_id");
                        //更新巡检或者抄表当中的工单Id
                        String taskId = abnormalOrder.getTaskId();
                        String deviceId = abnormalOrder.getDeviceId();
                        String standardId = abnormalOrder.getStandardId();

                        // Same linking rule: source "1" updates a route record, and anything else
                        // updates a meter record.
                        if ("1".equals(abnormalOrder.getSource())) {
                            //巡检
                            RouteTaskCommitBean work = DataSupport.where("RTASK_ID =? and PRECORD_FACTITY=? and STANDARD_ID =?",
                                    taskId, deviceId, standardId).findFirst(RouteTaskCommitBean.class);

                            if (work != null) {
                                //执行更新
                                work.setPRECORD_WORKORDER_ID(workorder_id);
                                work.update(work.getId());
                            }
                        } else {
                            //抄表
                            MeterCommitBean work = DataSupport.where("MTASK_ID =? and DEVICE_ID=? and RULE_ID =?",
                                    taskId, deviceId, standardId).findFirst(MeterCommitBean.class);
                            if (work != null) {
                                work.setMRECORD_WORKORDER_ID(workorder_id);
                                work.update(work.getId());
                            }
                        }
                        //删除本地数据
                        abnormalOrder.delete();

                        // Stage 4 makes reloadPending re-read only the abnormal orders.
                        if(resetStage){
                            commitStage = 4;
                            //查询数据库中剩余所有计划
                            reloadPending();
                        }
                        ++committedCount;
                        if (committedCount == totalCount) {
                            onAllCommitted();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void serverNoData(int code) {

                }

                @Override
                public void onFailure(Exception e) {
                    committing = false;
                }
            });
        }
    }

    /**
     * Runs once, when committedCount equals totalCount, and sends the statistics built before the
     * uploads began.
     */
    private void onAllCommitted() {
        //所有提交成功之后上传获取最新数据
        committing = false;
        // The task reload is started before the statistics posts are queued, and the two do not
        // wait on each other.
        TaskCacheManager.getInstance(context).loadTasks((Handler) null);
        //再次提交服务器任务统计信息
        if (routeStatistics.size() > 0) {
            uploadRouteStatistics();
        }
        if (meterStatistics.size() > 0) {
            uploadMeterStatistics();
        }
        //提交维保完成情况
        for (String taskId : maintenanceTaskIds) {
            //查询该任务已经维保完成多少信息
            List<DeviceMaintenanceBean> l = DataSupport.where("MTASK_ID =?", taskId).find(DeviceMaintenanceBean.class);
            // Joins device ids with commas: devices D1 and D2 give "D1,D2", and a task with no
            // device rows gives an empty string, which is still submitted.
            StringBuffer s = new StringBuffer();
            for (int i = 0; i < l.size(); i++) {
                if (i < l.size() - 1) {
                    s.append(l.get(i).getDEVICE_ID() + ",");
                } else {
                    s.append(l.get(i).getDEVICE_ID());
                }
            }
            // One request per maintenance task id.
            submitMaintenanceDevices(taskId, "" + s);
        }
    }

    /**
     * 上传巡检任务统计信息
     */
    public void uploadRouteStatistics() {
        // Sends the whole list as one JSON array in the routeJson field.
        String json = JsonUtils.toJson(routeStatistics);
        FormBody body = new FormBody.Builder()
                .add("mobile", "android")
                .add("routeJson", json)
                .build();
        Request request = new Request.Builder()
                .tag(context)
                .url(ApiUrls.updateRoutTaskStatusUrl)
                .post(body)
                .addHeader("Cookie", PreferenceHelper.getString2
                        (context, "JSession"))
                .build();
        // The callbacks do nothing, so a failed statistics post is neither retried nor reported,
        // and committing is not affected.
        netClient.requestByMode(request, 3, new JsonCallback<String>() {
            @Override
            public void onSuccess(String result, Response httpResponse) {
            }

            @Override
            public void serverNoData(int code) {

            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    /**
     * 上传抄表任务统计信息
     */
    public void uploadMeterStatistics() {
        // Sends the meter list as one JSON array in the meterJson field.
        String json = JsonUtils.toJson(meterStatistics);
        FormBody body = new FormBody.Builder()
                .add("mobile", "android")
                .add("meterJson", json)
                .build();
        Request request = new Request.Builder()
                .tag(context)
                .url(ApiUrls.updateMeterTaskStatusUrl)
                .post(body)
                .addHeader("Cookie", PreferenceHelper.getString2
                        (context, "JSession"))
                .build();
        // The reply is ignored, as with the route statistics.
        netClient.requestByMode(request, 3, new JsonCallback<String>() {
            @Override
            public void onSuccess(String result, Response httpResponse) {
            }

            @Override
            public void serverNoData(int code) {

            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    /**
     * 提交已经维保完成的设备信息
     *
     * @param taskId    任务Id
     * @param deviceIDs 多个设备Id,号分割
     */
    /** The picture URLs of an upload reply, or null when the upload failed or its body can't be parsed. */
    private static List<String> parsePicUrls(Response response, String body) {
        // Returns null in every failure case, so callers need only a single null check.
        try {
            // A non-success status yields null without parsing; Gson also returns null for an
            // empty body.
            PictureBean bean = response.isSuccessful() ? new Gson().fromJson(body, PictureBean.class) : null;
            // getPicUrls may return null as well, which callers treat the same as a failure.
            return bean == null ? null : bean.getPicUrls();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Posts a task id and a comma-joined list of device ids; it reads no fields except context and
     * netClient.
     */
    public void submitMaintenanceDevices(String taskId, String deviceIDs) {
        FormBody body = new FormBody.Builder()
                .add("mobile", "android")
                .add("task_id", taskId)
                .add("device_ids", deviceIDs)
                .build();
        Request request = new Request.Builder()
                .tag(context)
                .url(ApiUrls.updateMaintenanceStatusUrl)
                .post(body)
                .addHeader("Cookie", PreferenceHelper.getString2
                        (context, "JSession"))
                .build();
        // The reply is not read, so a failure here does not change any upload state.
        netClient.requestByMode(request, 3, new JsonCallback<String>() {
            @Override
            public void onSuccess(String result, Response httpResponse) {
            }

            @Override
            public void serverNoData(int code) {

            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }
}
