/*
 * Uploads a saved inspection record to the server and keeps the local LitePal progress counters in
 * step with it. commitRecord turns the record into JSON and posts it as a multipart form. When the
 * record lists image paths, it first posts the images, joins the returned URLs into a picUrl
 * field, and only then posts the record. Once a PRECORD_ID parses from the reply, the record is
 * marked committed, and device and task unfinished counts can be decremented; a task that reaches
 * zero triggers a finish-time report. countRecord is a separate local path that updates device,
 * address and task state in turn and ends by calling the registered callback. Outcomes reach the
 * caller as handler messages 4 (success) and 6 (failure).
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
import com.lansatra.mynec.javaBean.PictureBean;
import com.lansatra.mynec.javaBean.RouteStandardsChildBean;
import com.lansatra.mynec.javaBean.RouteTaskCommitBean;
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

/**
 * Lazily created singleton; every method works on the same instance, so its fields and
 * synchronized methods are shared by all callers.
 */
public class RouteTaskCommitter {
    /**
     * Set on the first getInstance call and never replaced, so it keeps the Context passed at that
     * time.
     */
    private static RouteTaskCommitter instance;
    private Context context;
    private HttpUtils requestClient;
    /**
     * Used only by reportTaskFinished; the image upload in commitRecord builds its own fresh
     * OkHttpClient for each call instead.
     */
    private OkHttpClient client;

    private RouteTaskCommitter(Context context) {
        this.context = context;
        client = new OkHttpClient();
        // 初始化HttpUtil实例
        HttpUtils.HttpUtilsBuilder builder = HttpUtils.HttpUtilsBuilder.getInstance(context);
        // Client for the record-save requests, with connect, write and read timeouts of 12000 ms
        // each.
        requestClient = builder.setConnectTimeout(12000L)
                .setWriteTimeout(12000L)
                .setReadTimeout(12000L)
                .buildNew();
    }

    /**
     * Not synchronized, and the context argument is ignored once the instance exists; the first
     * context serves for preferences, network checks and request tags from then on.
     */
    public static RouteTaskCommitter getInstance(Context context) {
        if (instance == null) {
            instance = new RouteTaskCommitter(context);
        }
        return instance;
    }

    // 保存已提交巡检的进度状态
    public void countRecord(RouteTaskCommitBean bean, int RecordCount) {
        // 实例化数据库中的对象
        String task_id = bean.getRTASK_ID();
        String masTaskId = bean.getPRECORD_FACTITY();
        // Key of the DeviceCountBean row, made by plain concatenation; for example task "T1" and
        // PRECORD_FACTITY "M2" give "T1M2".
        String flag = task_id+masTaskId;
        // Finds the record's device for this task by device code; the counters below read this row
        // directly.
        DeviceListBean device = DataSupport.where("RTASK_ID=? and DEVICE_CODE=?", task_id, bean.getPRECORD_CODE())
                .findFirst(DeviceListBean.class);

        DeviceCountBean deviceCountBean = DataSupport.where("flag=? ",flag).findFirst(DeviceCountBean.class);

        boolean isAcquiescence;
        // A missing DeviceCountBean row counts as a non-default commit.
        if (deviceCountBean != null) {
            isAcquiescence = deviceCountBean.isAcquiescenceCommit();
        } else {
            isAcquiescence = false;
        }

        // 提交完一条巡检记录后相关任务和设备的状态值应该都更新
        // 设备的记录数加一
        int finishCount = device.getRecord_count();
        int allCount = device.getAll_count();
        // Only counts while below all_count, so a device already at its total is left unchanged
        // and skips the decrements. For example, record_count 2 and all_count 3 becomes 3 with 0
        // unfinished.
        if (finishCount < allCount) {
            finishCount += 1;
            long deviceId = device.getId();
            device.setRecord_count(finishCount);
            int unfinishCount = allCount - finishCount;
            if (unfinishCount == 0) {
                // LitePal's update skips fields holding their default value, so reaching zero
                // needs setToDefault; setting 0 through the setter would leave the old count
                // stored.
                device.setToDefault("unfinished_count");
            } else {
                device.setUnfinished_count(unfinishCount);
            }
            device.update(deviceId);
            // 非默认提交时，更新设备和任务的未完成数
            if (RecordCount == 0 && !isAcquiescence) {
                decrementDeviceUnfinished(flag);
                decrementTaskUnfinished(task_id);
            }

        }

        // Runs even when the device count was already full, so the address count and task state
        // are still brought up to date.
        updateAddressFinish(device.getADDRESS_ID(), bean, isAcquiescence);

    }

    /**
     * 更新地址的完成数
     *
     * @param addrid                  地址id
     * @param bean                    往表里存入的对象
     * @param mIsAcquiescencethisTask 该巡检任务是否默认提交
     */
    private void updateAddressFinish(String addrid, RouteTaskCommitBean bean, boolean mIsAcquiescencethisTask) {

        // The second findFirst argument asks LitePal to load the associated models eagerly.
        BuildAddressChildBean bean2 = DataSupport.where("ADDRESS_ID=? and RTASK_ID=?", addrid, bean.getRTASK_ID())
                .findFirst(BuildAddressChildBean.class, true);

        int finishCount = bean2.getFinishCount();
        int allCount = bean2.getAllCount();
        // Capped at allCount in the same way as the device count.
        if (finishCount < allCount) {
            finishCount += 1;
            long deviceId = bean2.getId();
            bean2.setFinishCount(finishCount);
            bean2.update(deviceId);
        }
        updateTaskState(bean, mIsAcquiescencethisTask);

    }

    /**
     * 修改点巡检任务的状态
     *
     * @param bean                    提交的巡检记录
     * @param mIsAcquiescencethisTask 该巡检任务是否默认提交
     */
    private void updateTaskState(RouteTaskCommitBean bean, boolean mIsAcquiescencethisTask) {
        // 查询该点巡检任务下记录设备的数据是否还存在
        List<RouteStandardsChildBean> childBean = DataSupport.where("task_id=?", bean.getRTASK_ID())
                .find(RouteStandardsChildBean.class);
        // 该巡检任务下已保存的巡检记录
        List<RouteTaskCommitBean> routRecord = DataSupport.where("RTASK_ID =? and data_type =2", bean.getRTASK_ID())
                .find(RouteTaskCommitBean.class);
        // 该巡检任务的属性的对象
        TaskCacheBean taskBean = DataSupport.where("RTASK_ID=?", bean.getRTASK_ID())
                .findFirst(TaskCacheBean.class);
        // 取到最新的任务的属性数据
        ContentValues values = new ContentValues();
        // Copies the record's current counts so that the update by id below writes them back
        // together with any flags added later.
        values.put("UN_FINISH_COUNT", bean.getUN_FINISH_COUNT());
        values.put("FINISH_COUNT", bean.getFINISH_COUNT());
        values.put("ALL_COUNT", bean.getALL_COUNT());

        Log.i("info", "已完成数量" + bean.getFINISH_COUNT());
        // Exactly one saved record of data_type 2 for the task means this is the first one. If it
        // has not been committed yet it is flagged first; if it has and the task is a default
        // commit, COMMIT_STATE 2 is written instead.
        if (routRecord.size() == 1) {
            if (bean.getCOMMIT_STATE() != 1) {
                // 执行到此处意味着是提交的首条的巡检记录(任务提交状态!=1的话)
                bean.setIsFirstRecord("Y");
                values.put("isFirstRecord", "Y");
            } else {
                if (mIsAcquiescencethisTask) {
                    // 如果该巡检任务默认提交的话，也应该有要更新的提交状态标志
                    values.put("COMMIT_STATE", 2);
                }
            }

        }
        // 判断该点巡检任务是否已经上报过完成了
        if (isTaskEnded(bean)) {
            // The task is already marked 108, so only the record row is updated and the cached
            // task row is left as it is.
            bean.setIsLastRecord("Y");
            values.put("isLastRecord", "Y");
            // 把最新的点巡检表单数据更新进数据库
            DataSupport.update(RouteTaskCommitBean.class, values, bean.getId());
        } else {
            // 判断数据库中是否还有该点巡检任务下的记录设备
            if (childBean.size() > 0) {
                // Any RouteStandardsChildBean rows still present for the task mean some devices
                // are not recorded yet.
                taskBean.setRTASK_ESTATE("107");// 107:点巡检任务设置为未完成
            } else {
                // 执行到此处，意味着该巡检任务下所有的点巡检记录设备都已提交完毕
                taskBean.setRTASK_ESTATE("108");// 108点巡检任务设置为已完成
                // No rows are left, so the task becomes complete and this record is the last one.
                bean.setIsLastRecord("Y");
                values.put("isLastRecord", "Y");
            }
            // 把最新的点巡检表单数据更新进数据库
            DataSupport.update(RouteTaskCommitBean.class, values, bean.getId());
            // 更新任务的状态
            taskBean.update(taskBean.getId());
        }

        // Called after all database writes, on whatever thread called countRecord.
        if (listener != null) {
            listener.onCommitted();
        }

    }

    //查询任务是否已上报
    private boolean isTaskEnded(RouteTaskCommitBean bean) {
        // Reads the cached task row; 108 is the finished state that updateTaskState also writes.
        TaskCacheBean localChild = DataSupport.where("RTASK_ID =?", bean.getRTASK_ID()).findFirst(TaskCacheBean.class);

        if ("108".equals(localChild.getRTASK_ESTATE())) {
            return true;
        }
        return false;
    }

    //提交巡检记录（有图片时先上传图片），成功后更新数据库状态值
    public void commitRecord(final RouteTaskCommitBean bean, final boolean countRecords, final
    Handler
            handler) {
        // The whole record is serialized and sent as the params_json form field.
        String json = JsonUtils.toJson(bean);
        Log.e("info", "获取的json为====" + json);

        // 实例化一个上传数据的builder
        MultipartBody.Builder builder1 = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("mobile", "android")
                .addFormDataPart("params_json", json)
                .addFormDataPart("multiple", "N");
        // 实例化一个上传图片的builder
        MultipartBody.Builder builder2 = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        //判断图片的路径是否为空,以决定是否执行图片上传
        String recordImg = bean.getRecordImages();
        // recordImages holds comma-separated local paths; null or empty skips the image step and
        // posts the record directly.
        if (!TextUtils.isEmpty(recordImg)) {
            // 得到本地记录的图片路径
            String[] imagePath = recordImg.split(",");
            for (String path : imagePath) {
                File file = new File(path);
                String fileName = file.getName();
                // 文件名不为空才上传
                if (!fileName.equals("")) {
                    // Every file goes under the repeated "pictures" field as image/png. An empty
                    // path has an empty name and is skipped; for example "/a.png,,/b.png" uploads
                    // two files.
                    builder2.addFormDataPart("pictures", fileName, RequestBody.create(MediaType.parse("image/png"), file));
                }
            }
            MultipartBody requestBody = builder2.build();
            Request request = new Request.Builder()
                    .url(ApiUrls.imageUploadApiUrl)
                    .post(requestBody)
                    .build();
            // This request uses a new default client with no session cookie, unlike the record
            // post.
            new OkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    // OkHttp callbacks run off the main thread, which is why the result is passed
                    // through the handler.
                    handler.sendEmptyMessage(6);
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {
                    String result = response.body().string();
                    Log.e("info", "图片上传成功返回数据====" + result);
                    // A body containing "html" is treated as failure; only other bodies are parsed
                    // as PictureBean.
                    if (!result.contains("html")) {
                        PictureBean pictureBean;
                        try {
                            pictureBean = new com.google.gson.Gson()
                                    .fromJson(result, PictureBean.class);
                        } catch (com.google.gson.JsonParseException e) {
                            pictureBean = null;
                        }
                        // Unparsable JSON or a missing URL list fails the whole commit before the
                        // record is sent.
                        if (pictureBean == null || pictureBean.getPicUrls() == null) {
                            handler.sendEmptyMessage(6);
                            return;
                        }
                        List<String> picPaths = pictureBean.getPicUrls();
                        // 拼接返回的存入服务器图片的地址,拼接规则为 "ab,bc,cd"
                        StringBuilder sb = new StringBuilder();
                        // Joins the URLs without a trailing comma, for example ["a","b","c"] gives
                        // "a,b,c".
                        for (int i = 0; i < picPaths.size(); i++) {
                            if (i == picPaths.size() - 1) {
                                sb.append(picPaths.get(i));
                            } else {
                                sb.append(picPaths.get(i))
                                        .append(",");
                            }
                        }
                        // 往builder1里添加图片的url
                        builder1.addFormDataPart("picUrl", sb.toString());
                        // 发起提交巡检工单的请求,最后的提交工单
                        MultipartBody requestBody = builder1.build();
                        Request request = new Request.Builder()
                                .tag(context)
                                .url(ApiUrls.saveRoutRecordUrl)
                                .post(requestBody)
                                .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                                .build();
                        // The record post carries the stored JSession cookie and is tagged with
                        // the context.
                        requestClient.requestByMode(request, 0,
                                new JsonCallback<String>() {
                                    @Override
                                    public void onSuccess(String Obj, Response
                                            response) {
                                        handleSuccess(Obj, response);
                                    }

                                    // No handler message is sent on this path.
                                    @Override
                                    public void serverNoData(int
                                                                     errorCode) {
                                    }

                                    public void handleSuccess(String
                                                                      responseStr,
                                                              Response response) {
                                        Log.e("info", "保存巡检返回数据====" + responseStr);
                                        if (responseStr.contains("html")) {
                                            handler.sendEmptyMessage(6);
                                        } else {
                                            /*当返回的是JSON的时候*/
                                            JSONObject object = null;
                                            try {
                                                // Expects a body of the form
                                                // {"arr0":[{"PRECORD_ID":...}]}; a missing key or an
                                                // empty array throws JSONException and ends in
                                                // message 6.
                                                object = new JSONObject(responseStr);
                                                JSONArray
                                                        jsonArray = object.getJSONArray("arr0");
                                                object = jsonArray.getJSONObject(0);
                                                String record_ID = object.getString
                                                        ("PRECORD_ID");
                                                // 返回的数据解析正确，意味着可以修改提交状态和巡检记录id

                                                bean.setPRECORD_ID(record_ID);
                                                // State 1 together with the server id marks the
                                                // record as committed; the row is rewritten by its
                                                // local id.
                                                bean.setCOMMIT_STATE(1);
                                                long id = bean.getId();
                                                bean.update(id);
                                                // 如果需要更新设备和任务状态先更新它们
                                                if (countRecords) {

                                                    String task_id = bean.getRTASK_ID();
                                                    String masTaskId = bean.getPRECORD_FACTITY();
                                                    String flag = task_id + masTaskId;

                                                    DeviceCountBean deviceCountBean = DataSupport.where("flag=? ", flag).findFirst(DeviceCountBean.class);
                                                    // The same default-commit rule as countRecord
                                                    // applies: default-commit tasks keep their
                                                    // unfinished counts.
                                                    boolean isAcquiescence = deviceCountBean != null && deviceCountBean.isAcquiescenceCommit();
                                                    // 判断该巡检任务是否为默认提交，如果为默认提交，那么点巡检设备记录的未完成数量，和该巡检任务的未完成数量数据都不需要更新
                                                    if (!isAcquiescence) {
                                                        decrementDeviceUnfinished(flag);
                                                        decrementTaskUnfinished(task_id);
                                                    }

                                                }
                                                bean.getIsLastRecord();
                                                // Sent only after the local row and counters are
                                                // updated.
                                                handler.sendEmptyMessage(4);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                handler.sendEmptyMessage(6);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Exception e) {
                                        handler.sendEmptyMessage(6);
                                    }
                                });
                    } else {
                        handler.sendEmptyMessage(6);
                    }
                }
            });
        } else {
            // Without images, the form has no picUrl field.
            MultipartBody requestBody = builder1.build();
            Request request = new Request.Builder()
                    .tag(context)
                    .url(ApiUrls.saveRoutRecordUrl)
                    .post(requestBody)
                    .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                    .build();
            requestClient.requestByMode(request, 0, new JsonCallback<String>() {

                @Override
                public void serverNoData(int errorCode) {
                }

                @Override
                public void onSuccess(String result, Response response) {
                    // The same "html" check as on the image path; such a reply is reported as
                    // failure without parsing.
                    if (!result.contains("html")) {
                        Log.i("info", "保存巡检返回数据====" + result);
                        JSONObject object = null;
                        try {
                            object = new JSONObject(result);
                            JSONArray jsonArray = object.getJSONArray("arr0");
                            object = jsonArray.getJSONObject(0);
                            String record_ID = object.getString("PRECORD_ID");
                            // 返回的数据解析正确，意味着可以修改提交状态和巡检记录id

                            bean.setPRECORD_ID(record_ID);
                            bean.setCOMMIT_STATE(1);
                            long id = bean.getId();
                            bean.update(id);
                            // 如果需要更新设备和任务状态先更新它们

                            if (countRecords) {

                                String task_id = bean.getRTASK_ID();
                                String masTaskId = bean.getPRECORD_FACTITY();
                                String flag = task_id + masTaskId;

                                DeviceCountBean deviceCountBean = DataSupport.where("flag=? ", flag).findFirst(DeviceCountBean.class);
                                boolean isAcquiescence = deviceCountBean != null && deviceCountBean.isAcquiescenceCommit();
                                // 判断该巡检任务是否为默认提交，如果为默认提交，那么点巡检设备记录的未完成数量，和该巡检任务的未完成数量数据都不需要更新
                                if (!isAcquiescence) {
                                    // 点巡检表单递交成功后,更新设备和任务的完成数
                                    decrementDeviceUnfinished(flag);
                                    decrementTaskUnfinished(task_id);
                                }

                            }
                            // Success is signalled only after the record and, if requested, the
                            // counters are saved.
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
                public void onFailure(Exception e) {
                    handler.sendEmptyMessage(6);
                }
            });
        }

    }


    private void reportTaskFinished(String taskid, TaskCountBean bean) {
        // Local time, formatted like the pattern "yyyy-MM-dd HH:mm:ss".
        String finishTime = new SimpleDateFormat
                ("yyyy-MM-dd HH:mm:ss", Locale.CHINESE).format(new Date());
        // All parameters travel in the query string of a GET with the session cookie, and
        // task_type is fixed at 1.
        String url = ApiUrls.updateTaskFinishTimeUrl + "?mobile=android&task_type=1&task_id=" + taskid + "&finish_time=" + finishTime;
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            // A failure leaves hasCommit false. A later decrementTaskUnfinished call on the task
            // finds the count still at 0 and sends the report again.
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String results = jsonObject.getString("resultCode");
                    // Only resultCode 0 marks the report done.
                    if ("0".equals(results)) {
                        // hasCommit stops decrementTaskUnfinished from reporting this task again.
                        bean.setHasCommit(true);// 修改提交上报任务完成的状态
                        bean.update(bean.getId());
                    }
                    System.out.println("在线巡检成功resultCode ==== " + results);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * A single slot: setListener replaces any earlier callback, and updateTaskState calls it only
     * when it is set.
     */
    private CommitCallback listener;

    public void setListener(CommitCallback listener) {
        this.listener = listener;
    }

    /**
     * Synchronized on the singleton, so network callbacks from different threads cannot interleave
     * this read-modify-write of the task count.
     */
    private synchronized void decrementTaskUnfinished(String TaskId) {
        TaskCountBean taskCountBean = DataSupport.where("RTASK_ID =? ", TaskId).findFirst(TaskCountBean.class);
        if (taskCountBean != null) {
            int unfinishCount = taskCountBean.getUnfinishCount();
            if (unfinishCount > 0) {
                unfinishCount -= 1;
                // setToDefault is needed because LitePal's update would skip a plain 0.
                if (unfinishCount == 0) {
                    taskCountBean.setToDefault("unfinishCount");
                } else {
                    taskCountBean.setUnfinishCount(unfinishCount);
                }
            }
            // Saved even when the count was already 0, and that case still reaches the report
            // check below.
            taskCountBean.update(taskCountBean.getId());
            boolean hasCommit = taskCountBean.isHasCommit();
            // 网络可用、全部记录设备都已提交完成且尚未上报时，上报任务完成
            if (NetworkUtils.getInstance(context).isConnected() && unfinishCount == 0 &&
                    !hasCommit) {
                reportTaskFinished(TaskId, taskCountBean);
            }
        }
    }

    public interface CommitCallback {
        void onCommitted();
    }

    /**
     * Synchronized for the same reason as decrementTaskUnfinished: the update is keyed by the
     * task-plus-PRECORD_FACTITY flag.
     */
    private synchronized void decrementDeviceUnfinished(String flags) {
        DeviceCountBean deviceCountBean = DataSupport.where("flag=? ", flags).findFirst(DeviceCountBean.class);
        if (deviceCountBean != null) {
            // 更改数据库中设备的完成数和未完成数
            int undoneCount = deviceCountBean.getUnfinishCount();
            int finishCount = deviceCountBean.getFinishCount();
            int allCount = deviceCountBean.getAll_count();
            if (undoneCount > 0) {
                // 数据库中保存的设备 -1
                undoneCount -= 1;
                if (undoneCount == 0) {
                    deviceCountBean.setToDefault("unfinishCount");
                } else {
                    deviceCountBean.setUnfinishCount(undoneCount);
                }
            }
            // 数据库中保存的设备完成数+1
            finishCount = finishCount < allCount ? finishCount + 1 : finishCount;
            deviceCountBean.setFinishCount(finishCount);
            deviceCountBean.update(deviceCountBean.getId());
        }

    }
}
