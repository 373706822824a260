/*
 * Records a finished meter reading in the local LitePal tables and uploads it to the server.
 * commitRecord raises the device and building-address progress counters, then updateTaskStatus
 * marks the reading row as a first or last record, sets the cached task state and calls the
 * registered listener. uploadRecord posts the reading as multipart form data; when local pictures
 * exist they are uploaded first and their returned URLs are attached. A parsed save reply stores
 * the server record id and can decrement the device and task counters. When a task's unfinished
 * count reaches zero while online and not yet reported, reportTaskFinish sends the finish time.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.upload;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.javaBean.BuildAddressChildBean;
import com.lansatra.mynec.javaBean.DeviceListBean;
import com.lansatra.mynec.javaBean.MeterCommitBean;
import com.lansatra.mynec.javaBean.MeterRuleChildBean;
import com.lansatra.mynec.javaBean.PictureBean;
import com.lansatra.mynec.javaBean.TaskCacheBean;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class MeterCommitManager {

    /**
     * Created by the first getInstance call and reused afterwards, so the Context given to later
     * calls is ignored.
     */
    private static MeterCommitManager instance;

    /**
     * Used as the request tag, to read the stored session cookie and to check connectivity.
     */
    private Context context;

    /**
     * Sends only the save-record requests, with all three timeouts set to 12000; picture uploads
     * and finish reports use httpClient instead.
     */
    private HttpUtils netClient;

    private OkHttpClient httpClient;

    /**
     * Called at the end of updateTaskStatus, after its database writes.
     */
    private OnFinishListener listener;

    public static MeterCommitManager getInstance(Context context) {
        if (instance == null) {
            instance = new MeterCommitManager(context);
        }
        return instance;
    }

    private MeterCommitManager(Context context) {
        this.context = context;
        this.httpClient = new OkHttpClient();
        this.netClient = HttpUtils.HttpUtilsBuilder
                .getInstance(context)
                .setConnectTimeout(12000L)
                .setWriteTimeout(12000L)
                .setReadTimeout(12000L)
                .buildNew();
    }

    /**
     * 任何形式抄表完成后，记录采集数量加1
     */
    public void commitRecord(MeterCommitBean bean, int commitType) {
        // The flag is the task id followed by the device id, e.g. task "T1" and device "D9" give
        // "T1D9"; the upload callbacks and decrementDeviceCount find the same DeviceCountBean row
        // with this key.
        String mtaskId = bean.getMTASK_ID();
        String flag = mtaskId + bean.getDEVICE_ID();

        // The device row is matched by task id and device code, while the counter row is keyed by
        // device id through the flag.
        DeviceListBean deviceBean = DataSupport.where("RTASK_ID=? and DEVICE_CODE=?", bean.getMTASK_ID(), bean.getDEVICE_CODE())
                .findFirst(DeviceListBean.class);
        DeviceCountBean countBean = DataSupport.where("flag=? ", flag).findFirst(DeviceCountBean.class);

        // With no counter row, the reading counts as not force-committed, so the counters below
        // may still be decremented.
        boolean acquiescenceCommit = false;
        if (countBean != null) {
            acquiescenceCommit = countBean.isAcquiescenceCommit();
        }

        int record_count = deviceBean.getRecord_count();
        int all_count = deviceBean.getAll_count();

        // Progress moves only while below the total, e.g. record_count 2 of 3 becomes 3 with 0
        // unfinished; at 3 of 3 nothing changes here, but the address progress below still runs.
        if (record_count < all_count) {
            ++record_count;
            long deviceId = deviceBean.getId();
            deviceBean.setRecord_count(record_count);
            // setToDefault is needed for zero because a LitePal update skips fields whose value
            // equals the Java default.
            if (all_count - record_count == 0) {
                deviceBean.setToDefault("unfinished_count");
            } else {
                deviceBean.setUnfinished_count(all_count - record_count);
            }
            deviceBean.update(deviceId);

            // Within this class the counters are decremented here only for commitType 0; otherwise
            // only uploadRecord with updateTask true decrements them.
            if (commitType == 0) {
                if (!acquiescenceCommit) {
                    //如果已经执行过强制自动提交，就不再更新数据
                    decrementDeviceCount(flag);
                    decrementTaskCount(mtaskId);
                }
            }
        }

        // Runs whether or not the device counter changed.
        updateAddressProgress(deviceBean.getADDRESS_ID(), bean);
    }

    /**
     * 地址的进度更新后，可能会导致任务的状态发生变化，因此需要对任务状态进行更新
     **/
    private void updateAddressProgress(String detailId, MeterCommitBean bean) {
        // The true argument makes LitePal also load the associated models of the address row.
        BuildAddressChildBean childBean = DataSupport.where("ADDRESS_ID=? and RTASK_ID=?", detailId, bean.getMTASK_ID())
                .findFirst(BuildAddressChildBean.class, true);

        int finishCount = childBean.getFinishCount();
        int allCount = childBean.getAllCount();
        // finishCount is capped at allCount, so a repeated commit on a full address leaves it
        // unchanged, yet the task status is still refreshed.
        if (finishCount < allCount) {
            ++finishCount;
            long id = childBean.getId();
            childBean.setFinishCount(finishCount);
            childBean.update(id);
        }

        updateTaskStatus(bean);
    }

    /**
     * 更新 任务状态
     */
    private void updateTaskStatus(MeterCommitBean bean) {
        // Rule rows for the task decide below between states 125 and 127 when the task is not yet
        // finished.
        List<MeterRuleChildBean> bringRuleDetailBeans = DataSupport.where("task_id=?", bean.getMTASK_ID()).find(MeterRuleChildBean.class);
        // Counts the stored readings of this task with data_type 2; exactly one means this reading
        // is the first.
        List<MeterCommitBean> mList = DataSupport.where("MTASK_ID=? and data_type =2", bean.getMTASK_ID()).find(MeterCommitBean.class);
        TaskCacheBean cacheBean = DataSupport.where("RTASK_ID=?", bean.getMTASK_ID()).findFirst(TaskCacheBean.class);

        // These counts come from the reading itself and are written to its own row by id, not to
        // the task cache.
        ContentValues values = new ContentValues();
        //更新任务完成数量
        values.put("UN_FINISH_COUNT", bean.getUN_FINISH_COUNT());
        values.put("FINISH_COUNT", bean.getFINISH_COUNT());
        values.put("ALL_COUNT", bean.getALL_COUNT());

        Log.i("info", "已完成数量" + bean.getFINISH_COUNT());

        //第一条抄表数据标志
        if (mList.size() == 1) {
            // The row always gets isFirstRecord "Y" through values, but the in-memory bean is
            // flagged only when it is not yet uploaded (COMMIT_STATE 1).
            if (bean.getCOMMIT_STATE() != 1) {
                bean.setIsFirstRecord("Y");
            }
            values.put("isFirstRecord", "Y");
        }

        //任务是否完成
       if (this.isTaskFinished(bean)) {
            bean.setIsLastRecord("Y");
            values.put("isLastRecord", "Y");
            DataSupport.update(MeterCommitBean.class, values, bean.getId());
        } else {
            //有抄表规则时状态设为125，否则设为127并标记为最后一条记录
            if (bringRuleDetailBeans.size() > 0) {
                cacheBean.setRTASK_ESTATE("125");
                  } else {
                cacheBean.setRTASK_ESTATE("127");
                bean.setIsLastRecord("Y");
                values.put("isLastRecord", "Y");
            }
            DataSupport.update(MeterCommitBean.class, values, bean.getId());
            // cacheBean is dereferenced here, so this branch needs a TaskCacheBean row for the
            // task.
            cacheBean.update(cacheBean.getId());
        }

        // Called on the thread that ran commitRecord, after the reading row and cache row are
        // written.
        if (listener != null) {
            listener.onFinish();
        }
    }

    /**
     * 根据任务查询是否以完成
     */
    private boolean isTaskFinished(MeterCommitBean bean) {
        TaskCacheBean cacheBean = DataSupport.where("RTASK_ID =?", bean.getMTASK_ID()).findFirst(TaskCacheBean.class);
        // State "127" is the only value counted as finished.
        return "127".equals(cacheBean.getRTASK_ESTATE());
    }

    /**
     * 上传json
     */
    public void uploadRecord(final MeterCommitBean bean, final boolean updateTask, final Handler handler) {
        // The whole reading goes to the server as the params_json form field.
        String json = JsonUtils.toJson(bean);
        Log.i("info", "获取的json为" + json);
        // Declared final so the picture callback can add picUrl to it before building the save
        // request.
        final MultipartBody.Builder dataBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("mobile", "android")
                .addFormDataPart("params_json", json)
                .addFormDataPart("multiple", "N");

        final MultipartBody.Builder imageBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        String path = bean.getRECORD_PICTURES();

        // RECORD_PICTURES holds comma-separated file paths, e.g. "a.png,,b.png" yields parts for
        // a.png and b.png while the empty middle entry is skipped by the name check.
        if (!TextUtils.isEmpty(path)) {
            String[] paths = path.split(",");
            for (String path1 : paths) {
                File file = new File(path1);
                if (!file.getName().equals("")) {
                    imageBuilder.addFormDataPart("pictures",
                            file.getName(),
                            RequestBody.create(MediaType.parse("image/png"), file));
                }
            }

            MultipartBody requestBody = imageBuilder.build();
            Request request = new Request.Builder()
                    .url(ApiUrls.imageUploadApiUrl)
                    .post(requestBody)
                    .build();
            // OkHttp runs these callbacks on a background thread, which is why results are passed
            // back as Handler messages.
            httpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    handler.sendEmptyMessage(6);
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {
                    // The body can be read only once, so the string is kept for both parsing and
                    // checks.
                    String json = response.body().string();
                    PictureBean pictureBean;
                    try {
                        pictureBean = new com.google.gson.Gson().fromJson(json, PictureBean.class);
                    } catch (com.google.gson.JsonParseException e) {
                        pictureBean = null;
                    }
                    // Message 6 covers an HTTP error, a body Gson cannot parse, and a reply
                    // without picUrls; the reading is then not saved.
                    if (!response.isSuccessful() || pictureBean == null || pictureBean.getPicUrls() == null) {
                        handler.sendEmptyMessage(6);
                        return;
                    }
                    List<String> pictureUrl = pictureBean.getPicUrls();
                    // 集合转换为字符串
                    StringBuilder builder = new StringBuilder();
                    // Joins the URLs with commas and none after the last, e.g. ["u1","u2"] gives
                    // "u1,u2" and an empty list gives "".
                    for (int i = 0; i < pictureUrl.size(); i++) {
                        if (i == pictureUrl.size() - 1) {
                            builder.append(pictureUrl.get(i));
                        } else {
                            builder.append(pictureUrl.get(i)).append(",");
                        }
                    }
                    System.out.println("任务 返回的图片Url ===== " + builder.toString());
                    // Only this branch sends picUrl; the no-picture branch omits the field.
                    dataBuilder.addFormDataPart("picUrl", builder.toString());
                    MultipartBody requestBody = dataBuilder.build();
                    // The session cookie stored under "JSession" authenticates the save request.
                    Request request1 = new Request.Builder()
                            .tag(context)
                            .url(ApiUrls.saveMeterRecordUrl)
                            .post(requestBody)
                            .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                            .build();
                    netClient.requestByMode(request1, 0, new JsonCallback<String>() {
                        @Override
                        public void onSuccess(String o, Response response) {
                            handleSaveResponse(o, response);
                        }

                        // Expects a reply shaped as {"arr0":[{"MRECORD_ID":...}]}; a missing key,
                        // empty array or non-JSON body throws JSONException and sends message 6.
                        public void handleSaveResponse(String json, Response response) {
                            Log.e("info", "保存抄表返回数据====" + json);
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                JSONArray arrayzero = jsonObject.getJSONArray("arr0");
                                JSONObject jsonobject = arrayzero.getJSONObject(0);
                                String MRECORD_ID = jsonobject.getString("MRECORD_ID");
                                bean.setMRECORD_ID(MRECORD_ID);
                                // COMMIT_STATE 1 marks the reading as uploaded, the same value
                                // updateTaskStatus checks for the first-record flag.
                                bean.setCOMMIT_STATE(1);
                                bean.update(bean.getId());
                                // Counters are decremented only after the server has accepted the
                                // reading, and only when the caller asks for it.
                                if (updateTask) {
                                    String mtask_id = bean.getMTASK_ID();
                                    String device_id = bean.getDEVICE_ID();
                                    DeviceCountBean deviceCountBean = DataSupport.where("flag=? ", mtask_id + device_id)
                                            .findFirst(DeviceCountBean.class);
                                    // A missing counter row counts as not force-committed.
                                    boolean acquiescenceCommit = deviceCountBean != null && deviceCountBean.isAcquiescenceCommit();
                                    if (!acquiescenceCommit) {  //如果已经执行过强制自动提交，就不再更新数据
                                        decrementDeviceCount(mtask_id + device_id);
                                        decrementTaskCount(mtask_id);
                                    }
                                }
                                // Message 4 is sent once the reply has been parsed and stored.
                                handler.sendEmptyMessage(4);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(6);
                            }
                        }

                        // Sends nothing, so the caller's handler gets no message for this outcome.
                        @Override
                        public void serverNoData(int error_code) {

                        }

                        // Network or client failures of the save request report message 6.
                        @Override
                        public void onFailure(Exception e) {
                            handler.sendEmptyMessage(6);
                        }
                    });
                }
            });
        } else {
            // Without pictures the save request is sent at once, with the same form fields apart
            // from picUrl.
            MultipartBody requestBody = dataBuilder.build();
            Request request = new Request.Builder()
                    .tag(context)
                    .url(ApiUrls.saveMeterRecordUrl)
                    .post(requestBody)
                    .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                    .build();
            netClient.requestByMode(request, 0, new JsonCallback<String>() {
                @Override
                public void onSuccess(String o, Response response) {
                    handleSaveResponse(o, response);
                }


                // Same reply handling as the picture branch: store MRECORD_ID, mark uploaded,
                // optionally decrement, then message 4.
                public void handleSaveResponse(String json, Response response) {
                    Log.e("info", "保存抄表返回数据==" + json);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        JSONArray arrayzero = jsonObject.getJSONArray("arr0");
                        JSONObject jsonobject = arrayzero.getJSONObject(0);
                        String MRECORD_ID = jsonobject.getString("MRECORD_ID");
                        bean.setMRECORD_ID(MRECORD_ID);
                        bean.setCOMMIT_STATE(1);
                        bean.update(bean.getId());
                        if (updateTask) {
                            String mtask_id = bean.getMTASK_ID();
                            String device_id = bean.getDEVICE_ID();
                            DeviceCountBean deviceCountBean = DataSupport.where("flag=? ", mtask_id + device_id)
                                    .findFirst(DeviceCountBean.class);
                            boolean acquiescenceCommit = deviceCountBean != null && deviceCountBean.isAcquiescenceCommit();
                            if (!acquiescenceCommit) {  //如果已经执行过强制自动提交，就不再更新数据
                                decrementDeviceCount(mtask_id + device_id);
                                decrementTaskCount(mtask_id);
                            }
                        }
                        // Sent after the reply is parsed, the reading row is updated and any
                        // counters are decremented.
                        handler.sendEmptyMessage(4);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(6);
                    }
                }

                @Override
                public void serverNoData(int error_code) {

                }

                // Failures here also report message 6, so the caller cannot tell which step
                // failed.
                @Override
                public void onFailure(Exception e) {
                    handler.sendEmptyMessage(6);
                }
            });
        }
    }

    /**
     * 在线抄表任务成功然后告诉服务器
     */
    private void reportTaskFinish(String taskId, final TaskCountBean bean) {
        // Formats the current local time as year-month-day hour:minute:second; the locale has no
        // effect on this numeric pattern.
        String finishTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE).format(new Date());
        // task_type is fixed at 2 and the task id and finish time go in the query string of a GET
        // request.
        String url = ApiUrls.updateTaskFinishTimeUrl + "?mobile=android&task_type=2&task_id=" + taskId +
                "&finish_time=" + finishTime;
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                .build();
        httpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // A failure is only printed; hasCommit stays false, so a later decrementTaskCount
                // that leaves the count at zero while connected sends the report again.
                System.out.println("返回e ==== " + e.getLocalizedMessage());
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                String responseString = response.body().string();
                try {
                    JSONObject baseObject = new JSONObject(responseString);
                    // A reply without resultCode throws JSONException, which is only printed and
                    // leaves hasCommit false.
                    String resultCode = baseObject.getString("resultCode");
                    // Only resultCode 0 sets hasCommit, so that reportTaskFinish is not sent
                    // again.
                    if ("0".equals(resultCode)) {
                        bean.setHasCommit(true);
                        bean.update(bean.getId());
                    }
                    System.out.println("在线抄表成功resultCode ==== " + resultCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 更新任务个数
     */
    private synchronized void decrementTaskCount(String taskId) {
        // synchronized on the shared instance, so decrements from the background upload callbacks
        // and from commitRecord do not interleave on the same row.
        TaskCountBean bean = DataSupport.where("RTASK_ID =? ", taskId).findFirst(TaskCountBean.class); //每一次都从数据库得到最新的值
        if (bean != null) {
            int unCommitCount = bean.getUnfinishCount();
            // Never goes below zero, e.g. 1 becomes 0 and is cleared with setToDefault, while 0
            // stays 0 yet still allows the report below.
            if (unCommitCount > 0) {
                unCommitCount--;//减一
            }
            //更新
            if (unCommitCount == 0) {
                bean.setToDefault("unfinishCount");
            } else {
                bean.setUnfinishCount(unCommitCount);
            }
            bean.update(bean.getId());

            boolean hasCommit = bean.isHasCommit();
            // The finish report is sent only when online at the moment of the decrement; offline
            // completions are not reported here.
            if (NetworkUtils.getInstance(context).isConnected()) {
                if (unCommitCount == 0 && !hasCommit) { //完成的时候
                    reportTaskFinish(taskId, bean);
                }
            }
        }
    }

    /**
     * 更新设备个数
     */
    private synchronized void decrementDeviceCount(String flag) {
        // The flag is task id plus device id, as built in commitRecord and the upload callbacks.
        DeviceCountBean bean = DataSupport.where("flag=? ", flag).findFirst(DeviceCountBean.class); //每一次都从数据库得到最新的值
        if (bean != null) {
            int unCommitCount = bean.getUnfinishCount();  //未完成设备
            int finishCount = bean.getFinishCount();  //完成设备
            int allCount = bean.getAll_count();  //所有设备
            // The unfinished count stops at zero and zero is written with setToDefault so LitePal
            // actually stores it.
            if (unCommitCount > 0) {     //大于0时减一
                unCommitCount--;
                if (unCommitCount == 0) {
                    bean.setToDefault("unfinishCount");
                } else {
                    bean.setUnfinishCount(unCommitCount);
                }
            }
            // finishCount rises independently of the unfinished count and is capped at allCount,
            // e.g. 4 of 4 stays 4.
            finishCount = finishCount < allCount ? ++finishCount : finishCount;
            bean.setFinishCount(finishCount);
            bean.update(bean.getId());
        }
    }

    /**
     * Holds one listener; each call replaces it and null stops notifications.
     */
    public void setListener(OnFinishListener listener) {
        this.listener = listener;
    }

    /**
     * Notified after updateTaskStatus finishes its writes, on the thread that called commitRecord.
     */
    public interface OnFinishListener {
        void onFinish();
    }

}
