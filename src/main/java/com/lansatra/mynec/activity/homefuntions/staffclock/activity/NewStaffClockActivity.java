/*
 * Runs the staff clock-in screen. It takes a location fix, centres the map on it, and asks the
 * server whether that position is inside the stored station's area. It then shows the building
 * name, or a not-in-area message, and asks the presenter for the duty list, which fills the shared
 * dutyList shown by the adapter. OkHttp callbacks do not touch views directly. They post message 0
 * (area result) or 1 (leave submitted) to handler, which updates the UI. The title-bar right
 * button toggles a leave mode: the first tap enables row selection, and the second sends the
 * selected duty ids after confirmation in a dialog.
 */
package com.lansatra.mynec.activity.homefuntions.staffclock.activity;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.staffclock.StaffClockPresenter;
import com.lansatra.mynec.activity.homefuntions.staffclock.adapter.DutyClockAdapter;
import com.lansatra.mynec.activity.homefuntions.staffclock.dialog.AbsenceDialog;
import com.lansatra.mynec.base.callback.PageListener;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.MyApplication;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.image.ToastUtils;
import com.lansatra.mynec.javaBean.ClockDistanceBean;
import com.lansatra.mynec.javaBean.DutyStaffBean;
import com.lansatra.mynec.utils.GpsUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 员工考勤的Activity
 */
public class NewStaffClockActivity  extends FragmentActivity implements PageListener {

    /**
     * These fields are filled by ButterKnife.bind in onCreate, so nothing may read them before
     * that call.
     */
    @Bind(R.id.tv_title_bar)
    TextView tvTitleBar;

    @Bind(R.id.bmapView)
    MapView bmapView;

    @Bind(R.id.clock_date)
    TextView clockDate;

    @Bind(R.id.station_Name)
    TextView stationName;

    @Bind(R.id.clock_adress)
    TextView clockAdress;

    @Bind(R.id.lv_duty_staff_clock_info)
    ListView lvDutyStaffClockInfo;

    @Bind(R.id.no_data)
    RelativeLayout noData;

    @Bind(R.id.tv_right_text_title_bar)
    TextView tvRightTextTitleBar;

    //定义一个百度地图
    private BaiduMap baiduMap;

    /**
     * Last fix written by LocationListener. showLocation sends these values to the area check, and
     * handler case 0 joins them into coordinates.
     */
    private double latitude;
    private double longitude;

    private StaffClockPresenter presenter;
    private LocationListener locationReceiver;

    /**
     * The same list instance is handed to every adapter. updateDutyList clears and refills it in
     * place rather than replacing it.
     */
    private List<DutyStaffBean.ListInforBean> dutyList;

    /**
     * Written inside the OkHttp callback of requestClockDistance before message 0 is posted. It is
     * read by handler and passed on to the adapter.
     */
    private int areaFlag;//当前站点状态（1在区域内，其他不在区域内）
    private DutyClockAdapter adapter;

    /**
     * Empty until the first area reply. For example, latitude 31.2 and longitude 121.5 give
     * "31.2,121.5".
     */
    private String coordinates;//经纬度坐标

    /**
     * Replaced by a new client on every startLocation call, so stop and unregister act only on the
     * latest one.
     */
    public LocationClient locationClient = null;
    boolean autoLocate = true;

    /**
     * Created during field initialisation on the main thread, so handleMessage runs there and may
     * touch views. Returning false lets the default Handler.handleMessage run afterwards.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // obj is the building name from the area reply, or null when the reply had no
                    // building.
                    String address = (String) msg.obj;
                    if (areaFlag == 1) {
                        clockAdress.setText(address);
                    } else {
                        clockAdress.setText("不在区域内");
                    }

                    //获取经纬度坐标
                    coordinates = latitude + "," + longitude;
                    // The list, coordinates and flag are pushed into the adapter before the duty
                    // request is made. The rows then carry the current position and area state.
                    adapter.setDuties(dutyList);
                    adapter.setCoordinate(coordinates);
                    adapter.setStationType(areaFlag);
                    adapter.notifyDataSetChanged();
                    // The duty list is requested only after an area reply arrives. If no fix or no
                    // area reply arrives, the list is never loaded.
                    presenter.requestData(null, 1);
                    break;
                case 1:
                    // After a successful leave submission, initViews builds a new adapter and
                    // restarts location. This repeats the whole fix, area check and duty load
                    // cycle.
                    initViews();
                    Toast.makeText(NewStaffClockActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Must follow setContentView, since binding looks the views up in the inflated layout.
        ButterKnife.bind(this);
        if (!GpsUtils.isGpsOpen(this)) {
            Toast.makeText(this, "GPS未开启,正在打开GPS...", Toast.LENGTH_SHORT).show();
            //打开GPS
            GpsUtils.openGps(this);
        }

        //创建定位监听
        locationReceiver = new LocationListener();
        //删除百度地图logo
        bmapView.removeViewAt(1);
        //隐藏缩放控件
        bmapView.showZoomControls(false);
        baiduMap = bmapView.getMap();
        //禁止缩放手势
        baiduMap.getUiSettings().setZoomGesturesEnabled(false);
        // These must be set before initViews, because the adapter constructor receives them.
        dutyList = new ArrayList<>();
        areaFlag = 0;
        coordinates = "";
        // Created before any location callback can post message 0, which calls
        // presenter.requestData.
        presenter = new StaffClockPresenter(this, this);
        initViews();
        initRightButton();
    }

    /**
     * The right button has two states, told apart only by its text: "请假" enters leave mode, and
     * any other text (set to "完成") ends it.
     */
    private void initRightButton() {
        tvRightTextTitleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("请假".equals(tvRightTextTitleBar.getText().toString().trim())) {
                    String[] checkedStates = adapter.getCheckedStates();
                    // A null or empty array from getCheckedStates means there are no duty rows, so
                    // leave mode is refused.
                    if (checkedStates == null || checkedStates.length <= 0) {
                        Toast.makeText(NewStaffClockActivity.this, "当前无排班，无法请假", Toast.LENGTH_SHORT).show();
                    } else {
                        adapter.setLeaveMode(true);
                        tvRightTextTitleBar.setText("完成");
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    adapter.setLeaveMode(false);
                    // Only non-empty entries are joined. For example, ["12", "", "15"] becomes
                    // "12,15,".
                    String[] checkedStates = adapter.getCheckedStates();
                    StringBuilder   stringBuilder = new StringBuilder();
                    if (checkedStates != null) {
                        for (int i = 0; i < checkedStates.length; i++) {
                            if (!TextUtils.isEmpty(checkedStates[i])) {
                                stringBuilder.append(checkedStates[i]).append(",");
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(stringBuilder.toString())) {
                        // Drops the trailing comma, so "12,15," becomes "12,15". This runs only
                        // when at least one id was appended, so the length is at least 2.
                        final String dutyIds = stringBuilder.substring(0, stringBuilder.length() - 1).toString();
                        final AbsenceDialog dialog = new AbsenceDialog(NewStaffClockActivity.this);
                        dialog.setSureListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The request is sent only when the dialog's confirm button is
                                // tapped. It carries the session cookie stored under "JSession".
                                new OkHttpClient().newCall(new Request.Builder()
                                        .url(ApiUrls.updateAbsenceUrl + "?dutyIds=" + dutyIds + "&mobile=android")
                                        .addHeader("Cookie", PreferenceHelper.getString2(NewStaffClockActivity.this, "JSession"))
                                        .build())
                                        .enqueue(new Callback() {
                                            @Override
                                            public void onFailure(Call call, IOException e) {
                                                Log.i("info", "失败==");
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onResponse(Call call, Response response) {
                                                try {
                                                    String body = response.body().string();
                                                    Log.i("info", "成功返回数据==" + body);
                                                    // A non-2xx status or a non-zero resultCode closes
                                                    // the dialog without refreshing the screen.
                                                    if (!response.isSuccessful() || isRejected(body)) {
                                                        dialog.dismiss();
                                                        return;
                                                    }
                                                    // Success is routed through handler message 1 so
                                                    // that initViews runs on the main thread, not on
                                                    // OkHttp's callback thread.
                                                    handler.sendEmptyMessage(1);
                                                    dialog.dismiss();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                            }
                        });
                        dialog.setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        // With nothing selected, the button returns to the "请假" state and no
                        // request is made.
                        tvRightTextTitleBar.setText("请假");
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    public int getLayoutId() {
        return R.layout.activity_new_staff_clock;
    }

    /**
     * A body without resultCode counts as 0 and is accepted. A body that is not a JSON object is
     * also accepted. For example, {"resultCode":1} returns true and {"resultCode":0} returns
     * false.
     */
    private static boolean isRejected(String body) {
        try {
            JSONObject json = new JSONObject(body);
            return json.optInt("resultCode", 0) != 0;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * 初始化控件的数据
     */
    private void initViews() {
        //开启定位,接收数据
        startLocation();

        //设置标题栏
        tvTitleBar.setText("员工打卡");
        // Resets the button to the "请假" state each time, including after a submitted leave.
        tvRightTextTitleBar.setVisibility(View.VISIBLE);
        tvRightTextTitleBar.setText("请假");

        //获取系统年月日
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Shows today's date from the device clock. updateDutyList later replaces it with the date
        // sent by the server.
        String data = sDateFormat.format(new Date(System.currentTimeMillis()));
        clockDate.setText(data);

        //获取站点名称
        String name = PreferenceHelper.getString2(this, "stationName");
        stationName.setText(name);

        // A new adapter is built on every call, so leave mode and checked states start fresh. It
        // still wraps the shared dutyList.
        adapter = new DutyClockAdapter(this, dutyList, coordinates, areaFlag, this);
        lvDutyStaffClockInfo.setAdapter(adapter);
    }

    /**
     * 把地图放到定位的地方
     */
    private void showLocation(BDLocation location) {
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

            @Override
            public void onMapStatusChangeStart(MapStatus status) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus status, int reason) {

            }

            @Override
            public void onMapStatusChange(MapStatus status) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus status) {
            }
        });
        // Places the my-location marker at the fix, which LocationListener has just enabled with
        // setMyLocationEnabled.
        MyLocationData.Builder locationData = new MyLocationData.Builder();
        locationData.latitude(location.getLatitude());
        locationData.longitude(location.getLongitude());
        MyLocationData data = locationData.build();
        baiduMap.setMyLocationData(data);
        //地图定位
        LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
        // Centres the map on the fix at zoom level 16. Zoom gestures are disabled in onCreate and
        // dragging in LocationListener, so the user cannot move this view.
        MapStatus mapStatus = new MapStatus.Builder()
                .target(ll)//设置定位目标
                .zoom(16)//放大的缩放等级
                .build();
        //更新地图
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
        //请求接口
        requestClockDistance(latitude, longitude);
    }

    /**
     * A scan span of 0 asks the location SDK for a single fix rather than periodic updates.
     * updateDutyList also stops the client once duty data arrives.
     */
    private void startLocation() {
        //定位初始化
        locationClient = new LocationClient(getApplicationContext());

        //通过LocationClientOption设置LocationClient相关参数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式为高精度
        option.setCoorType("bd09ll"); // 设置返回的定位结果坐标系
        option.setScanSpan(0); // 设置发起定位请求的间隔
        option.setOpenGps(true); // 设置是否使用gps
        option.setLocationNotify(true); // 设置是否当gps有效时输出GPS结果

        //设置locationClientOption
        locationClient.setLocOption(option);

        //注册LocationListener监听器
        locationClient.registerLocationListener(locationReceiver);
        //开始定位
        locationClient.start();
    }


    /**
     * Bound to the back icon by the generated view binder, so any other id reaching here does
     * nothing.
     */
    @OnClick({R.id.iv_left_icon_title_bar})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left_icon_title_bar://返回键
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        bmapView.onDestroy();
        // Unregisters the listener only from the client created by the most recent startLocation
        // call.
        locationClient.unRegisterLocationListener(locationReceiver);
    }

    /**
     * Expects data to be a JSONObject. Code 0 parses "result" into a DutyStaffBean, codes -1 to -6
     * only show a toast, and any other code is ignored. A missing "code" or "result" ends in the
     * JSONException branch with nothing shown.
     */
    private void handleResponse(Object data, int flag) {
        JSONObject response = (JSONObject) data;
        // 获取返回数据的状态
        DutyStaffBean dutyStaffBean = null;
        try {
            switch (response.getInt("code")) {
                case 0: // 请求成功
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    dutyStaffBean = gson.fromJson(response.getString("result"), DutyStaffBean.class);
                    updateDutyList(dutyStaffBean, flag);
                    break;
                case -1:
                    Toast.makeText(this, "未到上班打卡时间！", Toast.LENGTH_SHORT).show();
                    break;
                case -2:
                    Toast.makeText(this, "已过上班打卡时间！", Toast.LENGTH_SHORT).show();
                    break;
                case -3:
                    Toast.makeText(this, "未到下班打卡时间！", Toast.LENGTH_SHORT).show();
                    break;
                case -4:
                    Toast.makeText(this, "已过下班打卡时间！", Toast.LENGTH_SHORT).show();
                    break;
                case -5:
                    Toast.makeText(this, "您已打过卡！", Toast.LENGTH_SHORT).show();
                    break;
                case -6:
                    Toast.makeText(this, "您距离打卡点三公里之外！", Toast.LENGTH_SHORT).show();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void updateDutyList(DutyStaffBean dutyStaffBean, int flag) {
        // The date and list are reset before the empty check, so an empty reply leaves dutyList
        // empty and shows the noData view.
        clockDate.setText(dutyStaffBean.getDate());
        dutyList.clear();

        if (dutyStaffBean.getListInfor() == null || dutyStaffBean.getListInfor().size() <= 0) {
            lvDutyStaffClockInfo.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
        } else {
            lvDutyStaffClockInfo.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
            dutyList.addAll(dutyStaffBean.getListInfor());
            adapter.setDuties(dutyList);
            adapter.setCoordinate(coordinates);
            adapter.setStationType(areaFlag);
            adapter.notifyDataSetChanged();

            if (!"".equals(dutyStaffBean.getWorkButton())) {
            }

            // "上班中" sets the app-wide MyApplication.locationReady to true and any other non-empty
            // value sets it to false. A null or empty workType leaves it unchanged.
            String workType = dutyStaffBean.getWorkType();

            if (workType != null && !"".equals(workType)) {
                if (workType.equals("上班中")) {
                    MyApplication.locationReady = true;
                } else {
                    MyApplication.locationReady = false;
                }
            }


        }
        // Runs for both empty and non-empty replies, ending location updates once duty data has
        // been handled.
        locationClient.stop();
    }

    @Override
    public void onSuccess(Object data, int flag) {
        handleResponse(data, flag);
    }

    @Override
    public void noData(int emptyCause, int flag) {

    }

    @Override
    public void onFailed() {
        // This method only shows a toast. The list and the noData view keep their current state.
        ToastUtils.showToast(this, "加载异常,请检查网络");
    }

    /**
     * 判断是否在指定区域内
     */
    private void requestClockDistance(double latitude, double longitude) {
        // The station id and session cookie come from preferences, and the coordinates from the
        // fix, all sent as query parameters.
        String stationId = PreferenceHelper.getString2(this, "stationId");
        new OkHttpClient().newCall(new Request.Builder()
                .url(ApiUrls.distanceUrl + "?latitude=" + latitude + "&longitude=" + longitude + "&stationId=" + stationId + "&mobile=android")
                .addHeader("Cookie", PreferenceHelper.getString2(this, "JSession"))
                .build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.i("info", "失败==");
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        String data = null;
                        try {
                            // If reading the body fails, the method returns without posting a
                            // message, so the address text and duty list stay as they were.
                            data = response.body().string();

                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }

                        Log.i("info", "成功返回数据==" + data);
                        ClockDistanceBean clockDistanceBean = new com.google.gson.Gson().fromJson(data, ClockDistanceBean.class);
                        List<ClockDistanceBean.ResultBean.Arr0Bean> arr0 = clockDistanceBean.getResult().getArr0();

                        // An empty or missing arr0 also ends here without message 0, so the duty
                        // list is not requested on this path.
                        if (arr0 == null || arr0.size() <= 0) return;
                        //记录当前站点的区域状态
                        areaFlag = arr0.get(0).getFlag();
                        ClockDistanceBean.ResultBean.Arr0Bean.BuildingBean building = arr0.get(0).getBuilding();

                        Message message = Message.obtain();
                        message.what = 0;
                        if (building == null) {
                            message.obj = null;
                        } else {
                            message.obj = building.getBUILDING_NAME();
                        }

                        handler.sendMessage(message);
                    }
                });
    }


    /**
     * Receives fixes from the LocationClient started in startLocation and drives the map update
     * and area check.
     */
    public class LocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {

            // A null location or one of type TypeServerError shows the weak-signal toast. Other
            // types may show a type-specific toast.
            if (null != location && location.getLocType() != BDLocation.TypeServerError) {
                if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                    com.lansatra.mynec.utils.ToastUtils.showToast("离线定位成功，离线定位结果也是有效的");
                } else if (location.getLocType() == BDLocation.TypeServerError) {
                    com.lansatra.mynec.utils.ToastUtils.showToast("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
                } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                    com.lansatra.mynec.utils.ToastUtils.showToast("网络不同导致定位失败，请检查网络是否通畅");
                } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                    com.lansatra.mynec.utils.ToastUtils.showToast("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                }
            } else {
                com.lansatra.mynec.utils.ToastUtils.showToast("GPS信号弱，暂时无法定位");
            }

            // Only a null location stops here. Any other location, whatever its type, is passed on
            // to the map and the area check.
            if (location == null) {
                return;
            }

            baiduMap.setMyLocationEnabled(true);
            // Dragging is disabled so the map stays centred on the fix.
            baiduMap.getUiSettings().setScrollGesturesEnabled(false);
            // These fields are set before showLocation, which sends them to requestClockDistance.
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            Log.e("NewStaffClockActivity", "latitude: " + latitude + ",longitude: " + longitude);
            showLocation(location);
        }
    }

}
