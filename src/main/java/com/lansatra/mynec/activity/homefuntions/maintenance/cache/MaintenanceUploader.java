/*
 * Uploads maintenance records stored in the local LitePal database that are not yet marked
 * committed, then reports per-task device lists to the server once every record of a run has been
 * saved. uploadPending loads the pending records, sends the first one with reloadOnFail set, and
 * when that request finishes, reloadPending re-queries the still-pending records and sends each of
 * them. A record with picture paths first uploads its images and then posts the record with the
 * returned URLs; a record without pictures is posted directly. Each outcome goes through
 * onUploadResult, which updates the static counters, posts progress messages to an optional
 * Handler and schedules a retry 30 seconds later when a run ends with failures. Successful saves
 * also go through countFinished, which calls submitAllTasks when all records of the run have
 * succeeded.
 */
package com.lansatra.mynec.activity.homefuntions.maintenance.cache;

import com.google.gson.Gson;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.network.JsonCallback;
import com.lansatra.mynec.network.JsonUtils;
import com.lansatra.mynec.utils.NetworkUtils;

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
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.DeviceMaintenanceBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceCommitBean;
import com.lansatra.mynec.javaBean.PictureBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class MaintenanceUploader {
    private Context context;
    /**
     * Set when a run starts and cleared when success plus failure reaches total or in
     * submitAllTasks; uploadPending and the delayed retry do nothing while it is set.
     */
    public static boolean isUploading = false;
    /**
     * Static like successCount and reset to zero at the start of each run; onUploadResult compares
     * their sum with total.
     */
    public static int failCount = 0;
    public static int successCount = 0;
    /**
     * Number of pending records found when the run started; a run ends when successCount plus
     * failCount reaches it.
     */
    public int total;
    private Handler handler;
    private List<MaintenanceCommitBean> commitBeans;

    /**
     * Counts successful saves only, so submitAllTasks runs only when no record of the run has
     * failed.
     */
    private int finishedCount;
    private HttpUtils httpClient;
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    private static MaintenanceUploader sInstance;
    /**
     * Lazy singleton: the context passed on the first call is kept and used for every later
     * request, preference read and connectivity check.
     */
    public static MaintenanceUploader getInstance(Context context){
        if(sInstance == null){
            sInstance = new MaintenanceUploader(context);
        }
        return sInstance;
    }
    private MaintenanceUploader(Context context){
        this.context = context;
        // This client sends the record save and status requests; picture uploads use a separate
        // plain OkHttpClient created per call.
        httpClient = HttpUtils.HttpUtilsBuilder.getInstance(context)
                .setConnectTimeout(10000000L)
                .setWriteTimeout(1000000L)
                .setReadTimeout(1000000L)
                .buildNew();
    }
    public void uploadPending(){
        if(!isUploading){
            finishedCount = 0;
            failCount = 0;
            successCount = 0;
            // Records whose COMMMIT_STATE is 1 were saved earlier; all others, including ones that
            // failed before, are picked up again.
            commitBeans = DataSupport
                    .where("COMMMIT_STATE !=1")
                    .find(MaintenanceCommitBean.class);
            total = commitBeans.size();
            if(total > 0){
                isUploading = true;
                // Must run before any upload, because submitAllTasks later walks taskIds once all
                // records have succeeded.
                collectTaskIds();
                uploadFirst();
            }
        }
    }

    private List<String> taskIds;
    /**
     * Keeps each task id once, in order of first appearance; records with task ids A, B, A give
     * [A, B].
     */
    private void collectTaskIds() {
        taskIds = new ArrayList<>();
        for(MaintenanceCommitBean bean:commitBeans){
            String mtaskId = bean.getMTASK_ID();
            if(!taskIds.contains(mtaskId)){
                taskIds.add(mtaskId);
            }
        }

    }

    /**
     * Only the first record is sent here; its callbacks call reloadPending, which sends the
     * remaining records.
     */
    private void uploadFirst(){
        if(commitBeans.size() > 0){
            MaintenanceCommitBean bean = commitBeans.get(0);
            uploadCommit(bean,true);
        }
    }
    /**
     * Re-queries instead of reusing the list, so a record the first upload just marked with state
     * 1 is not sent again.
     */
    private void reloadPending(){
        commitBeans = DataSupport
                .where("COMMMIT_STATE !=1")
                .find(MaintenanceCommitBean.class);
        for(MaintenanceCommitBean commitBean:commitBeans){
            uploadCommit(commitBean,false);
        }
    }

    /**
     *
     * @param reloadOnFail 是否为首条提交，为true时完成后继续提交其余未提交的记录
     */
    public void uploadCommit(final MaintenanceCommitBean commit, final boolean reloadOnFail){
        // The whole record is serialised as params_json; its picture URLs are added later as a
        // separate picUrl part.
        String commitJson = JsonUtils.toJson(commit);
        Log.i("info", "获取的json为"+commitJson);
        // Kept final so the image callback can append picUrl to this builder before building the
        // save request.
        final MultipartBody.Builder formBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("mobile","android")
                .addFormDataPart("params_json",commitJson)
                .addFormDataPart("multiple","N");
        OkHttpClient client = new OkHttpClient();

        //上传图片
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        String picPath = commit.getPIC_PATH();
        if(!TextUtils.isEmpty(picPath)){
            // PIC_PATH holds comma-separated local paths, e.g. "/a/1.png,/a/2.png" gives two
            // picture parts.
            String[] split = picPath.split(",");
            for(String temp:split){
                File file = new File(temp);
                // Skips entries whose file name is empty, such as the empty piece left by a
                // trailing comma.
                if(!file.getName().equals("")){
                    builder.addFormDataPart("pictures", file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
                }
            }
            RequestBody body = builder.build();
            Request request = new Request.Builder()
                    .url(ApiUrls.imageUploadApiUrl)
                    .post(body)
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    //图片上传失败
                    Log.i("info", "图片上传失败==");
                    // A failed image upload counts as a failed record, and the record itself is
                    // never posted.
                    onUploadResult(false);
                    if(reloadOnFail){
                        // Zeroed because reloadPending re-queries this still-pending record and
                        // sends it again, so its failure must not be counted twice; with total 3,
                        // the three resends can then bring the sum back to 3.
                        failCount = 0;
                        reloadPending();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read once here; a non-2xx status gives a null pictureBean and
                    // goes to the failure path.
                    String result = response.body().string();
                    Log.i("info", "图片上传成功返回数据=="+result);
                    PictureBean pictureBean = response.isSuccessful() ? new Gson().fromJson(result, PictureBean.class) : null;
                    if (pictureBean == null || pictureBean.getPicUrls() == null) {
                        // Reuses the image onFailure, so an unusable answer is handled like a
                        // network error, including the reload for the first record.
                        onFailure(call, new IOException("图片上传返回无效"));
                        return;
                    }
                    List<String> picUrls = pictureBean.getPicUrls();
                    StringBuilder pathBuilder = new StringBuilder();
                    // Joins the returned URLs with commas: ["u1", "u2"] becomes "u1,u2".
                    for (int i = 0; i < picUrls.size(); i++) {
                        if(i == picUrls.size() - 1){
                            pathBuilder.append(picUrls.get(i));
                        }else{
                            pathBuilder.append(picUrls.get(i)).append(",");
                        }
                    }
                    formBuilder.addFormDataPart("picUrl",pathBuilder.toString());
                    RequestBody formBody = formBuilder.build();
                    Request request = new Request.Builder()
                            .tag(context)
                            .url(ApiUrls.saveMaintenanceRecordUrl)
                            .post(formBody)
                            .header("Cookie", PreferenceHelper.getString2(context,"JSession"))
                            .build();
                    // The session cookie saved in preferences under JSession is sent so the server
                    // links the save to the logged-in session.
                    httpClient.requestByMode(request, 0, new JsonCallback<String>() {
                        @Override
                        public void onSuccess(String data, Response response) {
                            handleSuccess(data, response);
                        }

                        public void handleSuccess(String data, Response response) {
                            Log.i("info", "维保返回数据=="+data);
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(data);
                                // The record id is taken from the first object of the "arr0"
                                // array. If the JSON does not have this shape, the record stays
                                // uncommitted and counts as failed.
                                JSONArray jsonArray = jsonObject.getJSONArray("arr0");
                                jsonObject = jsonArray.getJSONObject(0);
                                String mrecordId = jsonObject.getString("MRECORD_ID");
                                commit.setMRECORD_ID(mrecordId);
                                //对应搜索的id
                                long commitId = commit.getId();
                                // State 1 removes the record from the pending query, both for the
                                // reload below and for later runs.
                                commit.setCOMMMIT_STATE(1);
                                commit.update(commitId);
                                // Reload runs before counting, but the record is already updated,
                                // so the reload only picks up the others.
                                if(reloadOnFail){
                                    reloadPending();
                                }
                                // countFinished must see this success; when the count reaches
                                // total, the task device lists are sent.
                                countFinished();
                                onUploadResult(true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A malformed reply goes to the failure path below, so the record
                                // stays pending.
                                onFailure(e);
                            }
                        }

                        @Override
                        public void serverNoData(int code) {
                            // A reply without data counts as a failure; no exception is passed on.
                            onFailure(null);
                        }

                        @Override
                        public void onFailure(Exception e) {
                            onUploadResult(false);
                            if(reloadOnFail){
                                failCount = 0;
                                reloadPending();
                            }
                        }
                    });

                }
            });
        }else{
            // No pictures: the record is posted at once without a picUrl part.
            RequestBody formBody = formBuilder.build();
            Request request = new Request.Builder()
                    .tag(context)
                    .url(ApiUrls.saveMaintenanceRecordUrl)
                    .post(formBody)
                    .header("Cookie", PreferenceHelper.getString2(context,"JSession"))
                    .build();
            httpClient.requestByMode(request, 0, new JsonCallback<String>() {
                @Override
                public void onSuccess(String data, Response response) {
                    handleSuccess(data, response);
                }

                public void handleSuccess(String data, Response response) {
                    Log.i("info", "维保返回数据=="+data);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(data);
                        // Same reply shape as the picture branch; any JSONException sends the
                        // record to onFailure and leaves it pending.
                        JSONArray jsonArray = jsonObject.getJSONArray("arr0");
                        jsonObject = jsonArray.getJSONObject(0);
                        String mrecordId = jsonObject.getString("MRECORD_ID");
                        commit.setMRECORD_ID(mrecordId);
                        //对应搜索的id
                        long commitId = commit.getId();
                        commit.setCOMMMIT_STATE(1);
                        commit.update(commitId);
                        if(reloadOnFail){
                            reloadPending();
                        }
                        countFinished();
                        onUploadResult(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(e);
                    }
                }

                @Override
                public void serverNoData(int code) {
                    onFailure(null);
                }

                @Override
                public void onFailure(Exception e) {
                    onUploadResult(false);
                    if(reloadOnFail){
                        failCount = 0;
                        reloadPending();
                    }
                }
            });
        }

    }

    /**
     * Synchronized because results arrive on several network callback threads at once, and the
     * counters and completion check must change together.
     */
    private synchronized void onUploadResult(boolean b) {
        if(b){
            successCount++;
            if(handler!=null){
                Message message = handler.obtainMessage();
                // Message 3 carries the running success count so the UI can show progress.
                message.what = 3;
                message.obj = successCount;
                handler.sendMessage(message);
            }
        }else{
            failCount++;
        }
        System.out.println("维保 所有的数量===="+total+",失败="+failCount+",成功 ="+successCount);
        // Example: total 3; the first record succeeds, one of the two reloaded fails: 2 + 1 = 3,
        // so the run ends with one failure and a retry is scheduled.
        if(total == successCount + failCount){
            isUploading = false;
            if(failCount > 0){
                if(handler!=null){
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The retry runs only if the network is up and no other run started in
                            // the 30 seconds.
                            if(NetworkUtils.getInstance(context).isConnected()){
                                if(!isUploading){
                                    uploadPending();
                                }
                            }
                        }
                    },30000);
                }else{
                    // Without a Handler from the UI, the retry is posted on the main looper so it
                    // still runs.
                    new Handler(android.os.Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            System.out.println("当前任务完成还有 ======== "+failCount+"个未提交");
                            if(NetworkUtils.getInstance(context).isConnected()){
                                if(!isUploading){
                                    uploadPending();
                                }
                            }
                        }
                    },30000);
                }
            }
            if(handler!=null){
                Message message = handler.obtainMessage();
                // Message 4 is sent at the end of every run with the number of failed records,
                // zero included.
                message.what = 4;
                message.obj = failCount;
                handler.sendMessage(message);
            }

        }
    }

    private void countFinished() {
        finishedCount++;
        // Equality with total means every pending record of this run has been saved.
        if(finishedCount == total){
            //完成了全部的taskid,单独处理状态
            submitAllTasks();
        }
    }

    private void submitAllTasks() {
        // Cleared here too, so a new run may start while the status requests are still in flight.
        isUploading = false;//提交启动的操作，标志位置为false
        for(String mtask_id:taskIds){
            List<DeviceMaintenanceBean> devices = DataSupport
                    .where("MTASK_ID =?", mtask_id)
                    .find(DeviceMaintenanceBean.class);
            StringBuffer str= new StringBuffer();
            // Device ids of each task are joined with commas, e.g. 7, 8, 9 gives "7,8,9"; a task
            // with no stored devices sends an empty string.
            for (int i = 0; i < devices.size(); i++) {
                if(i < devices.size()-1){
                    str.append(devices.get(i).getDEVICE_ID() + ",");
                }else{
                    str.append(devices.get(i).getDEVICE_ID());
                }

            }
            submitTaskDevices(mtask_id,str+"");
        }
    }

    public void submitTaskDevices(String mtask_id,String deviceStr) {
        // Each call sends one task id with its device ids, as a form-encoded request rather than
        // multipart.
        RequestBody formBody = new FormBody.Builder()
                .add("mobile", "android")
                .add("task_id",mtask_id)
                .add("device_ids",deviceStr)
                .build();
        Request request = new Request.Builder()
                .tag(context)
                .url(ApiUrls.updateMaintenanceStatusUrl)
                .post(formBody)
                .header("Cookie", PreferenceHelper.getString2(context,"JSession"))
                .build();
        // All callbacks are empty, so the reply, success or failure, does not change local state
        // or counters.
        httpClient.requestByMode(request, 3, new JsonCallback<String>() {
            @Override
            public void onSuccess(String data, Response response) {
                handleSuccess(data, response);
            }

            public void handleSuccess(String data, Response response) {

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
