/*
 * Shows the locally stored devices of one address and task, ordered as partly done, then
 * untouched, then finished, and opens a per-device page when a row is tapped. initPage reads
 * intent extras and preferences. onStart reads the shared "isLinked" flag, styles the link toggle
 * and rebuilds the list through refreshDeviceList. When every device is finished, that method can
 * also raise a reminder dialog about unfinished devices at the same address in tasks of the other
 * type. A CodeHolder event, handled on the main thread, either uploads a stored photo-wall picture
 * in two requests or saves its parameters locally, depending on connectivity. The EventBus
 * registration made in initPage is released in onDestroy.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.activity;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatra.mynec.R;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.dialog.TaskRemindDialog;
import com.lansatra.mynec.b.CodeHolder;
import com.lansatra.mynec.image.ImageUtils;
import com.lansatra.mynec.javaBean.BuildAddressBean;
import com.lansatra.mynec.javaBean.BuildAddressChildBean;
import com.lansatra.mynec.javaBean.DeviceListBean;
import com.lansatra.mynec.javaBean.PictureBean;
import com.lansatra.mynec.javaBean.TaskCacheBean;
import com.lansatra.mynec.sql.PhotoWallBean;
import com.lansatra.mynec.utils.DateUtils;
import com.lansatra.mynec.utils.LogUtils;
import com.lansatra.mynec.utils.NetworkUtils;
import com.lansatra.mynec.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Description : 设备列表Activity
 */

public class DeviceListActivity extends BaseActivity {

    @Bind(R.id.lv_pull_to_refresh)
    PullToRefreshListView refreshListView;
    @Bind(R.id.iv_left_icon_title_bar)
    ImageView iv_back;
    @Bind(R.id.tv_title_bar)
    TextView tv_title;
    @Bind(R.id.tv_right_linke)
    TextView mTvLink;
    @Bind(R.id.layout_title)
    View titleView;

    /**
     * This is the link text's own background, so setStroke changes its border in place; the cast
     * requires that background to be a GradientDrawable.
     */
    private GradientDrawable linkStrokeDrawable;
    /**
     * Reloaded from LitePal on every refresh and reordered in place; the adapter is built over
     * this same list instance.
     */
    private List<DeviceListBean> deviceList;
    private String rpId, userNo, userName;
    private String prefStationId;

    private int addressId;
    private String taskId, taskName;

    private int type; //任务类型
    private boolean isScanner;
    /**
     * Defaults to true, and that default is used when "isLinked" has never been stored; every
     * toggle writes it back to preferences.
     */
    private boolean linked = true;
    private String hasChanged;
    private String intentStationId;
    private String stationName, buildName, addressCode;
    private Context context; //上下文对象
    /**
     * Only a path equal to "path" enables the reminder dialog; picturePath is set during upload
     * and read again when the local picture is deleted.
     */
    private String path, picturePath;
    /**
     * Stays -1 until a device is found, then holds the id of the first device in the list; it is
     * sent with the photo-wall parameters.
     */
    private int deviceId = -1;
    private TaskRemindDialog remindDialog;
    //存放符合条件的task，key为这些task在缓存列表中的位置(未完成个数大于零)
    private Map<Integer, List<DeviceListBean>> addressTaskMap = new HashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.layout_pull_to_refresh_list_view;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        context = this;
        EventBus.getDefault().register(this);
        userNo = PreferenceHelper.getString2(context, "userNo");
        userName = PreferenceHelper.getString2(context, "username");
        prefStationId = PreferenceHelper.getString2(context, "stationId", "-1");
        tv_title.setText("设备列表");
        titleView.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        taskName = intent.getStringExtra("taskName");
        taskId = intent.getStringExtra("taskId");
        addressId = intent.getIntExtra("addressId", -1);
        path = intent.getStringExtra("path");
        // Type 1 is treated as meter reading (抄表) and any other value as inspection (巡检) for
        // labels and navigation; 1 is also the default.
        type = intent.getIntExtra("type", 1);
        hasChanged = intent.getStringExtra("hasChanged");
        isScanner = intent.getBooleanExtra("isScanner", false);
        intentStationId = intent.getStringExtra("stationID");
        stationName = intent.getStringExtra("stationname");
        buildName = intent.getStringExtra("buildName");
        addressCode = intent.getStringExtra("addressCode");
        rpId = intent.getStringExtra("rpId");
        remindDialog = new TaskRemindDialog(this);
        //设置关联未关联的边框颜色
        linkStrokeDrawable = (GradientDrawable) mTvLink.getBackground();
        // This first load only sets deviceId; onStart queries the list again before anything is
        // shown.
        deviceList = DataSupport.where("ADDRESS_CODE=? and RTASK_ID=?", addressCode, taskId).find(DeviceListBean.class);
        if (deviceList != null && deviceList.size() > 0) {
            deviceId = deviceList.get(0).getDEVICE_ID();
        }
    }


    /**
     * Runs on each return to this screen, including after the device page started with request
     * code 10, so the rebuilt list reflects the latest counts.
     */
    @Override
    protected void onStart() {
        super.onStart();
        linked = PreferenceHelper.getBoolean2(this, "isLinked", linked);
        // This block only picks the label from type and linked; the block below sets the colours
        // from linked alone, so the gray look appears only when the toggle is off.
        if (type == 1 && linked) {
            mTvLink.setText("关联抄表");
            linkStrokeDrawable.setStroke(1, getResources().getColor(R.color.white));
            mTvLink.setTextColor(getResources().getColor(R.color.white));
        } else if (type == 2 && linked) {
            mTvLink.setText("关联巡检");
            linkStrokeDrawable.setStroke(1, getResources().getColor(R.color.white));
            mTvLink.setTextColor(getResources().getColor(R.color.white));
        } else {
            mTvLink.setText("未关联");
        }

        if (linked) {
            linkStrokeDrawable.setStroke(1, getResources().getColor(R.color.white));
            mTvLink.setTextColor(getResources().getColor(R.color.white));
        } else {
            mTvLink.setTextColor(getResources().getColor(R.color.text_gray));
            linkStrokeDrawable.setStroke(1, getResources().getColor(R.color.text_gray));
        }
        refreshDeviceList();
    }


    /**
     * Back finishes the activity. The link text flips linked and persists it, so the next onStart
     * reads the new state. Only switching on refreshes the list, which may raise the reminder
     * dialog; switching off only restyles the text.
     */
    @OnClick({R.id.iv_left_icon_title_bar, R.id.tv_right_linke})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left_icon_title_bar:
                finish();
                break;
            case R.id.tv_right_linke:
                //关联操作
                linked = !linked;
                PreferenceHelper.saveBoolean(this, "isLinked", linked);
                if (linked) {
                    linkStrokeDrawable.setStroke(1, getResources().getColor(R.color.white));
                    mTvLink.setTextColor(getResources().getColor(R.color.white));
                    if (type == 1) {
                        mTvLink.setText("关联抄表");
                        ToastUtils.showToast("抄表任务已关联");
                    } else {
                        mTvLink.setText("关联巡检");
                        ToastUtils.showToast("巡检任务已关联");
                    }
                    refreshDeviceList();
                } else {
                    mTvLink.setText("未关联");
                    mTvLink.setTextColor(getResources().getColor(R.color.text_gray));
                    linkStrokeDrawable.setStroke(1, getResources().getColor(R.color.text_gray));
                    ToastUtils.showToast("取消关联");
                }
                break;
        }
    }

    /**
     * Partitions the devices by progress. For example, all 5 with record 2 leaves 3 to do, so the
     * device counts as unfinished. Record 0 counts as untouched whatever all is. All 5 with record
     * 5 counts as finished.
     */
    private void refreshDeviceList() {
        deviceList = DataSupport.where("ADDRESS_CODE=? and RTASK_ID=?", addressCode, taskId)
                .find(DeviceListBean.class);
        List<DeviceListBean> deviceNoCount = new ArrayList<>();
        List<DeviceListBean> deviceUnfinished = new ArrayList<>();
        List<DeviceListBean> deviceFinished = new ArrayList<>();
        //进行顺序筛选
        for (DeviceListBean deviceListBean1 : deviceList) {
            int recordCount = deviceListBean1.getRecord_count();
            int allCount = deviceListBean1.getAll_count();
            if (recordCount == 0) {
                deviceNoCount.add(deviceListBean1);
            } else {
                int num = allCount - recordCount;
                if (num == 0) {
                    deviceFinished.add(deviceListBean1);
                } else {
                    deviceUnfinished.add(deviceListBean1);
                }
            }
        }
        // The same list object is cleared and refilled rather than replaced, so callers holding
        // deviceList see the new order.
        deviceList.clear();
        deviceList.addAll(deviceUnfinished);
        deviceList.addAll(deviceNoCount);
        deviceList.addAll(deviceFinished);
        //对本页面设备录入与采集完成后才出现对话框，否则不提示
        if (deviceFinished.size() == deviceList.size() && "path".equals(path)) {
            //之前清空，防止有多次结果
            addressTaskMap.clear();
            //本地查询数据，考虑时间的限制条件
            String currentTime = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss")
                    .format(new Date());
            // The true argument loads associated records eagerly, as LitePal's find(Class,
            // boolean) does.
            List<TaskCacheBean> taskListCache = DataSupport.where
                    ("userId = ? and RTASK_STIME <= ? and RTASK_ETIME >= ?",
                            PreferenceHelper.getString2(this,"userNo"),currentTime,currentTime)
                    .find(TaskCacheBean.class,true);

            // Map keys are indexes into taskListCache, so each entry can be traced back to its
            // cached task below.
            for (int m = 0; m < taskListCache.size(); m++) {
                int taskType = taskListCache.get(m).getRTASK_TYPE();
                String rpId = taskListCache.get(m).getRP_ID();
                String rTaskId = taskListCache.get(m).getRTASK_ID();
                //查找其他类型任务中当前地址下未完成的设备
                if (type != taskType) {
                    List<BuildAddressBean> buildAddressBean = DataSupport
                            .where("RP_ID=? and RTASK_ID=?", rpId, rTaskId).find(BuildAddressBean.class, true);
                    for (int i = 0; i < buildAddressBean.size(); i++) {
                        List<BuildAddressChildBean> addressList = buildAddressBean.get(i).getAddress();
                        for (int j = 0; j < addressList.size(); j++) {
                            String addressCode = addressList.get(j).getADDRESS_CODE();
                            if (addressCode.equals(this.addressCode)) {
                                List<DeviceListBean> deviceChild = DataSupport
                                        .where("ADDRESS_CODE=? and RTASK_ID=?", addressCode, rTaskId)
                                        .find(DeviceListBean.class);
                                for (int k = 0; k < deviceChild.size(); k++) {
                                    DeviceListBean bean = deviceChild.get(k);
                                    int allCount = bean.getAll_count();
                                    int recordCount = bean.getRecord_count();
                                    // One device with work left stores that task's whole device
                                    // list under key m. Further matches overwrite the same key, so
                                    // the map counts tasks, not devices: two unfinished devices in
                                    // the task at index 3 give a single entry.
                                    if (allCount - recordCount > 0) {
                                        addressTaskMap.put(m, deviceChild);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            //弹框提醒
            if (type == 1) {
                // The message carries the task count and is set even when the count is 0; the
                // dialog is shown only in the branch below.
                remindDialog.setDeviceData(deviceList, null, "当前地址有" + addressTaskMap.size() + "个未完成抄表任务，是否处理？", 2);
            } else {
                remindDialog.setDeviceData(deviceList, null, "当前设备有" + addressTaskMap.size() + "个未完成巡检任务，是否处理？", 1);
            }
            //提醒是否处理未完成的task（至少未完成的task大于0时）
            if (addressTaskMap.size() > 0) {
                // HashMap order is unspecified, so the task whose details reach the dialog is
                // whichever entry comes first; the break stops after that one entry.
                for (Map.Entry<Integer, List<DeviceListBean>> entry : addressTaskMap.entrySet()) {
                    TaskCacheBean bean = taskListCache.get(entry.getKey());
                    String rTaskId = bean.getRTASK_ID();
                    String hasChanged = bean.getHASCHANGED();
                    String rTaskName = bean.getRTASK_NAME();
                    String rTaskItem = bean.getRTASK_ITEM();
                    String stationName = bean.getStationname();
                    remindDialog.setTaskInfo(rTaskId, buildName, rTaskName,
                            hasChanged, rTaskItem, stationName, this.addressCode);
                    //实例化弹框之后对弹出条件进行限定
                    if (!remindDialog.isShowing() && linked && isScanner) {
                        remindDialog.show();
                    }
                    break;
                }
            }
        }
        initListView();
    }

    /**
     * A new adapter is built over deviceList on every refresh, replacing the previous one.
     */
    private void initListView() {
        //设备列表
        final com.lansatra.mynec.activity.homefuntions.daily_task.adapter.DeviceListAdapter2 adapter =
                new com.lansatra.mynec.activity.homefuntions.daily_task.adapter.DeviceListAdapter2(this, deviceList, isScanner);
        if (refreshListView != null) {
            refreshListView.setAdapter(adapter);
        }
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // One Intent is reused for every click; each click sets the class and all extras
            // again, so values from an earlier tap are overwritten.
            Intent intent = new Intent();

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (type == 1) {
                    intent.setClass(DeviceListActivity.this, RouteStandardTaskActivity.class);
                } else {
                    intent.setClass(DeviceListActivity.this, MeterRuleActivity.class);
                }
                // Position is shifted by one to skip the list's leading header row.
                DeviceListBean bean = (DeviceListBean) adapter.getItem(position - 1);
                int deviceId = bean.getDEVICE_ID();
                intent.putExtra("deviceCode", bean.getDEVICE_CODE() + "");
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("deviceName", bean.getDEVICE_NAME());
                intent.putExtra("addressId", addressId);
                intent.putExtra("type", type);
                intent.putExtra("taskId", taskId);
                intent.putExtra("buildName", buildName);
                intent.putExtra("taskName", taskName);
                intent.putExtra("isScanner", isScanner);
                intent.putExtra("hasChanged", hasChanged);
                intent.putExtra("turnFromDevice", true);
                intent.putExtra("stationID", intentStationId);
                intent.putExtra("stationname", stationName);
                intent.putExtra("use_state", bean.getUSE_STATE());
                intent.putExtra("addressCode", addressCode);
                intent.putExtra("path", path);
                startActivityForResult(intent, 10);
            }
        });
    }

    /**
     * Uploads the first photo-wall record for this task and address, but only while its
     * upLoadCount is 1. The picture is posted as a multipart "pictures" part with 100-second
     * timeouts. The returned URL is then sent with the task parameters in a second request.
     * Success marks the record as uploaded and deletes the local file; a server refusal stores the
     * parameters on the record instead.
     */
    private void uploadPhotoWall() {
        PhotoWallBean photoWallBean = DataSupport.where("taskId =? and addressCode =?"
                , taskId, addressCode).findFirst(PhotoWallBean.class);
        if (photoWallBean == null) {
            System.out.println("photoWallBean ==== " + photoWallBean);
            return;
        }
        int upLoadCount = photoWallBean.getUpLoadCount();
        //如果不是首次请求接口，不再上传图片
        if (upLoadCount != 1) {
            System.out.println("上传图片不是第一次（或无图片），不上传====");
            return;
        }
        if (deviceList != null && deviceList.size() > 0) {
            // deviceId is taken again from the current list so the request names its first device.
            deviceId = deviceList.get(0).getDEVICE_ID();
        }
        picturePath = photoWallBean.getPicture_path();
        File file = new File(picturePath);
        //生成请求体
        MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("pictures", file.getName(),
                        RequestBody.create(MediaType.parse("image/png"), file)).build();
        // 创建request请求
        Request request = new Request.Builder()
                .url(ApiUrls.imageUploadApiUrl)
                .post(requestBody)
                .build();
        // 异步请求执行
        OkHttpClient mHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(100000, TimeUnit.MILLISECONDS)
                .writeTimeout(100000, TimeUnit.MILLISECONDS)
                .readTimeout(100000, TimeUnit.MILLISECONDS)
                .build();
        Call call = mHttpClient.newCall(request);
        // OkHttp runs these callbacks on its worker threads, not the main thread; they touch only
        // fields, the record and the database.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("上传二维码返回失败response ====" + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    return;
                }
                //上传api返回的响应体数据
                String responseData = null;
                try {
                    responseData = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("ERRO=========", "二维码上传成功返回数据====" + responseData);
                    return;
                }
                Gson gson = new Gson();
                // A read failure returns above; the parse and list access below assume a body
                // with picture URLs.
                PictureBean pictureBean = gson.fromJson(responseData, PictureBean.class);
                List<String> picList = pictureBean.getPicUrls();
                // An empty URL list sends an empty qr_code_picture value.
                String pic = picList.size() > 0 ? picList.get(0) : "";
                //原接口参数
                String startTime = photoWallBean.getStartTime();
                String endTime = photoWallBean.getEndTime();
                // Start and end times are parsed and formatted again so both use the same dash
                // format.
                String taskStartTime = DateUtils.formatDashDate(DateUtils.parseDashDate(startTime));
                String createTime = photoWallBean.getCreateTime();
                String taskEndTime = DateUtils.formatDashDate(DateUtils.parseDashDate(endTime));
                String buildID = photoWallBean.getBuildID();
                //拼接接口URL
                String requestUrl = ApiUrls.saveAppPictureUrl + "?mobile=android&person_name=" + userName
                        + "&person_id=" + userNo + "&task_id=" + taskId + "&address_code=" + photoWallBean.getAddressCode()
                        + "&address_id=" + photoWallBean.getAddressId() + "&address_name=" + Uri.encode(photoWallBean.getAddressName())
                        + "&device_id=" + deviceId + "&qr_code_picture=" + pic + "&rp_id=" + rpId
                        + "&station_id=" + prefStationId + "&task_stime=" + taskStartTime + "&task_etime=" + taskEndTime
                        + "&task_name=" + taskName + "&create_time=" + createTime + "&task_type=" + type + "&build_id=" + buildID;
                // Any empty value stops here without updating the record, so upLoadCount stays 1
                // and a later event tries the whole upload again.
                if (TextUtils.isEmpty(taskId) || TextUtils.isEmpty(taskName) || TextUtils.isEmpty(userNo)
                        || TextUtils.isEmpty(userName) || TextUtils.isEmpty(buildID) || TextUtils.isEmpty(createTime)
                        || TextUtils.isEmpty(taskStartTime) || TextUtils.isEmpty(taskEndTime) || TextUtils.isEmpty(rpId)
                        || TextUtils.isEmpty(prefStationId)) {
                    return;
                }
                Request request = new Request.Builder().url(requestUrl)
                        .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession")).build();
                Call call2 = mHttpClient.newCall(request);
                call2.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        System.out.println("上传二维码图片数据e====" + e.getLocalizedMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        JSONObject object = null;
                        String resultCode = null;
                        String resultMsgFailure = response.body().string();
                        try {
                            object = new JSONObject(resultMsgFailure);
                            resultCode = object.getString("resultCode");
                            // A resultCode of "0" means the server accepted the data.
                            if ("0".equals(resultCode)) {
                                LogUtils.log(getClass(), "在线上传二维码成功返回的resultCode ==== " + resultCode);
                                // Setting the count to 2 makes later calls to uploadPhotoWall
                                // return at the upLoadCount check.
                                photoWallBean.setUpLoadCount(2);
                                photoWallBean.update(photoWallBean.getId());
                                //删除本地图片
                                if (!"".equals(picturePath)) {
                                    ImageUtils.deleteFile(picturePath);
                                }
                            } else {
                                //上传失败后将参数保存
                                photoWallBean.setPersonName(userName);
                                photoWallBean.setPersonId(userNo);
                                photoWallBean.setDeviceId(deviceId + "");
                                photoWallBean.setRpId(rpId);
                                photoWallBean.setTaskName(taskName);
                                photoWallBean.update(photoWallBean.getId());
                            }
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                    }

                });
            }

        });
    }

    /**
     * Called on the main thread for each posted CodeHolder; only the current connectivity decides
     * whether to upload now or store locally.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodeHolder holder) {
        //当前页面，根据网络情况判断是否进行上传图片（在线与离线情况）
        if (NetworkUtils.getInstance(this).isConnected()) {
            uploadPhotoWall();
        } else {
            //保存数据到本地
            saveLocalPhotoWall();
        }

    }

    /**
     * Stores the person, device, rp and task name on the existing record, so a later online upload
     * has them; nothing happens when no record matches.
     */
    private void saveLocalPhotoWall() {
        PhotoWallBean photoWallBean = DataSupport.where("taskId =? and addressCode =?"
                , taskId, addressCode).findFirst(PhotoWallBean.class);
        if (photoWallBean == null) {
            System.out.println("deviceListActivity photoWallBean==== " + photoWallBean);
            return;
        }
        photoWallBean.setPersonName(userName);
        photoWallBean.setDeviceId(deviceId + "");
        photoWallBean.setPersonId(userNo);
        photoWallBean.setRpId(rpId);
        photoWallBean.setTaskName(taskName);
        photoWallBean.save();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the registration in initPage, so no more events reach a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
