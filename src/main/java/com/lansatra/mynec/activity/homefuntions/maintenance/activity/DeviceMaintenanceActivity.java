/*
 * Lists the devices cached locally for one maintenance task and address, and opens the standard
 * screen for a tapped device. initPage reads the user from preferences and the task from the
 * launching intent, then loads the device rows; those fields must be set first because the query
 * and every later upload reuse them. A CodeHolder event arriving over EventBus triggers either a
 * two-step network upload of the stored QR photo or, when offline, a local update of the same
 * photo-wall record. Both paths share deviceId, taken from the first listed device, and the
 * record's upLoadCount decides whether an upload still has to happen.
 */
package com.lansatra.mynec.activity.homefuntions.maintenance.activity;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.maintenance.adapter.DeviceMaintenanceAdapter;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.DeviceMaintenanceBean;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.image.ImageUtils;
import com.lansatra.mynec.javaBean.PictureBean;
import com.lansatra.mynec.sql.PhotoWallBean;
import com.lansatra.mynec.utils.DateUtils;
import com.lansatra.mynec.utils.LogUtils;
import com.lansatra.mynec.utils.NetworkUtils;
import com.lansatra.mynec.b.CodeHolder;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class DeviceMaintenanceActivity extends BaseActivity {
    /**
     * Rows from the local database for this task and address; reloaded when the standard screen
     * returns result 10, and its first entry supplies deviceId.
     */
    private List<DeviceMaintenanceBean> deviceList;

    private String taskId;
    private String taskName;
    private String address;
    private String addressCode;
    private String rpId;
    private boolean isScanner;
    private boolean fromStandard;

    private String picturePath;//上传图片的地址


    private String userNo;
    private String username;
    private String stationId;
    /**
     * Starts at 0 and keeps its last value when deviceList is empty, so an upload can then send
     * device_id=0.
     */
    private int deviceId;


    @Bind(R.id.iv_left_icon_title_bar)
    ImageView iv_back;
    @Bind(R.id.tv_title_bar)
    TextView tv_title;
    @Bind(R.id.lv_pull_to_refresh)
    PullToRefreshListView refreshListView;
    @Bind(R.id.layout_title)
    View titleView;
    @Bind(R.id.tv_right_linke)
    TextView tvRightLinke;

    @Override
    public int getLayoutId() {
        return R.layout.layout_pull_to_refresh_list_view;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        // Paired with unregister in onDestroy; without that pairing the bus would keep delivering
        // events to a destroyed activity.
        EventBus.getDefault().register(this);
        tv_title.setText("设备列表");
        titleView.setVisibility(View.VISIBLE);
        tvRightLinke.setVisibility(View.GONE);
        Intent intent = getIntent();
        userNo = PreferenceHelper.getString2(this, "userNo");
        username = PreferenceHelper.getString2(this, "username");
        stationId = PreferenceHelper.getString2(this, "stationId", "-1");
        taskId = intent.getStringExtra("MTASK_ID");
        taskName = intent.getStringExtra("taskName");
        isScanner = intent.getBooleanExtra("isScanner", false);
        address = intent.getStringExtra("address");
        addressCode = intent.getStringExtra("addressCode");
        rpId = intent.getStringExtra("rpId");
        fromStandard = intent.getBooleanExtra("fromStandard", false);
        initViews();
        // loadDevices must come after taskId and addressCode are read, since its query filters on
        // them.
        loadDevices();
    }

    private void initViews() {

    }

    /**
     * Runs on the main thread whenever a CodeHolder is posted; the event's contents are not read,
     * it only signals that the current photo should be handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodeHolder holder) {

        NetworkUtils networkUtils = NetworkUtils.getInstance(this);
        if (networkUtils.isConnected() == true) {
            uploadQrCode();
        } else {
            updatePhotoWall();
        }
    }

    /**
     * Looks up the photo-wall record for this task and address and uploads its picture only when
     * upLoadCount is 1; a missing record or any other count just logs. The upload is two chained
     * requests: a multipart POST of the image file, then a GET to the save URL carrying the
     * returned picture URL and task details.
     */
    private void uploadQrCode() {
        final PhotoWallBean photoWallBean = DataSupport.where("taskId =? and addressCode =?", taskId, addressCode).findFirst(PhotoWallBean.class);
        if (photoWallBean == null) {
            System.out.println("photoWallBean ==== " + photoWallBean);
        } else if (photoWallBean.getUpLoadCount() == 1) {
            if (deviceList != null && deviceList.size() > 0) {
                // Device id comes from the first device only; with an empty list the previous
                // deviceId stays.
                deviceId = deviceList.get(0).getDEVICE_ID();
            }
//                    上传方法
            picturePath = photoWallBean.getPicture_path();
            final File file = new File(picturePath);
            // The file goes out as a single form part named "pictures", labelled image/png.
            MultipartBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("pictures", file.getName(), RequestBody.create(MediaType.parse("image/png"), file))
                    .build();
            Request request = new Request.Builder().url(ApiUrls.imageUploadApiUrl).post(requestBody).build();

            // 100000 ms gives connect, write and read each a 100-second limit; the same client is
            // reused for the second request.
            final OkHttpClient client = new OkHttpClient().newBuilder()
                    .connectTimeout(100000, TimeUnit.MILLISECONDS)
                    .writeTimeout(100000, TimeUnit.MILLISECONDS)
                    .readTimeout(100000, TimeUnit.MILLISECONDS)
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    System.out.println("上传二维码返回失败response ====" + e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // A non-2xx reply ends here with the record untouched.
                    if (!response.isSuccessful()) {
                        return;
                    }
                    String msg = null;
                    try {
                        // If reading the body fails, the callback returns without parsing.
                        msg = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("ERRO=========", "二维码上传成功返回数据====" + msg);
                        return;
                    }
                    // The reply is parsed into PictureBean; only the first URL in picUrls is used,
                    // and an empty list leaves pictureUrl as an empty string.
                    PictureBean pictureBean = new com.google.gson.Gson().fromJson(msg, PictureBean.class);
                    List<String> picUrls = pictureBean.getPicUrls();

                    String pictureUrl = "";
                    if (picUrls.size() > 0) {
                        pictureUrl = picUrls.get(0);
                    }
                    String s = photoWallBean.getStartTime();   //"startTime"
                    String e = photoWallBean.getEndTime();      //"endTime"
                    String createTime0 = photoWallBean.getCreateTime();   //创建时间
                    String buildID0 = photoWallBean.getBuildID();
                    // Start and end times are parsed and reformatted through DateUtils' dash
                    // format before being sent.
                    String starttime = DateUtils.formatDashDate(DateUtils.parseDashDate(s));
                    String task_etime = DateUtils.formatDashDate(DateUtils.parseDashDate(e));

                    //上传维保二维码
                    String uploadMaintenanceURL = ApiUrls.saveAppPictureUrl + "?mobile=android&person_name=" + encodeParam(username) + "" + "&person_id="
                            + encodeParam(userNo) + "" + "&task_id=" + encodeParam(taskId) + "&address_code=" + encodeParam(photoWallBean.getAddressCode()) + "&address_id=" + encodeParam(photoWallBean.getAddressId()) + "&address_name=" + encodeParam(photoWallBean.getAddressName())
                            + "&device_id=" + deviceId + "&qr_code_picture=" + encodeParam(pictureUrl) + "&rp_id=" + encodeParam(rpId) + "&station_id=" + encodeParam(stationId)
                            + "&task_stime=" + encodeParam(starttime) + "&task_etime=" + encodeParam(task_etime) + "&task_name=" + encodeParam(taskName) + "&create_time=" + encodeParam(createTime0) + "&task_type=0" + "&build_id=" + encodeParam(buildID0);
                    // The URL is built first but only requested when all ten listed fields are
                    // non-empty; otherwise it is only logged and the record keeps upLoadCount 1.
                    // The address fields and device id are not part of this check.
                    if (!TextUtils.isEmpty(taskId)
                            && !TextUtils.isEmpty(taskName)
                            && !TextUtils.isEmpty(userNo)
                            && !TextUtils.isEmpty(username)
                            && !TextUtils.isEmpty(buildID0)
                            && !TextUtils.isEmpty(createTime0)
                            && !TextUtils.isEmpty(starttime)
                            && !TextUtils.isEmpty(task_etime)
                            && !TextUtils.isEmpty(rpId)
                            && !TextUtils.isEmpty(stationId)) {
                        // The stored JSession preference is sent as the Cookie header of this
                        // call.
                        Request requestPicture = new Request.Builder().url(uploadMaintenanceURL).addHeader("Cookie", PreferenceHelper.getString2(DeviceMaintenanceActivity.this, "JSession")).build();
                        client.newCall(requestPicture).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                System.out.println("上传二维码图片数据e====" + e);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // string() reads and closes the body; an unparsable reply or a
                                // missing resultCode throws JSONException, which is only printed,
                                // so the record stays unchanged.
                                String body = response.body().string();
                                try {
                                    JSONObject jsonObject = new JSONObject(body);
                                    String resultCode = jsonObject.getString("resultCode");
                                    // resultCode "0" counts as success: upLoadCount becomes 2 so
                                    // later events skip this record, and the local picture file is
                                    // deleted.
                                    if ("0".equals(resultCode)) {
                                        LogUtils.log(getClass(), "上传维保二维码成功返回的resultCode ==== " + resultCode);
                                        photoWallBean.setUpLoadCount(2);
                                        photoWallBean.save();
                                        //删除图片文件
                                        if (!"".equals(picturePath)) {
                                            ImageUtils.deleteFile(picturePath);
                                        }
                                    } else {
                                        // Any other resultCode keeps upLoadCount at 1 and writes
                                        // the current user, device, rp and task name to the row
                                        // with this record's id.
                                        photoWallBean.setPersonName(username);
                                        photoWallBean.setPersonId(userNo);
                                        photoWallBean.setDeviceId("" + deviceId);
                                        photoWallBean.setRpId(rpId);
                                        photoWallBean.setTaskName(taskName);
                                        photoWallBean.update(photoWallBean.getId());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        LogUtils.log(getClass(), "return 维保URL====" + uploadMaintenanceURL);
                    }
                }
            });


        } else {
            System.out.println("上传图片不是第一次（或无图片），不上传====");
        }
    }

    /**
     * Offline path: copies the current user, station, rp, task name and first device id onto the
     * matching photo-wall record without touching upLoadCount, so a later online event can still
     * upload it.
     */
    private void updatePhotoWall() {
        PhotoWallBean photoWallBean = DataSupport.where("taskId =? and addressCode =?", taskId, addressCode).findFirst(PhotoWallBean.class);
        if (photoWallBean == null) {
            System.out.println("deviceListActivity photoWallBean==== " + photoWallBean);
        } else {
            if (deviceList != null && deviceList.size() > 0) {
                deviceId = deviceList.get(0).getDEVICE_ID();
            }
            photoWallBean.setPersonName(username);
            photoWallBean.setDeviceId("" + deviceId);
            photoWallBean.setPersonId(userNo);
            photoWallBean.setStationId(stationId);
            photoWallBean.setRpId(rpId);
            photoWallBean.setTaskName(taskName);
            photoWallBean.save();
        }
    }

    /**
     * Percent-encodes any value as UTF-8 for the query string, e.g. "A B" becomes "A+B";
     * String.valueOf turns null into the text "null" and numbers into their digits.
     */
    private static String encodeParam(Object value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    @OnClick(R.id.iv_left_icon_title_bar)
    public void onClick() {
        finish();
    }


    /**
     * Reads the address code from the intent again rather than from the field; both hold the same
     * extra. Each call rebuilds deviceList and a fresh adapter.
     */
    private void loadDevices() {
        deviceList = DataSupport.where("ADDRESS_CODE =? and MTASK_ID =?",
                getIntent().getStringExtra("addressCode"), taskId)
                .find(DeviceMaintenanceBean.class);
        setupList();
    }

    private void setupList() {
        final DeviceMaintenanceAdapter adapter = new DeviceMaintenanceAdapter(this, deviceList);
        refreshListView.setAdapter(adapter);
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DeviceMaintenanceActivity.this, MaintenanceStandardActivity.class);
                // The adapter index is the click position minus one, e.g. a click at position 1
                // opens the device at index 0.
                DeviceMaintenanceBean bean = (DeviceMaintenanceBean) adapter.getItem(position-1);
                intent.putExtra("taskId", taskId);
                intent.putExtra("taskName", taskName);
                intent.putExtra("address", address);
                intent.putExtra("addressCode", addressCode);
                intent.putExtra("deviceName", bean.getDEVICE_NAME());
                intent.putExtra("deviceCode", bean.getDEVICE_CODE() + "");
                intent.putExtra("isScanner", isScanner);
                intent.putExtra("turnFromDevice", true);
                // Request code 10 pairs with onActivityResult, which reloads the list when the
                // screen returns result 10.
                startActivityForResult(intent, 10);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or result code leaves the list as it is.
        if (requestCode == 10 && resultCode == 10) {
            loadDevices();
        }
    }
}
