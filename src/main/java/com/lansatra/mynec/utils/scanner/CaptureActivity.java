/*
 * Scans QR codes with the camera and opens the screen that fits both the code and the calling page
 * named in the turnFrom extra. Codes starting with "A" are addresses and codes starting with "F"
 * are devices. onResume builds a CameraManager, and once a surface exists initCamera2 opens the
 * camera and creates the CaptureHandler; handleDecode is the entry point for each decoded Result,
 * and onPause tears the camera side down again. For route and meter tasks, initPage also fetches
 * the server's device use states when online and reconciles the local LitePal tables: it either
 * commits local items to the cache and the offline uploader, or restores cached items. A task's
 * address scan saves a watermarked photo record on a background thread and posts a CodeHolder
 * event.
 */
package com.lansatra.mynec.utils.scanner;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.EquipmentDetailActivity;
import com.lansatra.mynec.activity.EquipmentListActivity;
import com.lansatra.mynec.activity.EquipmentOperaActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.DeviceListActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.upload.OfflineSubmitter;
import com.lansatra.mynec.activity.homefuntions.daily_task.upload.TaskCacheManager;
import com.lansatra.mynec.activity.homefuntions.maintenance.activity.DeviceMaintenanceActivity;
import com.lansatra.mynec.activity.homefuntions.maintenance.activity.MaintenanceStandardActivity;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.AddressMaintenanceBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.DeviceMaintenanceBean;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.b.CodeHolder;
import com.lansatra.mynec.javaBean.BuildAddressChildBean;
import com.lansatra.mynec.javaBean.CacheDeviceStateBean;
import com.lansatra.mynec.javaBean.CacheMeterRuleChildBean;
import com.lansatra.mynec.javaBean.CacheRouteStandardsChildBean;
import com.lansatra.mynec.javaBean.DeviceListBean;
import com.lansatra.mynec.javaBean.MeterRuleChildBean;
import com.lansatra.mynec.javaBean.RouteStandardsChildBean;
import com.lansatra.mynec.javaBean.TaskCacheBean;
import com.lansatra.mynec.sql.DeviceCountBean;
import com.lansatra.mynec.sql.PhotoWallBean;
import com.lansatra.mynec.sql.TaskCountBean;
import com.lansatra.mynec.utils.DateUtils;
import com.lansatra.mynec.utils.LogUtils;
import com.lansatra.mynec.utils.NetworkUtils;
import com.lansatra.mynec.utils.ThreadPoolHelper;
import com.lansatra.mynec.utils.ToastUtils;
import com.lansatra.mynec.utils.scanner.camera.CameraManager;
import com.lansatra.mynec.utils.scanner.decoding.CaptureHandler;
import com.lansatra.mynec.utils.scanner.view.ViewfinderView;
import com.lansatra.mynec.view.WaterBackground;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

/**
 * This activity opens the camera and does the actual scanning on a background
 * thread. It draws a viewfinder to help the user place the barcode correctly
 * and opens the page that fits the scanned code.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

    private static final String TAG = CaptureActivity.class.getSimpleName();

    /**
     * Recreated on every onResume and closed in onPause. The viewfinder and ambient light manager
     * are handed each new instance, and getCameraManager returns whichever is current.
     */
    private CameraManager cameraManager;
    /**
     * Null until initCamera2 opens the camera, and set back to null in onResume and after
     * quitSynchronously in onPause. So getHandler can return null, and restartPreviewDelayed
     * checks for that.
     */
    private CaptureHandler captureHandler;
    /**
     * Holds a Result that sendDecodeResult could not send because no handler existed yet; the next
     * call that finds a handler sends it and clears it.
     */
    private Result savedResultToShow;
    @Bind(R.id.capture_viewfinder_view)
    ViewfinderView viewfinderView;
    /**
     * True from surfaceCreated until surfaceDestroyed. onResume uses it to choose between opening
     * the camera at once and waiting for the surface callback, and onPause uses it to decide
     * whether the callback must still be removed.
     */
    private boolean hasSurface;
    /**
     * These are the decode settings passed to the CaptureHandler constructor. onResume sets
     * decodeFormats and characterSet to null, and decodeHints is never assigned in this class, so
     * all three reach the handler as null.
     */
    private Collection<BarcodeFormat> decodeFormats;
    private Map<DecodeHintType, ?> decodeHints;
    private String characterSet;
    /**
     * Reset to IntentSource.NONE on every resume; the back key restarts the preview only while it
     * is NONE.
     */
    private IntentSource source;


    /**
     * Tracks the torch state that onClick toggles; it starts off.
     */
    private boolean flashlightOn = false;
    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;
    private AmbientLightManager ambientLightManager;

    @Bind(R.id.capture_preview_view)
    SurfaceView surfaceView;
    @Bind(R.id.capture_flashlight)
    ImageView captureFlashlight;

    private String taskName;
    private String buildingName;
    private String buildingId;
    private String taskId;
    private String turnFrom;//标识上个页面的用途
    /**
     * Set from the intent's "type" extra (default 1) for route-task callers and to 0 for
     * maintenance callers; every other caller leaves it at the int default 0. It picks the state
     * URL, the photo watermark label and which tables resolveAddressAndSave reads.
     */
    private int type;//任务的类型
    private String hasChanged;

    private String stationId;
    private String stationName;
    /**
     * Set by handleAddressCode for route-task callers and read later on the background thread in
     * resolveAddressAndSave when type is 1 or 2.
     */
    private BuildAddressChildBean addressChild;
    private String rpId;
    private String username;

    /**
     * The last decoded result, cleared on resume and by resetViewfinder. While it is non-null, the
     * back key restarts scanning instead of leaving.
     */
    private Result lastResult;
    private String lastResultText;
    /**
     * Raw task times from the intent; savePhotoRecord parses them by type and stores them
     * reformatted.
     */
    private String startTime;
    private String endTime;

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Returns null before the camera has been opened and after onPause.
     */
    public Handler getHandler() {
        return captureHandler;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }


    /**
     * Besides naming the layout, this adds the keep-screen-on flag to the window, so the screen
     * stays on while this activity is shown.
     */
    @Override
    public int getLayoutId() {
        //保持亮屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return R.layout.capture;
    }

    /**
     * Reads the caller's extras and derives type from turnFrom. Only when online and type is 1 or
     * 2 does it start the asynchronous use-state fetch. For example, turnFrom "AddressInformation"
     * without a "type" extra gives type 1 and the routDeviceUseStateUrl with this taskId. A "扫码查看"
     * caller leaves type 0 and the URL empty, so nothing is fetched.
     */
    @Override
    public void initPage(Bundle savedInstanceState) {
        // Starts false so onResume waits for surfaceCreated before opening the camera.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);
        ambientLightManager = new AmbientLightManager(this);

        Intent intent = getIntent();

        taskId = intent.getStringExtra("taskId");
        taskName = intent.getStringExtra("taskName");
        turnFrom = intent.getStringExtra("turnFrom");
        stationId = intent.getStringExtra("stationID");
        stationName = intent.getStringExtra("stationname");
        startTime = intent.getStringExtra("startTime");
        endTime = intent.getStringExtra("endTime");
        rpId = intent.getStringExtra("rpId");


        if ("AddressInformation".equals(turnFrom))//表示从巡检任务中进入的
        {
            type = intent.getIntExtra("type", 1);
            hasChanged = intent.getStringExtra("hasChanged");
        } else if ("AddressMaintenanceInformation".equals(turnFrom))//表示从维保的中进入的
        {
            type = 0;
        }

        // Stays empty for type 0, which the check below never fetches.
        String url = "";
        if (type == 1) {
            url = ApiUrls.routDeviceUseStateUrl + "?taskId=" + taskId + "&mobile=android";
        } else if (type == 2) {
            url = ApiUrls.meterDeviceUseStateUrl + "?taskId=" + taskId + "&mobile=android";
        }
        // Offline, no reconciliation happens and the local use states stay as stored.
        if (NetworkUtils.getInstance(this).isConnected()) {
            if(type!=0)
                fetchDeviceStates(url);
        }
    }

    /**
     * Issues one GET with the saved JSession cookie through a new OkHttpClient. enqueue returns at
     * once and the callbacks run on an OkHttp worker thread, so updateDeviceStates and its
     * database work stay off the main thread. A network failure is only logged.
     */
    private void fetchDeviceStates(String url) {
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(new Request.Builder().url(url).addHeader("Cookie", PreferenceHelper.getString2(this, "JSession")).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "失败====");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept as a string before parsing.
                String responseStr = response.body().string();
                Gson gson = new Gson();
                // A body that is not valid JSON or parses to nothing is only logged.
                CacheDeviceStateBean cacheDeviceStateBean;
                try {
                    cacheDeviceStateBean = gson.fromJson(responseStr, CacheDeviceStateBean.class);
                } catch (JsonSyntaxException e) {
                    Log.e(TAG, "失败====", e);
                    return;
                }
                if (cacheDeviceStateBean == null) {
                    Log.e(TAG, "失败====");
                    return;
                }
                // The server list is passed on as is; updateDeviceStates returns early when it is
                // null.
                List<CacheDeviceStateBean.DeviceBean> deviceBeanList = cacheDeviceStateBean.getDevice();
                updateDeviceStates(deviceBeanList);
            }
        });

    }

    /**
     * Matches every local device of this task against every server entry by DEVICE_ID and acts
     * only where the use states differ. A local state of "50" means the device's live items are
     * committed and moved to the cache, and the task count is adjusted once. Any other local state
     * means cached items are restored as live items. In both cases the server state is then
     * written back to the local row.
     */
    private void updateDeviceStates(List<CacheDeviceStateBean.DeviceBean> serverStates) {
        List<DeviceListBean> allData = DataSupport.where("RTASK_ID=?", taskId).find(DeviceListBean.class);
        // A null list from either side stops the whole reconciliation; empty lists just skip the
        // loops.
        if (allData == null || serverStates == null)
            return;
        for (int i = 0; i < allData.size(); i++) {
            DeviceListBean deviceBean = allData.get(i);
            int allCount = deviceBean.getAll_count();
            int deviceId = deviceBean.getDEVICE_ID();
            for (int j = 0; j < serverStates.size(); j++) {
                CacheDeviceStateBean.DeviceBean serverBean = serverStates.get(j);
                int deviceId2 = serverBean.getDeviceId();
                if (deviceId == deviceId2) {
                    // Compared as strings; equal states leave the device untouched.
                    if (!serverBean.getUsestate().equals(deviceBean.getUSE_STATE())) {//如果服务器与本地状态不一致
                        if("50".equals(deviceBean.getUSE_STATE())){
                            deviceBean.setUSE_STATE(serverBean.getUsestate());
                            commitDeviceRecords(deviceBean);
                            // DeviceCountBean rows are keyed by the task id and device id joined
                            // as text; for example, task "12" and device 7 give flag "127".
                            DeviceCountBean deviceCount = DataSupport.where("flag=? ",taskId+deviceId).findFirst(DeviceCountBean.class);
                            boolean acquiescenceCommit = deviceCount.isAcquiescenceCommit();
                            System.out.println("acquiescenceCommit ==== "+acquiescenceCommit);
                            // The acquiescenceCommit flag is saved right after updateTaskCount is
                            // queued, so the task's unfinished count is reduced only once for this
                            // device row.
                            if(!acquiescenceCommit){
                                updateTaskCount(deviceBean);
                                deviceCount.setAcquiescenceCommit(true);
                                deviceCount.update(deviceCount.getId());
                            }
                        }else {
                            deviceBean.setUSE_STATE(serverBean.getUsestate());
                            restoreCachedItems(deviceBean);
                        }

                        // Only the USE_STATE column is written by row id, so the other columns of
                        // the device row keep their stored values. This runs right after the
                        // background thread is started and does not wait for it.
                        long id = deviceBean.getId();
                        ContentValues cn = new ContentValues();
                        cn.put("USE_STATE",deviceBean.getUSE_STATE()); //设备最新使用状态
                        DataSupport.update(DeviceListBean.class,cn,id);
                    }
                }
            }
        }
    }


    /**
     * 当服务器状态与手机不一致时恢复手机中缓存的条目
     *
     * @param deviceBean
     */
    private void restoreCachedItems(final DeviceListBean deviceBean) {
        //耗时放到子线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on its own thread, so updateDeviceStates continues at once. Each cached
                // route and meter item of this device in this task is turned back into a live
                // item; the cached rows themselves are left in place.
                List<CacheRouteStandardsChildBean> CacheRouteStandardsChildBeans = DataSupport.where("DEVICE_CODE =? and TASK_ID =?", deviceBean.getDEVICE_CODE(), deviceBean.getRTASK_ID()).find(CacheRouteStandardsChildBean.class);
                List<CacheMeterRuleChildBean> CacheMeterRuleChildBeans = DataSupport.where("device_code =? and task_id =?", deviceBean.getDEVICE_CODE(), deviceBean.getRTASK_ID()).find(CacheMeterRuleChildBean.class);

                for (int i = 0; i < CacheRouteStandardsChildBeans.size(); i++)//巡检任务条目restore
                {
                    CacheRouteStandardsChildBean routeStandardsChildBean = CacheRouteStandardsChildBeans.get(i);
                    recoverRouteStandard(routeStandardsChildBean);
                }

                for (int i = 0; i < CacheMeterRuleChildBeans.size(); i++)//抄表任务条目restore
                {
                    CacheMeterRuleChildBean meterRuleChildBean = CacheMeterRuleChildBeans.get(i);
                    recoverMeterRule(meterRuleChildBean);
                }

                // Runs after both loops, so the task state computed in updateTaskState counts the
                // restored live items.
                clearBuildAddressCache(deviceBean);
            }
        }).start();
    }

    /**
     * Looks up the address row for the device's task and address, updates it by id, then
     * recomputes the task state from the live item tables.
     */
    private void clearBuildAddressCache(DeviceListBean bean) {
        BuildAddressChildBean buildAddressChildBean = DataSupport.where("RTASK_ID =? and ADDRESS_ID =?", bean.getRTASK_ID(), bean.getADDRESS_ID()).findFirst(BuildAddressChildBean.class);
        ContentValues values = new ContentValues();
        DataSupport.update(BuildAddressChildBean.class,values,buildAddressChildBean.getId());

        updateTaskState(bean);
    }

    /**
     * Copies every field of the cached meter item into a new live MeterRuleChildBean and inserts
     * it; a failed save is only logged. Each call inserts a new row, with no lookup of existing
     * live rows first.
     */
    private void recoverMeterRule(CacheMeterRuleChildBean meterRuleChildBean) {
        MeterRuleChildBean meter = new MeterRuleChildBean();
        meter.setALARM_LEVEL(meterRuleChildBean.getALARM_LEVEL());
        meter.setAddress_name(meterRuleChildBean.getAddress_name());
        meter.setAlarm_max(meterRuleChildBean.getAlarm_max());
        meter.setAlarm_min(meterRuleChildBean.getAlarm_min());
        meter.setBuilding_name(meterRuleChildBean.getBuilding_name());
        meter.setDevice_code(meterRuleChildBean.getDevice_code());
        meter.setDevice_id(meterRuleChildBean.getDevice_id());
        meter.setDevice_name(meterRuleChildBean.getDevice_name());
        meter.setDevice_state(meterRuleChildBean.getDevice_state());
        meter.setIsdeleted(meterRuleChildBean.getIsdeleted());
        meter.setNote(meterRuleChildBean.getNote());
        meter.setPlan_id(meterRuleChildBean.getPlan_id());
        meter.setRule_id(meterRuleChildBean.getRule_id());
        meter.setRule_name(meterRuleChildBean.getRule_name());
        meter.setRule_type(meterRuleChildBean.getRule_type());
        meter.setStation_id(meterRuleChildBean.getStation_id());
        meter.setStation_name(meterRuleChildBean.getStation_name());
        meter.setState_alarm(meterRuleChildBean.getState_alarm());
        meter.setType(meterRuleChildBean.getType());
        meter.setUnit(meterRuleChildBean.getUnit());
        meter.setUse_state(meterRuleChildBean.getUse_state());
        meter.setWarning_max(meterRuleChildBean.getWarning_max());
        meter.setWarning_min(meterRuleChildBean.getWarning_min());
        meter.setTask_id(meterRuleChildBean.getTask_id());
        meter.setAddress_id(meterRuleChildBean.getAddress_id());
        meter.setOrder_id(meterRuleChildBean.getOrder_id());
        // Overrides the use state copied above, so the restored item carries "50" whatever the
        // cache held.
        meter.setUse_state("50");//恢复条目状态
        if (meter.save()) {
            Log.e("recoverMeterRule", "success");
        } else {
            Log.e("recoverMeterRule", "fail");
        }
    }


    /**
     * Rebuilds a live route item from its cached copy. Before inserting, it deletes the first live
     * row that matches on 13 fields (all copied fields except PIC_PATH_STANDARD, USE_STATE and
     * ORDER_ID), so a restore does not add a second copy next to an existing one.
     */
    private void recoverRouteStandard(CacheRouteStandardsChildBean standardsChildBean) {
        RouteStandardsChildBean standard = new RouteStandardsChildBean();
        standard.setALARM_LEVEL(standardsChildBean.getALARM_LEVEL());
        standard.setCHECK_LEVEL(standardsChildBean.getCHECK_LEVEL());
        standard.setCHECK_METHOD(standardsChildBean.getCHECK_METHOD());
        standard.setCHECK_POSITION(standardsChildBean.getCHECK_POSITION());
        standard.setCONTENT_REQUIRE(standardsChildBean.getCONTENT_REQUIRE());
        standard.setDEVICE_ID(standardsChildBean.getDEVICE_ID());
        standard.setDEVICE_CODE(standardsChildBean.getDEVICE_CODE());
        standard.setDEVICE_NAME(standardsChildBean.getDEVICE_NAME());
        standard.setPIC_PATH_STANDARD(standardsChildBean.getPIC_PATH_STANDARD());
        standard.setSTANDARD_ID(standardsChildBean.getSTANDARD_ID());
        standard.setUSE_STATE(standardsChildBean.getUSE_STATE());
        standard.setTASK_ID(standardsChildBean.getTASK_ID());
        standard.setORDER_ID(standardsChildBean.getORDER_ID());
        standard.setBUILDING_ID(standardsChildBean.getBUILDING_ID());
        standard.setBUILDING_NAME(standardsChildBean.getBUILDING_NAME());
        standard.setADDRESS_ID(standardsChildBean.getADDRESS_ID());

        List<RouteStandardsChildBean> query = DataSupport.where("ALARM_LEVEL = ?" +
                "and CHECK_LEVEL = ?" +
                "and CHECK_METHOD = ?" +
                "and CHECK_POSITION = ?" +
                "and CONTENT_REQUIRE = ?" +
                "and DEVICE_ID = ?" +
                "and DEVICE_CODE = ?" +
                "and DEVICE_NAME = ?" +
                "and STANDARD_ID = ?" +
                "and TASK_ID = ?" +
                "and BUILDING_ID = ?" +
                "and BUILDING_NAME = ?" +
                "and ADDRESS_ID = ?"
                , standardsChildBean.getALARM_LEVEL(), standardsChildBean.getCHECK_LEVEL(), standardsChildBean.getCHECK_METHOD(), standardsChildBean.getCHECK_POSITION(), standardsChildBean.getCONTENT_REQUIRE(), standardsChildBean.getDEVICE_ID(), standardsChildBean.getDEVICE_CODE(), standardsChildBean.getDEVICE_NAME(), standardsChildBean.getSTANDARD_ID(), standardsChildBean.getTASK_ID(), standardsChildBean.getBUILDING_ID(), standardsChildBean.getBUILDING_NAME(), standardsChildBean.getADDRESS_ID()).find(RouteStandardsChildBean.class);
        // Only the first match is removed; any further matching rows stay.
        if (query != null && query.size() > 0) {
            RouteStandardsChildBean deleteBean = query.get(0);
            deleteBean.delete();
            Log.e("RouteStandardsChildBean", "111");
        }
        // The copied use state is replaced by "启用" before saving, so restored route items are
        // stored with that state regardless of the cache.
        standard.setUSE_STATE("启用");
        if (standard.save()) {
            Log.e("recoverRouteStandard", "success");
        } else {
            Log.e("recoverRouteStandard", "fail");
        }
    }


    /**
     * 当服务器状态发生变化时提交之前用户的操作
     *
     * @param deviceBean
     */
    private void commitDeviceRecords(final DeviceListBean deviceBean) {
        // On its own thread, each live route and meter item of this device in this task is
        // recorded through TaskCacheManager under the user number, copied into the cache table and
        // then deleted from the live table. The address counts and task state are updated
        // afterwards. Finally the offline uploader is started, unless it is already uploading.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<RouteStandardsChildBean> RouteStandardsChildBeans = DataSupport.where("DEVICE_CODE =? and TASK_ID =?", deviceBean.getDEVICE_CODE(), deviceBean.getRTASK_ID()).find(RouteStandardsChildBean.class);
                List<MeterRuleChildBean> MeterRuleChildBeans = DataSupport.where("device_code =? and task_id =?", deviceBean.getDEVICE_CODE(), deviceBean.getRTASK_ID()).find(MeterRuleChildBean.class);
                String username = PreferenceHelper.getString2(CaptureActivity.this, "userNo");
                TaskCacheManager instance = TaskCacheManager.getInstance(CaptureActivity.this);
                for (int i = 0; i < RouteStandardsChildBeans.size(); i++)//巡检任务条目提交
                {
                    RouteStandardsChildBean cacheRouteStandardsChildBean = RouteStandardsChildBeans.get(i);
                    instance.saveRouteStopRecord(cacheRouteStandardsChildBean, username, deviceBean);
                    // The cache copy is written before the live row is deleted, so
                    // restoreCachedItems can later recreate the item from the cache.
                    saveCacheRoute(cacheRouteStandardsChildBean);
                    // Deleting the live row is what makes updateTaskState see fewer unfinished
                    // items for the task.
                    cacheRouteStandardsChildBean.delete();
                }

                for (int i = 0; i < MeterRuleChildBeans.size(); i++)//抄表任务条目提交
                {
                    MeterRuleChildBean cacheMeterRuleChildBean = MeterRuleChildBeans.get(i);
                    instance.saveMeterStopRecord(cacheMeterRuleChildBean, username, deviceBean);
                    saveCacheMeterRule(cacheMeterRuleChildBean);
                    cacheMeterRuleChildBean.delete();
                }

                //修改用户设备成缓存条目后，修改该设备所属地址的总缓存项和未完成缓存项条目
                updateAddressCounts(deviceBean);

                // uploadAll(true) is called only while OfflineSubmitter's static uploading flag is
                // false, so a running upload is not started a second time.
                OfflineSubmitter.getInstance(CaptureActivity.this);
                if(!OfflineSubmitter.uploading)
                 OfflineSubmitter.getInstance(CaptureActivity.this).uploadAll(true);
            }
        }).start();
    }

    /**
     * Moves this device's record_count from the address's unfinished count to its finished count,
     * then recomputes the task state. For example, unfinishCount 5, finishCount 2 and record_count
     * 3 become 2 and 5. The two log lines only report the device's own counts.
     */
    private void updateAddressCounts(DeviceListBean deviceBean) {
        BuildAddressChildBean BuildAddressChildBean = DataSupport.where("RTASK_ID =? and ADDRESS_ID =?", deviceBean.getRTASK_ID(), deviceBean.getADDRESS_ID()).findFirst(com.lansatra.mynec.javaBean.BuildAddressChildBean.class);

        Log.e("updateAddress", "recordCount" + deviceBean.getRecord_count());
        Log.e("updateAddress", "unfinishedCount" + (deviceBean.getAll_count() - deviceBean.getRecord_count()));

        ContentValues values = new ContentValues();
        values.put("unfinishCount", BuildAddressChildBean.getUnfinishCount() - deviceBean.getRecord_count());
        values.put("finishCount", BuildAddressChildBean.getFinishCount() + deviceBean.getRecord_count());
        DataSupport.update(BuildAddressChildBean.class, values, BuildAddressChildBean.getId());

        updateTaskState(deviceBean);

    }

    /**
     * Derives the task's RTASK_ESTATE from how many live items remain for the whole task, not just
     * this device. RTASK_TYPE 1 counts route items and gives "108" at zero or "107" otherwise; any
     * other type counts meter items and gives "127" or "125". For example, a type 1 task whose
     * last live route rows were just deleted gets "108". The row is then updated by id.
     */
    private void updateTaskState(DeviceListBean deviceListBean) {
        TaskCacheBean taskCacheBean = DataSupport.where("RTASK_ID =?", deviceListBean.getRTASK_ID()).findFirst(TaskCacheBean.class);
        if (1 == taskCacheBean.getRTASK_TYPE()) {
            List<RouteStandardsChildBean> RouteStandardsChildBeans = DataSupport.where("TASK_ID =?", deviceListBean.getRTASK_ID()).find(RouteStandardsChildBean.class);//未完成的任务条目
            System.out.println("巡检任务条目数====" + RouteStandardsChildBeans.size());
            if (RouteStandardsChildBeans.size() == 0) {
                taskCacheBean.setRTASK_ESTATE("108");
            } else {
                taskCacheBean.setRTASK_ESTATE("107");
            }
        } else {
            List<MeterRuleChildBean> MeterRuleChildBeans = DataSupport.where("task_id =?", deviceListBean.getRTASK_ID()).find(MeterRuleChildBean.class);//未完成的任务条目
            System.out.println("抄表任务条目数==== = " + MeterRuleChildBeans.size());
            if (MeterRuleChildBeans.size() == 0) {
                taskCacheBean.setRTASK_ESTATE("127");
            } else {
                taskCacheBean.setRTASK_ESTATE("125");
            }
        }
        taskCacheBean.update(taskCacheBean.getId());
    }


    /**
     * Copies a live route item into the cache table unless a cached row already matches on 13
     * fields (all copied fields except ADDRESS_ID, USE_STATE and ORDER_ID). So committing the same
     * item twice stores one cache row.
     */
    private void saveCacheRoute(RouteStandardsChildBean cacheRouteStandardsChildBean) {
        CacheRouteStandardsChildBean mCacheRouteStandardsChildBean = new CacheRouteStandardsChildBean();
        mCacheRouteStandardsChildBean.setALARM_LEVEL(cacheRouteStandardsChildBean.getALARM_LEVEL());
        mCacheRouteStandardsChildBean.setCHECK_LEVEL(cacheRouteStandardsChildBean.getCHECK_LEVEL());
        mCacheRouteStandardsChildBean.setCHECK_METHOD(cacheRouteStandardsChildBean.getCHECK_METHOD());
        mCacheRouteStandardsChildBean.setCHECK_POSITION(cacheRouteStandardsChildBean.getCHECK_POSITION());
        mCacheRouteStandardsChildBean.setCONTENT_REQUIRE(cacheRouteStandardsChildBean.getCONTENT_REQUIRE());
        mCacheRouteStandardsChildBean.setDEVICE_ID(cacheRouteStandardsChildBean.getDEVICE_ID());
        mCacheRouteStandardsChildBean.setDEVICE_CODE(cacheRouteStandardsChildBean.getDEVICE_CODE());
        mCacheRouteStandardsChildBean.setDEVICE_NAME(cacheRouteStandardsChildBean.getDEVICE_NAME());
        mCacheRouteStandardsChildBean.setPIC_PATH_STANDARD(cacheRouteStandardsChildBean.getPIC_PATH_STANDARD());
        mCacheRouteStandardsChildBean.setSTANDARD_ID(cacheRouteStandardsChildBean.getSTANDARD_ID());
        mCacheRouteStandardsChildBean.setUSE_STATE(cacheRouteStandardsChildBean.getUSE_STATE());
        mCacheRouteStandardsChildBean.setTASK_ID(cacheRouteStandardsChildBean.getTASK_ID());
        mCacheRouteStandardsChildBean.setORDER_ID(cacheRouteStandardsChildBean.getORDER_ID());
        mCacheRouteStandardsChildBean.setBUILDING_ID(cacheRouteStandardsChildBean.getBUILDING_ID());
        mCacheRouteStandardsChildBean.setBUILDING_NAME(cacheRouteStandardsChildBean.getBUILDING_NAME());
        mCacheRouteStandardsChildBean.setADDRESS_ID(cacheRouteStandardsChildBean.getADDRESS_ID());

        List<CacheRouteStandardsChildBean> query = DataSupport.where("ALARM_LEVEL = ? and CHECK_LEVEL = ? and CHECK_METHOD = ?and CHECK_POSITION = ?and CONTENT_REQUIRE = ?and DEVICE_ID = ?and DEVICE_CODE = ?and DEVICE_NAME = ?and PIC_PATH_STANDARD = ?and STANDARD_ID = ?and TASK_ID = ?and BUILDING_ID = ?and BUILDING_NAME = ?", cacheRouteStandardsChildBean.getALARM_LEVEL(), cacheRouteStandardsChildBean.getCHECK_LEVEL(), cacheRouteStandardsChildBean.getCHECK_METHOD(), cacheRouteStandardsChildBean.getCHECK_POSITION(), cacheRouteStandardsChildBean.getCONTENT_REQUIRE(), cacheRouteStandardsChildBean.getDEVICE_ID(), cacheRouteStandardsChildBean.getDEVICE_CODE(), cacheRouteStandardsChildBean.getDEVICE_NAME(), cacheRouteStandardsChildBean.getPIC_PATH_STANDARD(), cacheRouteStandardsChildBean.getSTANDARD_ID(), cacheRouteStandardsChildBean.getTASK_ID(), cacheRouteStandardsChildBean.getBUILDING_ID(), cacheRouteStandardsChildBean.getBUILDING_NAME()).find(CacheRouteStandardsChildBean.class);
        if (query.size() == 0) {
            if (mCacheRouteStandardsChildBean.save()) {
                Log.e("saveCacheRoute", "success");
            } else {
                Log.e("saveCacheRoute", "fail");
            }
        }

    }

    /**
     * Copies a live meter item into the cache table unless a cached row already matches on 22
     * fields: every copied field except note, state_alarm, use_state and order_id. device_id and
     * rule_id are appended to "" because the query arguments are strings.
     */
    private void saveCacheMeterRule(MeterRuleChildBean meterRuleChildBean) {
        CacheMeterRuleChildBean cacheMeterRuleChildBean = new CacheMeterRuleChildBean();
        cacheMeterRuleChildBean.setALARM_LEVEL(meterRuleChildBean.getALARM_LEVEL());
        cacheMeterRuleChildBean.setAddress_name(meterRuleChildBean.getAddress_name());
        cacheMeterRuleChildBean.setAlarm_max(meterRuleChildBean.getAlarm_max());
        cacheMeterRuleChildBean.setAlarm_min(meterRuleChildBean.getAlarm_min());
        cacheMeterRuleChildBean.setBuilding_name(meterRuleChildBean.getBuilding_name());
        cacheMeterRuleChildBean.setDevice_code(meterRuleChildBean.getDevice_code());
        cacheMeterRuleChildBean.setDevice_id(meterRuleChildBean.getDevice_id());
        cacheMeterRuleChildBean.setDevice_name(meterRuleChildBean.getDevice_name());
        cacheMeterRuleChildBean.setDevice_state(meterRuleChildBean.getDevice_state());
        cacheMeterRuleChildBean.setIsdeleted(meterRuleChildBean.getIsdeleted());
        cacheMeterRuleChildBean.setNote(meterRuleChildBean.getNote());
        cacheMeterRuleChildBean.setPlan_id(meterRuleChildBean.getPlan_id());
        cacheMeterRuleChildBean.setRule_id(meterRuleChildBean.getRule_id());
        cacheMeterRuleChildBean.setRule_name(meterRuleChildBean.getRule_name());
        cacheMeterRuleChildBean.setRule_type(meterRuleChildBean.getRule_type());
        cacheMeterRuleChildBean.setStation_id(meterRuleChildBean.getStation_id());
        cacheMeterRuleChildBean.setStation_name(meterRuleChildBean.getStation_name());
        cacheMeterRuleChildBean.setState_alarm(meterRuleChildBean.getState_alarm());
        cacheMeterRuleChildBean.setType(meterRuleChildBean.getType());
        cacheMeterRuleChildBean.setUnit(meterRuleChildBean.getUnit());
        cacheMeterRuleChildBean.setUse_state(meterRuleChildBean.getUse_state());
        cacheMeterRuleChildBean.setWarning_max(meterRuleChildBean.getWarning_max());
        cacheMeterRuleChildBean.setWarning_min(meterRuleChildBean.getWarning_min());
        cacheMeterRuleChildBean.setTask_id(meterRuleChildBean.getTask_id());
        cacheMeterRuleChildBean.setAddress_id(meterRuleChildBean.getAddress_id());
        cacheMeterRuleChildBean.setOrder_id(meterRuleChildBean.getOrder_id());

        List<CacheMeterRuleChildBean> query = DataSupport.where("ALARM_LEVEL = ? " +
                "and address_name = ?" +
                "and alarm_max = ?" +
                "and alarm_min = ?" +
                "and building_name = ?" +
                "and device_code = ?" +
                "and device_id = ?" +
                "and device_name = ?" +
                "and device_state = ?" +
                "and isdeleted = ?" +
                "and plan_id = ?" +
                "and rule_id = ?" +
                "and rule_name = ?" +
                "and rule_type = ?" +
                "and station_id = ?" +
                "and station_name = ?" +
                "and type = ?" +
                "and unit = ?" +
                "and warning_max = ?" +
                "and warning_min = ?" +
                "and task_id = ?" +
                "and address_id = ?"
                , meterRuleChildBean.getALARM_LEVEL()
                , meterRuleChildBean.getAddress_name()
                , meterRuleChildBean.getAlarm_max()
                , meterRuleChildBean.getAlarm_min()
                , meterRuleChildBean.getBuilding_name()
                , meterRuleChildBean.getDevice_code()
                , meterRuleChildBean.getDevice_id() + ""
                , meterRuleChildBean.getDevice_name()
                , meterRuleChildBean.getDevice_state()
                , meterRuleChildBean.getIsdeleted()
                , meterRuleChildBean.getPlan_id()
                , meterRuleChildBean.getRule_id() + ""
                , meterRuleChildBean.getRule_name()
                , meterRuleChildBean.getRule_type()
                , meterRuleChildBean.getStation_id()
                , meterRuleChildBean.getStation_name()
                , meterRuleChildBean.getType()
                , meterRuleChildBean.getUnit()
                , meterRuleChildBean.getWarning_max()
                , meterRuleChildBean.getWarning_min()
                , meterRuleChildBean.getTask_id()
                , meterRuleChildBean.getAddress_id()).find(CacheMeterRuleChildBean.class);

        if (query.size() == 0) {
            if (cacheMeterRuleChildBean.save()) {
                Log.e("saveCacheMeterRule", "success");
            } else {
                Log.e("saveCacheMeterRule", "fail");
            }
            cacheMeterRuleChildBean.saveThrows();
        }

    }

    /**
     * Rebuilds the camera side on every resume: a new CameraManager, no handler and no last
     * result. If the surface survived a pause, the camera opens at once; otherwise this activity
     * registers as the surface callback and surfaceCreated opens it. The beep, ambient light and
     * inactivity helpers are restarted after that, the light manager with the new CameraManager.
     */
    @Override
    protected void onResume() {
        super.onResume();

        cameraManager = new CameraManager(getApplication());
        viewfinderView.setCameraManager(cameraManager);
        // Cleared so initCamera2 creates a fresh handler bound to the new CameraManager.
        captureHandler = null;
        lastResult = null;


        SurfaceHolder surfaceHolder = surfaceView.getHolder();

        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera2(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            surfaceHolder.addCallback(this);
        }

        beepManager.updatePrefs();
        ambientLightManager.start(cameraManager);

        inactivityTimer.onResume();

        source = IntentSource.NONE;
        decodeFormats = null;
        characterSet = null;
    }


    /**
     * Stops the decode handler first, then the helpers, then closes the camera driver. When no
     * surface exists, the callback registered in onResume is removed here; when one exists,
     * surfaceDestroyed removes it.
     */
    @Override
    protected void onPause() {
        if (captureHandler != null) {
            // Quit before closeDriver below, then dropped so getHandler returns null while paused.
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        inactivityTimer.onPause();
        ambientLightManager.stop();
        beepManager.close();
        cameraManager.closeDriver();
        if (!hasSurface) {
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    /**
     * Back leaves the screen unless a result is held while source is NONE; in that case scanning
     * restarts at once. Focus and camera keys are consumed, volume down and up zoom the camera out
     * and in, and other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (source == IntentSource.NONE && lastResult != null) {
                    restartPreviewDelayed(0);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_CAMERA:
                // Handle these events so they don't launch the Camera app
                return true;
            // Use volume up/down to zoom
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                cameraManager.zoomOut();

                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                cameraManager.zoomIn();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged here; initCamera2 then rejects it with an
        // IllegalStateException.
        if (holder == null) {
            Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // Only the first creation opens the camera.
        if (!hasSurface) {
            hasSurface = true;
            initCamera2(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Repeated size changes do not reopen the camera, because initCamera2 returns early while
        // it is open.
        initCamera2(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume wait for a new surfaceCreated; removing the
        // callback stops calls for the old holder.
        hasSurface = false;
        holder.removeCallback(this);
    }

    /**
     * A valid barcode has been found; handle its contents.
     *
     * @param rawResult   The contents of the barcode.
     * @param barcode     A greyscale bitmap of the camera data which was decoded.
     * @param scaleFactor amount by which thumbnail was scaled
     */
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        // Restarts the inactivity countdown and stores the raw result, which lets the back key
        // restart scanning. The result is routed by the string form of its parsed version, and the
        // greyscale bitmap is passed along for the photo record.
        inactivityTimer.onActivity();
        lastResult = rawResult;
        lastResultText = rawResult.getText();

        //解析二维码内容为字符串
        String result = ResultParser.parseResult(rawResult).toString();
        handleQrResult(result, barcode);
    }

    private void handleQrResult(String result, Bitmap barcode) {

        // Routes on the first character: for example, "A1002" is handled as an address and "F3001"
        // as a device. Any other text, or null, shows an invalid-code toast and finishes.
        // handleAddressCode and handleDeviceCode finish the activity too, so each scan ends this
        // screen.
        if (result != null) {
            String substring = result.substring(0, 1);
            if ("A".equals(substring))//表示为地址
            {
                handleAddressCode(result, barcode);
            } else if ("F".equals(substring))//表示为设备
            {
                handleDeviceCode(result);
            } else {
                com.lansatra.mynec.image.ToastUtils.showToast(this,"无效二维码");
                finish();
            }
        } else {
            com.lansatra.mynec.image.ToastUtils.showToast(this,"无效二维码");
            finish();
        }

    }

    /**
     * Opens the address screen that fits turnFrom. Route-task callers need the code in this task's
     * BuildAddressChildBean rows, and maintenance callers in its AddressMaintenanceBean rows. An
     * unknown code shows a toast and finishes with no record. The building name and id found are
     * kept in fields for savePhotoRecord. Start-or-stop callers only get an invalid-code toast.
     */
    private void handleAddressCode(String result, Bitmap barcode) {
        Intent intent = new Intent();
        if ("AddressInformation".equals(turnFrom)) {
            addressChild = DataSupport.where("RTASK_ID =? and ADDRESS_CODE=?", taskId, result).findFirst(BuildAddressChildBean.class);
            if (addressChild == null) {
                ToastUtils.showToast("当前页面没有所扫描的地址！");
                finish();
                return;
            }
            buildingName = addressChild.getBUILDING_NAME();
            buildingId = addressChild.getBUILDING_ID();
            intent.setClass(this, DeviceListActivity.class);
            intent.putExtra("addressCode", result);
            intent.putExtra("taskId", taskId);
            intent.putExtra("path", "path");
            intent.putExtra("type", type);
            intent.putExtra("hasChanged", hasChanged);
            intent.putExtra("taskName", taskName);
            intent.putExtra("rpId", rpId);
            if (addressChild != null) {
                intent.putExtra("buildName", addressChild.getBUILDING_NAME());
            }
            intent.putExtra("isScanner", true);
            intent.putExtra("stationID",stationId);
            intent.putExtra("stationname",stationName);
            startActivity(intent);
        } else if ("扫码查看".equals(turnFrom)) {
            // Viewing callers open the equipment list by address code; no task lookup is made.
            intent.setClass(this, EquipmentListActivity.class);
            intent.putExtra("AID", result);
            startActivity(intent);
        } else if ("deviceStartOrStop".equals(turnFrom)) {
            // Address codes are rejected for device start and stop.
            Toast.makeText(this, "无效二维码！", Toast.LENGTH_SHORT).show();

        } else if ("AddressMaintenanceInformation".equals(turnFrom)) {
            // This local variable shadows the addressChild field, which is left unchanged for
            // maintenance scans.
            AddressMaintenanceBean addressChild = DataSupport.where("MTASK_ID =? and ADDRESS_CODE=?", taskId, result).findFirst(AddressMaintenanceBean.class);
            if (addressChild == null) {
                ToastUtils.showToast("当前页面没有所扫描的地址！");
                finish();
                return;
            }
            buildingName = addressChild.getBUILD_NAME();
            buildingId = addressChild.getBUILDING_ID();
            intent.setClass(this, DeviceMaintenanceActivity.class);
            intent.putExtra("isScanner", true);
            intent.putExtra("addressCode", result);
            intent.putExtra("MTASK_ID", taskId);
            intent.putExtra("taskName", taskName);
            intent.putExtra("rpId", rpId);
            startActivity(intent);
        }
        // Only a task's scan (with its task id) keeps a photo record; the background thread reads
        // the task's address looked up above.
        if (taskId != null) resolveAddressAndSave(result, barcode, true, type);//保存扫码记录到本地
        // Reached on every path that did not return above, including the start-or-stop toast path.
        finish();
    }

    /**
     * Device codes are refused for route-task callers. Start-or-stop and viewing callers open the
     * operation or detail screen by code, and maintenance callers open the standards screen with
     * this task id. No photo record is saved for a device scan, and the activity finishes on every
     * path, including callers that match no branch.
     */
    private void handleDeviceCode(String result) {
        Intent intent = new Intent();
        if ("AddressInformation".equals(turnFrom))//商户地址不符合
        {
            com.lansatra.mynec.image.ToastUtils.showToast(this, "不是该任务的合法地址");
            finish();
        } else if ("deviceStartOrStop".equals(turnFrom)) {
            intent.setClass(this, EquipmentOperaActivity.class);
            intent.putExtra("FID", result);
            startActivity(intent);
        } else if ("扫码查看".equals(turnFrom)) {
            intent.setClass(this, EquipmentDetailActivity.class);
            intent.putExtra("isScanner", true);
            intent.putExtra("FID", result);
            startActivity(intent);

        } else if ("AddressMaintenanceInformation".equals(turnFrom)) {
            intent.setClass(this, MaintenanceStandardActivity.class);
            intent.putExtra("deviceCode", result);
            intent.putExtra("taskId", taskId);
            intent.putExtra("isScanner", true);
            // The standards screen shows the device, its address and the task by name.
            DeviceMaintenanceBean device = DataSupport.where("MTASK_ID = ? and DEVICE_CODE = ?", taskId, result).findFirst(DeviceMaintenanceBean.class);
            intent.putExtra("taskName", getIntent().getStringExtra("taskName"));
            // When the device is not in this task, the screen still opens, just without the name
            // and address extras.
            if (device != null) {
                intent.putExtra("deviceName", device.getDEVICE_NAME());
                intent.putExtra("address", device.getADDRESS_NAME());
                intent.putExtra("addressCode", device.getADDRESS_CODE());
            }
            startActivity(intent);
        }
        finish();
    }

    /**
     * Looks up the address id and name on a new thread and hands them to savePhotoRecord. For
     * address codes, types 1 and 2 use the addressChild field set by handleAddressCode, and other
     * types query AddressMaintenanceBean by task and code. For device codes, the device row of the
     * route or maintenance tables is queried. The type parameter shadows the field of the same
     * name.
     */
    private void resolveAddressAndSave(final String result, final Bitmap bitmap, final boolean isAddress, final int type) {

        // 开启一个新线程，在新线程里执行耗时的方法
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (isAddress) {
                    if (type == 1 || type == 2) {
                        // The numeric address id is turned into a string with + "", while the
                        // device rows below already return a string.
                        String addressId = addressChild.getADDRESS_ID() + "";
                        String addressName = addressChild.getADDRESS_NAME();
                        savePhotoRecord(bitmap, addressId, addressName, result);
                    } else {
                        AddressMaintenanceBean child = DataSupport.where("MTASK_ID =? and ADDRESS_CODE =?", taskId, result).findFirst(AddressMaintenanceBean.class);
                        String addressId = child.getADDRESS_ID() + "";
                        String addressName = child.getADDRESS_NAME();
                        savePhotoRecord(bitmap, addressId, addressName, result);
                    }

                } else {
                    if (type == 1 || type == 2) {
                        DeviceListBean child = DataSupport.where("RTASK_ID =? and DEVICE_CODE=?", taskId, result).findFirst(DeviceListBean.class);
                        String addressId = child.getADDRESS_ID();
                        String addressName = child.getADDRESS_NAME();
                        savePhotoRecord(bitmap, addressId, addressName, result);
                    } else {
                        DeviceMaintenanceBean child = DataSupport.where("MTASK_ID =? and DEVICE_CODE=?", taskId, result).findFirst(DeviceMaintenanceBean.class);
                        String addressId = child.getADDRESS_ID();
                        String addressName = child.getADDRESS_NAME();
                        savePhotoRecord(bitmap, addressId, addressName, result);
                    }

                }
            }
        }).start();


    }

    /**
     * 创建一个拍照的记录
     */

    private void savePhotoRecord(Bitmap bitmap, String addressId, String addressName, String addressCode) {
        // Runs on the resolveAddressAndSave thread. A record is created only when this task has
        // none for the code or the existing one has an upload count below 1. With a bitmap, the
        // scan image is compressed, topped with a watermark strip and saved as a JPEG, and the
        // record gets its path, upload count 1 and scan time; without one, those three stay unset.
        // The record is then filled from this activity's fields and saved.
        username = PreferenceHelper.getString2(this, "username");
        PhotoWallBean photoWallBean = DataSupport.where("taskId =? and addressCode =?", taskId, addressCode).findFirst(PhotoWallBean.class);
        if (photoWallBean == null || photoWallBean.getUpLoadCount() < 1) {
            PhotoWallBean photoBean = new PhotoWallBean();
            String currentDate = null;
            if (bitmap != null) {
                currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                Bitmap newBitmap = com.lansatra.mynec.image.ImageUtils.compressBitmap(bitmap);
                // The file name is the task id, an underscore, the current time in milliseconds
                // and ".jpg".
                String fileName = taskId + "_" + System.currentTimeMillis() + ".jpg";

                float width = newBitmap.getWidth();
                float height = newBitmap.getHeight();
                //生成水印
                WaterBackground waterBackground = new WaterBackground(this);

                waterBackground.setLayoutParams(new RelativeLayout.LayoutParams(-2, -2));
                // The label follows type: route for 1, meter for 2, maintenance for 0. Any other
                // type leaves the watermark text unset.
                if (type == 1)
                    waterBackground.setWatermark(currentDate + " (" + "巡检任务" + ")", username + " " + taskName, "#ffffff");
                else if (type == 2)
                    waterBackground.setWatermark(currentDate + " (" + "抄表任务" + ")", username + " " + taskName, "#ffffff");
                else if (type == 0)
                    waterBackground.setWatermark(currentDate + " (" + "维保任务" + ")", username + " " + taskName, "#ffffff");

                Bitmap bitmap1 = com.lansatra.mynec.image.ImageUtils.viewToBitmap(waterBackground);
                // The watermark is scaled to the photo's full width and a sixth of its height; for
                // example, a 600 by 900 photo gets a 600 by 150 strip. It is drawn at 0,0, so it
                // covers the top edge.
                Bitmap watermarkBitmap1 = com.lansatra.mynec.image.ImageUtils.scaleBitmap(bitmap1, width, height / 6);
                Bitmap newBitmap2 = com.lansatra.mynec.image.ImageUtils.addWatermark(this, newBitmap, watermarkBitmap1, 0, 0);

                String targetPath = com.lansatra.mynec.image.ImageUtils.saveCompressedBitmap(null, newBitmap2, fileName);

                photoBean.setPicture_path(targetPath);
                photoBean.setUpLoadCount(1);
                photoBean.setCreateTime(currentDate);

                LogUtils.log(getClass(), "扫码的当前时间====" + currentDate + ",二维码的宽 = " + bitmap.getWidth() + "高 =" + bitmap.getHeight());
                // The intermediate bitmaps are recycled only after saving; the bitmap passed in is
                // not recycled here.
                bitmap1.recycle();
                newBitmap.recycle();
                newBitmap2.recycle();

            }

            // Stays -1 when no device row of this task has this address code; otherwise the first
            // matching row's DEVICE_ID is used.
            int deviceId = -1;
            List<DeviceListBean> list = DataSupport.where("ADDRESS_CODE=? and RTASK_ID=?", addressCode, taskId).find(DeviceListBean.class);
            if (list != null && list.size() > 0) {
                DeviceListBean deviceListBean = list.get(0);
                deviceId = deviceListBean.getDEVICE_ID();
            }
            // The user number and the display name come from two different preference keys.
            String userNo = PreferenceHelper.getString2(this, "userNo");
            photoBean.setPersonName(username);
            photoBean.setTaskId(taskId);
            photoBean.setRpId(rpId);
            photoBean.setTaskName(taskName);
            photoBean.setDeviceId(deviceId+"");
            photoBean.setPersonId(userNo);
            photoBean.setAddressId(addressId);
            photoBean.setAddressCode(addressCode);
            photoBean.setAddressName(addressName);
            photoBean.setStationId(stationId);
            // The task times are parsed and formatted again so they are stored in one format: route
            // and meter tasks give "yyyy年MM月dd日 HH:mm:ss", maintenance tasks "yyyy-MM-dd HH:mm".
            long start = type == 0 ? DateUtils.parseDashDate(startTime + ":00") : DateUtils.parseChineseDate(startTime);
            long end = type == 0 ? DateUtils.parseDashDate(endTime + ":00") : DateUtils.parseChineseDate(endTime);
            // Both times are stored through formatDashDate, whatever format they arrived in.
            String startTime2 =  DateUtils.formatDashDate(start);
            String endTime2 =  DateUtils.formatDashDate(end);
            photoBean.setStationName(stationName);
            photoBean.setStartTime(startTime2);
            photoBean.setEndTime(endTime2);
            photoBean.setType(type + "");
            photoBean.setBuildID(buildingId);
            photoBean.setBuildName(buildingName);
            photoBean.save();
            // Posted from this background thread after the save, carrying the task type as its
            // code.
            CodeHolder codeHolder = new CodeHolder();
            codeHolder.setCode(type);
            EventBus.getDefault().post(codeHolder);
        }
    }

    @Override
    protected void onDestroy() {
        // The inactivity timer lives for the whole activity, unlike the camera, and is shut down
        // only here.
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    /**
     * Restarts the scanner after a delay.
     *
     * @param delayMS How long to delay restarting the preview, in milliseconds.
     */
    public void restartPreviewDelayed(long delayMS) {
        // Posts restart_preview after delayMS when a handler exists. The viewfinder is shown and
        // the held result cleared in any case, so the back key then leaves the screen.
        if (captureHandler != null) {
            captureHandler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }
        resetViewfinder();
    }

    private void resetViewfinder() {
        viewfinderView.setVisibility(View.VISIBLE);
        lastResult = null;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }


    private void initCamera2(SurfaceHolder surfaceHolder) {
        // Opens the camera on the given surface and creates the decode handler if none exists. A
        // null holder throws; an already open camera is left alone with a log, which covers a
        // surface callback arriving after onResume opened it. IOException and RuntimeException
        // from opening both end in the camera error dialog.
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager.isOpen()) {
            Log.e(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            // Creating the handler starts the preview, which can also throw a RuntimeException.
            if (captureHandler == null) {
                captureHandler = new CaptureHandler(this, decodeFormats, decodeHints, characterSet, cameraManager);
            }
            // Flushes any result saved before the handler existed; with nothing saved, this sends
            // nothing.
            sendDecodeResult(null, null);
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            showCameraError();
        } catch (RuntimeException e) {
            // Runtime camera errors are reported like I/O errors
            Log.w(TAG, "Unexpected error initializing camera", e);
            showCameraError();
        }
    }

    private void sendDecodeResult(Bitmap barcode, Result sourceResult) {
        // Without a handler, the given result is stored, even when null, and nothing is sent. With
        // a handler, a non-null result replaces the stored one, any stored result is sent as a
        // decode_succeeded message, and the store is cleared. For example, initCamera2's call with
        // null and nothing stored sends no message.
        if (captureHandler == null) {
            savedResultToShow = sourceResult;
            return;
        }
        if (sourceResult != null) {
            savedResultToShow = sourceResult;
        }
        if (savedResultToShow != null) {
            Message message = Message.obtain(captureHandler, R.id.decode_succeeded, savedResultToShow);
            captureHandler.sendMessage(message);
        }
        savedResultToShow = null;
    }


    private void showCameraError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.msg_camera_framework_bug));
        // Both the OK button and cancelling the dialog go to a FinishListener for this activity.
        builder.setPositiveButton(R.string.button_ok, new FinishListener(this));
        builder.setOnCancelListener(new FinishListener(this));
        builder.show();
    }


    @OnClick(R.id.capture_flashlight)
    public void onClick() {
        // Each tap flips the torch through the CameraManager and swaps the icon to match; the tap
        // arrives through the debouncing listener set by the view binder.
        if (flashlightOn) {
            cameraManager.setTorch(false);
            flashlightOn = false;
            captureFlashlight.setImageResource(R.mipmap.electric_torch_close);
        } else {
            cameraManager.setTorch(true);
            flashlightOn = true;
            captureFlashlight.setImageResource(R.mipmap.electric_torch_open);
        }
    }

    /**
     * 更新用户本地任务数量计数
     */
    private void updateTaskCount(final DeviceListBean device) {
        // On the shared thread pool, subtracts this device's unfinished count from its task's
        // unfinished count. For example, task 8 and device 3 give 5; task 3 and device 3 give 0,
        // which is written with setToDefault because LitePal's update skips fields that hold a
        // default value. A negative device count or a missing task row leaves the task count
        // unchanged.
        ThreadPoolHelper.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                DeviceCountBean deviceCountBean = null;
                TaskCountBean taskCountBean;

                int deviceId = device.getDEVICE_ID();
                String taskId = device.getRTASK_ID();
                // The flag is built the same way as in updateDeviceStates: task id followed by
                // device id.
                deviceCountBean = DataSupport.where("flag = ?", taskId + deviceId).findFirst(DeviceCountBean.class);
                int unfinishCount = deviceCountBean.getUnfinishCount();
                if (unfinishCount >= 0) {
                    deviceCountBean.update(deviceCountBean.getId());
                    taskCountBean = DataSupport.where("RTASK_ID = ?", taskId).findFirst(TaskCountBean.class);
                    if (taskCountBean != null) {
                        int newUnfinishCount = taskCountBean.getUnfinishCount() - unfinishCount;
                        if (newUnfinishCount == 0) {
                            taskCountBean.setToDefault("unfinishCount");
                        }else {
                            taskCountBean.setUnfinishCount(newUnfinishCount);
                        }
                        System.out.println("CaptrueActivity ==== "+newUnfinishCount);
                        taskCountBean.update(taskCountBean.getId());
                    }
                }
            }
        });
    }
}
