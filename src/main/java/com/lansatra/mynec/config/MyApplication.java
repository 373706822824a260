/*
 * Sets up services for the whole process when the application starts: push registration, the map
 * SDK, a periodic location client and crash reporting. onCreate runs these in a fixed order, and
 * the static fields let other classes reach the application context and the shared location client
 * without holding the application instance. The client is created and given its listener before
 * initLocation applies its options, since initLocation writes to that static field. The push
 * registration result comes back only as a broadcast.
 */
package com.lansatra.mynec.config;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.lansatra.mynec.broadcast.MyPushIntentService;
import com.lansatra.mynec.utils.LocationListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import org.litepal.LitePalApplication;

public class MyApplication extends LitePalApplication {
    /**
     * Set in onCreate after initPush has returned; getAppContext returns null before that point.
     */
    private static Context appContext;
    /**
     * Static so other classes share the one client built in onCreate; it is null until then, so
     * calling initLocation earlier would fail at setLocOption.
     */
    public static LocationClient locationClient=null;
    public static boolean locationReady=false;
    public static boolean pushReady=false;
    private LocationListener locationListener;//定位监听器
    private Handler mainHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        initPush();
        appContext=getApplicationContext();
        SDKInitializer.initialize(getApplicationContext());
        locationListener=new LocationListener(this);
        // The listener is registered before initLocation sets the options, so it is already
        // attached whenever results start to arrive.
        locationClient=new LocationClient(this);
        locationClient.registerLocationListener(locationListener);
        initLocation();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);//腾讯错误统计
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public static Context getAppContext(){
        return appContext;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * 初始化推送
     */
    private void initPush(){
        PushAgent mPushAgent = PushAgent.getInstance(this);

        // Bound to the main looper, so anything posted to it runs on the UI thread.
        mainHandler=new Handler(getMainLooper());
        //打开调试模式，在正式环境发布时建议关闭。
        mPushAgent.setDebugMode(true);
        mPushAgent.setMessageChannel("android");

        // 设置通知声音播放方式。
        mPushAgent.setNotificationPlaySound(1);

        mPushAgent.setDisplayNotificationNumber(0);

        // Incoming push messages are handed to MyPushIntentService.
        mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);

        // Registration completes asynchronously; both callbacks send the same UPDATE_STATUS
        // broadcast, so a receiver learns that registration has ended but cannot tell success from
        // failure from the intent alone.
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                Log.e("token====", "注册成功 deviceToken= " + deviceToken);
                sendBroadcast(new Intent("com.umeng.message.example.action.UPDATE_STATUS"));
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e("token====", "注册失败s = " + s+",s1 = "+s1);
                sendBroadcast(new Intent("com.umeng.message.example.action.UPDATE_STATUS"));
            }
        });


    }

    /**
     * 初始化百度定位
     */
    public void initLocation(){
        // Options are collected on a fresh object and take effect only when passed to setLocOption
        // at the end, so a setting added after that call would not apply.
        LocationClientOption option = new LocationClientOption();
        /**
         *设置定位模式
         * LocationMode.Battery_Saving 低功耗定位模式
         * LocationMode.Device_Sensors 仅设备(Gps)定位模式
         * LocationMode.Hight_Accuracy 高精度定位模式
         */
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        /**
         * 设置返回定位结果的坐标类型，此处为百度经纬度
         * 可选值：
         * 1.bd09ll——百度经纬度坐标
         * 2.bd09——百度墨卡托坐标
         * 3.gcj02——国测局加密经纬度坐标
         * 4.wgs84——GPS经纬度坐标
         */
        option.setCoorType("bd09ll");

        /**
         * 设置发起连续定位请求的间隔，单位毫秒，此处为60秒
         */
        option.setScanSpan(60*1000);

        /**
         * 设置是否需要地址信息
         */
        option.setIsNeedAddress(true);

        /**
         * 设置是否使用gps
         */
        option.setOpenGps(true);

        /**
         * 设置是否当gps有效时按固定频率输出定位结果
         */
        option.setLocationNotify(true);

        /**
         *设置是否可以返回locationdescribe，即位置语义化描述信息。
         */
        option.setIsNeedLocationDescribe(true);

        /**
         * 设置是否需要周边POI信息
         */
        option.setIsNeedLocationPoiList(true);

        /**
         * 设置在stop时是否杀死定位SDK所在的进程
         */
        option.setIgnoreKillProcess(false);

        /**
         *设置是否收集crash信息，
         * 设置为true后，定位SDK就不会收集崩溃日志信息
         */
        option.SetIgnoreCacheException(false);

        /**
         * 设置是否走gps仿真调试，true 表示走，false表示不走
         */
        option.setEnableSimulateGps(false);
        // With the scan span set above to 60*1000 = 60000 ms, the running client reports a fix to
        // locationListener about once a minute.
        locationClient.setLocOption(option);
    }
}
