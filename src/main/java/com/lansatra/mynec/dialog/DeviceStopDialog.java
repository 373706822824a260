/*
 * A confirmation dialog that switches one device in a task between the use states "50" and "51"
 * and keeps the local LitePal tables in step with that change. The caller hands over the device,
 * its list position, the backing list, the adapter and a prompt flag through setDialogData before
 * showing the dialog; onCreate picks the prompt text and the OK button runs updateUseState. On the
 * UI thread, that method writes the new state and a CacheDeviceBean row and then refreshes the
 * list row. Worker threads then move the device's route-standard and meter-rule rows into or out
 * of the cache tables, adjust the address and task counts, and either call the server or store a
 * DeviceStateBean while offline.
 */
package com.lansatra.mynec.dialog;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.daily_task.adapter.DeviceListAdapter2;
import com.lansatra.mynec.activity.homefuntions.daily_task.upload.OfflineSubmitter;
import com.lansatra.mynec.activity.homefuntions.daily_task.upload.TaskCacheManager;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.javaBean.BuildAddressChildBean;
import com.lansatra.mynec.javaBean.CacheDeviceBean;
import com.lansatra.mynec.javaBean.CacheMeterRuleChildBean;
import com.lansatra.mynec.javaBean.CacheRouteStandardsChildBean;
import com.lansatra.mynec.javaBean.DeviceListBean;
import com.lansatra.mynec.javaBean.DeviceStateBean;
import com.lansatra.mynec.javaBean.MeterRuleChildBean;
import com.lansatra.mynec.javaBean.RouteStandardsChildBean;
import com.lansatra.mynec.javaBean.TaskCacheBean;
import com.lansatra.mynec.sql.DeviceCountBean;
import com.lansatra.mynec.sql.TaskCountBean;
import com.lansatra.mynec.utils.NetworkUtils;
import com.lansatra.mynec.utils.ThreadPoolHelper;

import java.io.IOException;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 设备停用
 */

public class DeviceStopDialog extends Dialog {
    /**
     * Assigned by the view binder in onCreate once the layout is set; unbind sets it back to null.
     */
    @Bind(R.id.tv_immediate_content2)
    TextView tv_immediate_content2;
    /**
     * The device the OK button acts on. Its USE_STATE is changed in place on this object before
     * anything is written to the database.
     */
    private DeviceListBean deviceListBean;
    /**
     * Index into devices of the row that is refreshed from the database after the change; it must
     * still be valid when OK is pressed.
     */
    private int position;
    private List<DeviceListBean> devices;
    private DeviceListAdapter2 adapter;
    private Context context;
    /**
     * Chooses only the prompt text in onCreate: "1" shows the stop question and any other value,
     * null included, shows the enable question. The action itself follows deviceListBean's
     * USE_STATE, not this flag.
     */
    private String stateFlag;

    /**
     * The context is kept for the preference reads, the network check and the upload and cache
     * singletons, which are all used from worker threads.
     */
    public DeviceStopDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Runs when the dialog is first shown, so setDialogData must already have been called for
     * stateFlag to hold its value.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_device_stop);
        // Binding has to follow setContentView, because the binder looks the views up in the
        // content that was just set.
        ButterKnife.bind(this, this);
        setTitle(null);
        if ("1".equals(stateFlag)) {
            tv_immediate_content2.setText("是否停用设备?");
        } else {
            tv_immediate_content2.setText("是否启用设备?");

        }
    }

    /**
     * Both buttons close the dialog. OK first runs updateUseState synchronously, so the UI-thread
     * writes finish before dismissal, while the threads it starts keep running afterwards.
     */
    @OnClick({R.id.btn_cancel, R.id.btn_ok})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                this.dismiss();
                break;
            case R.id.btn_ok:
                updateUseState(deviceListBean, position);
                this.dismiss();
                break;
        }

    }

    /**
     * Must be called before show(). onCreate reads stateFlag and onClick uses the other four
     * values, and none of the fields has a usable default.
     */
    public void setDialogData(DeviceListBean deviceListBean, int position, List<DeviceListBean> devices, DeviceListAdapter2 adapter, String stateFlag) {
        this.deviceListBean = deviceListBean;
        this.position = position;
        this.devices = devices;
        this.adapter = adapter;
        this.stateFlag = stateFlag;
    }

    /**
     * 点击确定按钮后
     * 功能:
     * 1.修改设备状态
     * 2.停用时, 将该设备的 巡检标准条目 和 抄表条目 存缓存表, 并从原表中删除
     * 3.启用时, 将缓存表中该设备的 巡检标准条目 和 抄表条目 存回原表
     * @param deviceListBean * 被点击的设备
     * @param position       * 被点击设备在列表中的位置
     */
    private void updateUseState(DeviceListBean deviceListBean, int position) {

        // Identifies the device in the helper tables: device code plus task id for
        // CacheDeviceBean, and the task id followed by the numeric device id as the
        // DeviceCountBean flag.
        String deviceCode = deviceListBean.getDEVICE_CODE();
        String RTASK_ID = deviceListBean.getRTASK_ID();
        int DEVICE_ID = deviceListBean.getDEVICE_ID();

        //1.如果被点击设备的状态是启用
        if ("50".equals(deviceListBean.getUSE_STATE())) {

            //1.1先设置它的属性 为停用状态
            deviceListBean.setUSE_STATE("51");
            //1.2.再将该对象 存缓存表, 记录设备的未完成条目数
            CacheDeviceBean saveDeviceBean = new CacheDeviceBean();
            // At most one CacheDeviceBean is kept per device code and task. A new row stores the
            // device's unfinished and record counts; an existing row is written back with its own
            // loaded values, so the counts from the first save remain.
            List<CacheDeviceBean> cacheDeviceBeen = DataSupport.where("DEVICE_CODE = ? and TASK_ID = ?"
                    , deviceCode, RTASK_ID)
                    .find(CacheDeviceBean.class);
            if (cacheDeviceBeen.size() == 0) {
                saveDeviceBean.setDEVICE_CODE(deviceListBean.getDEVICE_CODE());
                saveDeviceBean.setTASK_ID(deviceListBean.getRTASK_ID());
                saveDeviceBean.setUnfinished_count(deviceListBean.getUnfinished_count());
                saveDeviceBean.setRecord_count(deviceListBean.getRecord_count());
                if (saveDeviceBean.save()) {
                    Log.e("1CacheDeviceBean====", "停用保存成功");
                } else {
                    Log.e("1CacheDeviceBean", "fail");
                }

            } else {
                CacheDeviceBean bean = cacheDeviceBeen.get(0);
                bean.update(bean.getId());
            }

            // The flag is the task id string with the device id appended, so task "T3" and device
            // 12 give "T312". A row with this flag is expected to exist.
            DeviceCountBean deviceTemp = DataSupport
                    .where("flag=? ", RTASK_ID + DEVICE_ID).findFirst(DeviceCountBean.class);
            deviceTemp.isAcquiescenceCommit();
            // acquiescenceCommit lets the device's unfinished count be taken from the task only
            // once per DeviceCountBean row. Later stops of the same device skip the decrement.
            if (!deviceTemp.isAcquiescenceCommit()) {
                // The flag is stored here on the UI thread before decrementTaskUnfinished starts
                // on the pool, so the counts change after the flag is stored.
                deviceTemp.setAcquiescenceCommit(true);
                deviceTemp.update(deviceTemp.getId());
                // Runs on the thread pool, so this method can return, and disableDeviceRecords can
                // start, before the task count changes.
                decrementTaskUnfinished(deviceListBean);
            }

            //1.3.将该设备下 巡检标准条目 和 抄表条目 存缓存表 && 从原表中删除
            disableDeviceRecords(deviceListBean);

        } else {
            // Any USE_STATE other than "50", null included, lands here and is set to "50".
            deviceListBean.setUSE_STATE("50");
            //1.如果被点击设备的状态是禁用
            //1.2.再将该对象 存缓存表, 记录设备的未完成条目数
            CacheDeviceBean saveDeviceBean = new CacheDeviceBean();
            // Same lookup-or-insert as the stop branch. This branch neither restores the task
            // count taken by decrementTaskUnfinished nor clears acquiescenceCommit.
            List<CacheDeviceBean> cacheDeviceBeen = DataSupport.where("DEVICE_CODE = ? and TASK_ID = ?"
                    ,
                    deviceListBean.getDEVICE_CODE(), deviceListBean.getRTASK_ID())
                    .find(CacheDeviceBean.class);

            if (cacheDeviceBeen.size() == 0) {
                saveDeviceBean.setDEVICE_CODE(deviceListBean.getDEVICE_CODE());
                saveDeviceBean.setTASK_ID(deviceListBean.getRTASK_ID());
                saveDeviceBean.setUnfinished_count(deviceListBean.getUnfinished_count());
                saveDeviceBean.setRecord_count(deviceListBean.getRecord_count());
                if (saveDeviceBean.save()) {
                    Log.e("2deviceListBean保存", "success");
                } else {
                    Log.e("2deviceListBean保存", "fail");
                }

            } else {
                CacheDeviceBean bean = cacheDeviceBeen.get(0);
                Log.e("2CacheDeviceBean", "recordCount =" + bean.getRecord_count());
                bean.update(bean.getId());
            }
            //1.3.将该设备下 巡检标准条目 和 抄表条目 从 缓存表 存回 原来表中
            enableDeviceRecords(deviceListBean);
        }

        //更新设备表中该设备的状态

        long id = deviceListBean.getId();
        // The ContentValues update is keyed on the row id and touches only USE_STATE, leaving the
        // device row's other columns as they are stored.
        ContentValues contentValue = new ContentValues();
        contentValue.put("USE_STATE", deviceListBean.getUSE_STATE());
        DataSupport.update(DeviceListBean.class, contentValue, id);

        //重新获取 设备数据
        DeviceListBean device = DataSupport.find(DeviceListBean.class, deviceListBean.getId());
        // The list entry is refreshed from the row that was just reloaded, not from
        // deviceListBean, so the adapter shows what was actually stored.
        devices.get(position).setUSE_STATE(device.getUSE_STATE());
        adapter.notifyDataSetChanged();
        // Only prints each task's unfinished count. This read does not wait for the pool task, so
        // it can show the count from before decrementTaskUnfinished runs.
        List<TaskCountBean> temps = DataSupport.findAll(TaskCountBean.class);

        for (int i = 0; i < temps.size(); i++) {
            TaskCountBean tem = temps.get(i);
            System.out.println("任务 未完成数量==== " + tem.getUnfinishCount());
        }
    }


    /**
     * 停用设备时, 在子线程中
     * 1.将该设备下的 巡检标准条目 和 抄表条目 放缓存表 &清原表
     * 2.更新该设备所在地址的完成数, 有网络时上传, 否则保存设备状态
     *
     * @param device
     */
    private void disableDeviceRecords(final DeviceListBean device) {
        // The record moves run on a new, unpooled thread. The caller has already set USE_STATE to
        // "51", and that is the value the offline branch stores.
        new Thread(new Runnable() {
            @Override
            public void run() {

                int DEVICE_ID = device.getDEVICE_ID();
                String RTASK_ID = device.getRTASK_ID();

                // Both lists are matched on device code and task id; the route table uses
                // upper-case column names and the meter table uses lower-case ones.
                List<RouteStandardsChildBean> routeBeen = DataSupport.where("DEVICE_CODE =? and TASK_ID =?", device.getDEVICE_CODE(), device.getRTASK_ID()).find(RouteStandardsChildBean.class);
                List<MeterRuleChildBean> meterBeans = DataSupport.where("device_code =? and task_id =?", device.getDEVICE_CODE(), device.getRTASK_ID()).find(MeterRuleChildBean.class);
                //1.1将该设备下的 巡检标准条目 放缓存表 &清原表
                String userNo = PreferenceHelper.getString2(context, "userNo");
                final TaskCacheManager cacheManager = TaskCacheManager.getInstance(context);

                // For each row, the stop record is written and the row is copied into the cache
                // table before it is deleted, so a copy survives for enableDeviceRecords to
                // restore.
                for (int i = 0; i < routeBeen.size(); i++) {
                    RouteStandardsChildBean routeTemp = routeBeen.get(i);
                    cacheManager.saveRouteStopRecord(
                            routeTemp, userNo, device);
                    cacheRouteStandards(routeTemp);//存缓存表
                    routeTemp.delete();//删原表
                }

                for (int i = 0; i < meterBeans.size(); i++) {
                    MeterRuleChildBean meterRuleChildBean = meterBeans.get(i);
                    cacheManager.saveMeterStopRecord(meterRuleChildBean, userNo, device);
                    cacheMeterRules(meterRuleChildBean);//存缓存表
                    meterRuleChildBean.delete();//删原表
                }
                // Runs after both loops, so updateTaskState inside it counts the task's rows with
                // this device's rows already removed.
                markAddressFinished(device);
                // When connected, pending offline uploads are started unless an upload is already
                // running, and then the disable call is sent; otherwise the state is stored
                // locally.
                if (NetworkUtils.getInstance(context).isConnected()) {
                    // The instance is obtained before the static uploading flag is read.
                    OfflineSubmitter.getInstance(context);
                    if (!OfflineSubmitter.uploading) {
                        OfflineSubmitter.getInstance(context).uploadAll(true);
                    }

                    // Stopping a device disables it on the server, and enableDeviceRecords
                    // enables it again, as ConnectionChangeReceiver replays them offline.
                    requestDisableDevice(device.getDEVICE_ID());
                } else {
                    //无网络时将 设备当前状态 加入到数据库
                    DeviceStateBean deviceStateBean = new DeviceStateBean();
                    // The offline record keeps the device id, its type and the state already set
                    // on the UI thread.
                    deviceStateBean.setDeviceId(device.getDEVICE_ID());
                    deviceStateBean.setType(device.getType());
                    deviceStateBean.setUseState(device.getUSE_STATE());
                    deviceStateBean.save();
                }
            }
        }).start();

    }

    /**
     * 启用设备时, 在子线程中
     * 1.把缓存表中该设备下的 巡检标准条目 和 抄表条目 放回原表
     * 2.更新该设备所在地址的未完成数, 有网络时上传, 否则保存设备状态
     *
     * @param device
     */
    private void enableDeviceRecords(final DeviceListBean device) {
        // Reads this device's cached rows for the task, writes each one back to the original
        // tables, then reverses the address counts and reports the start.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Uses the same device-code and task-id match as the stop path, against the two
                // cache tables.
                List<CacheRouteStandardsChildBean> cacheRouteStandards = DataSupport
                        .where("DEVICE_CODE =? and TASK_ID =?", device.getDEVICE_CODE(),
                                device.getRTASK_ID()).find(CacheRouteStandardsChildBean.class);
                List<CacheMeterRuleChildBean> cacheMeterBeans = DataSupport.where
                        ("device_code =? and task_id =?", device.getDEVICE_CODE(), device.getRTASK_ID()).find(CacheMeterRuleChildBean.class);
                // restoreRouteStandards leaves its cache row in place, while restoreMeterRules
                // deletes a matching cache row. A later stop therefore finds the route-standard
                // copy already cached and skips inserting it again.
                for (int i = 0; i < cacheRouteStandards.size(); i++) {
                    CacheRouteStandardsChildBean cacheRouteStandardsChildBean = cacheRouteStandards.get(i);
                    restoreRouteStandards(cacheRouteStandardsChildBean);//存原表
                }
                for (int i = 0; i < cacheMeterBeans.size(); i++) {
                    CacheMeterRuleChildBean cacheMeterRuleChildBean = cacheMeterBeans.get(i);
                    restoreMeterRules(cacheMeterRuleChildBean);//存原表 删缓存表
                }

                // Runs after both loops, so updateTaskState sees the restored rows when it picks
                // the task state.
                markAddressUnfinished(device);

                if (NetworkUtils.getInstance(context).isConnected()) {
                    requestEnableDevice(device.getDEVICE_ID());
                } else {
                    //无网络时将 设备当前状态 加入到数据库
                    DeviceStateBean deviceStateBean = new DeviceStateBean();
                    // The stored state is "50", which the UI thread set before this thread
                    // started.
                    deviceStateBean.setDeviceId(device.getDEVICE_ID());
                    deviceStateBean.setType(device.getType());
                    deviceStateBean.setUseState(device.getUSE_STATE());
                    deviceStateBean.save();
                }
            }
        }).start();
    }


    /**
     * 将巡检标准条目 存缓存表 (缓存表中没有相同条目时)
     */
    private void cacheRouteStandards(RouteStandardsChildBean routeBean) {
        // Builds the copy first, but saves it only when no cached row already matches on the
        // compared columns.
        CacheRouteStandardsChildBean cacheRouteBean = new CacheRouteStandardsChildBean();
        cacheRouteBean.setALARM_LEVEL(routeBean.getALARM_LEVEL());
        cacheRouteBean.setCHECK_LEVEL(routeBean.getCHECK_LEVEL());
        cacheRouteBean.setCHECK_METHOD(routeBean.getCHECK_METHOD());
        cacheRouteBean.setCHECK_POSITION(routeBean.getCHECK_POSITION());
        cacheRouteBean.setCONTENT_REQUIRE(routeBean.getCONTENT_REQUIRE());
        cacheRouteBean.setDEVICE_ID(routeBean.getDEVICE_ID());
        cacheRouteBean.setDEVICE_CODE(routeBean.getDEVICE_CODE());
        cacheRouteBean.setDEVICE_NAME(routeBean.getDEVICE_NAME());
        cacheRouteBean.setPIC_PATH_STANDARD(routeBean.getPIC_PATH_STANDARD());
        cacheRouteBean.setSTANDARD_ID(routeBean.getSTANDARD_ID());
        cacheRouteBean.setUSE_STATE(routeBean.getUSE_STATE());
        cacheRouteBean.setTASK_ID(routeBean.getTASK_ID());
        cacheRouteBean.setORDER_ID(routeBean.getORDER_ID());
        cacheRouteBean.setBUILDING_ID(routeBean.getBUILDING_ID());
        cacheRouteBean.setBUILDING_NAME(routeBean.getBUILDING_NAME());
        cacheRouteBean.setADDRESS_ID(routeBean.getADDRESS_ID());

        // Duplicates are judged on thirteen columns. USE_STATE, ORDER_ID and ADDRESS_ID are copied
        // but not compared, so rows that differ only in those count as the same.
        List<CacheRouteStandardsChildBean> cacheBeanTemp = DataSupport.where("ALARM_LEVEL = ?" + " and CHECK_LEVEL = ?" + " and CHECK_METHOD = ?" + "and CHECK_POSITION = ?" + "and CONTENT_REQUIRE = ?" + "and DEVICE_ID = ?" + "and DEVICE_CODE = ?" + "and DEVICE_NAME = ?" + "and PIC_PATH_STANDARD = ?" + "and STANDARD_ID = ?" + "and TASK_ID = ?" + "and BUILDING_ID = ?" + "and BUILDING_NAME = ?",
                routeBean.getALARM_LEVEL()
                , routeBean.getCHECK_LEVEL()
                , routeBean.getCHECK_METHOD()
                , routeBean.getCHECK_POSITION()
                , routeBean.getCONTENT_REQUIRE()
                , routeBean.getDEVICE_ID()
                , routeBean.getDEVICE_CODE()
                , routeBean.getDEVICE_NAME()
                , routeBean.getPIC_PATH_STANDARD()
                , routeBean.getSTANDARD_ID()
                , routeBean.getTASK_ID()
                , routeBean.getBUILDING_ID()
                , routeBean.getBUILDING_NAME())
                .find(CacheRouteStandardsChildBean.class);
        // A match means an earlier stop already cached this row, and nothing is written.
        if (cacheBeanTemp.size() == 0) {
            if (cacheRouteBean.save()) {
                Log.e("saveCacheRoute", "success");
            } else {
                Log.e("saveCacheRoute", "fail");
            }
        }

    }

    /**
     * 把缓存的巡检标准条目存回原表, 先删除原表中相同的条目
     */
    private void restoreRouteStandards(CacheRouteStandardsChildBean cacheRouteStandardsChildBean) {

        // All sixteen fields are copied from the cache row; USE_STATE is overwritten below before
        // the save.
        RouteStandardsChildBean routeBean = new RouteStandardsChildBean();
        routeBean.setALARM_LEVEL(cacheRouteStandardsChildBean.getALARM_LEVEL());
        routeBean.setCHECK_LEVEL(cacheRouteStandardsChildBean.getCHECK_LEVEL());
        routeBean.setCHECK_METHOD(cacheRouteStandardsChildBean.getCHECK_METHOD());
        routeBean.setCHECK_POSITION(cacheRouteStandardsChildBean.getCHECK_POSITION());
        routeBean.setCONTENT_REQUIRE(cacheRouteStandardsChildBean.getCONTENT_REQUIRE());
        routeBean.setDEVICE_ID(cacheRouteStandardsChildBean.getDEVICE_ID());
        routeBean.setDEVICE_CODE(cacheRouteStandardsChildBean.getDEVICE_CODE());
        routeBean.setDEVICE_NAME(cacheRouteStandardsChildBean.getDEVICE_NAME());
        routeBean.setPIC_PATH_STANDARD(cacheRouteStandardsChildBean.getPIC_PATH_STANDARD());
        routeBean.setSTANDARD_ID(cacheRouteStandardsChildBean.getSTANDARD_ID());
        routeBean.setUSE_STATE(cacheRouteStandardsChildBean.getUSE_STATE());
        routeBean.setTASK_ID(cacheRouteStandardsChildBean.getTASK_ID());
        routeBean.setORDER_ID(cacheRouteStandardsChildBean.getORDER_ID());
        routeBean.setBUILDING_ID(cacheRouteStandardsChildBean.getBUILDING_ID());
        routeBean.setBUILDING_NAME(cacheRouteStandardsChildBean.getBUILDING_NAME());
        routeBean.setADDRESS_ID(cacheRouteStandardsChildBean.getADDRESS_ID());

        // Looks for an equal row still in the original table, comparing thirteen columns
        // (PIC_PATH_STANDARD, USE_STATE and ORDER_ID are left out). Only the original table is
        // searched here.
        List<RouteStandardsChildBean> routeStandardsChildBeen = DataSupport.where("ALARM_LEVEL = ?" +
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
                , cacheRouteStandardsChildBean.getALARM_LEVEL()
                , cacheRouteStandardsChildBean.getCHECK_LEVEL()
                , cacheRouteStandardsChildBean.getCHECK_METHOD()
                , cacheRouteStandardsChildBean.getCHECK_POSITION()
                , cacheRouteStandardsChildBean.getCONTENT_REQUIRE()
                , cacheRouteStandardsChildBean.getDEVICE_ID()
                , cacheRouteStandardsChildBean.getDEVICE_CODE()
                , cacheRouteStandardsChildBean.getDEVICE_NAME()
                , cacheRouteStandardsChildBean.getSTANDARD_ID()
                , cacheRouteStandardsChildBean.getTASK_ID()
                , cacheRouteStandardsChildBean.getBUILDING_ID()
                , cacheRouteStandardsChildBean.getBUILDING_NAME()
                , cacheRouteStandardsChildBean.getADDRESS_ID()
        ).find(RouteStandardsChildBean.class);


        // Deletes only the first match, so one restore removes at most one existing copy before
        // adding its own.
        if (routeStandardsChildBeen != null && routeStandardsChildBeen.size() > 0) {
            RouteStandardsChildBean temp = routeStandardsChildBeen.get(0);
            temp.delete();
            Log.e("RouteStandardsChildBean", "111");
        }

        // The restored route standard is saved with the literal USE_STATE "启用" instead of the
        // cached value, whereas restoreMeterRules sets "50".
        routeBean.setUSE_STATE("启用");
        if (routeBean.save()) {
            Log.e("recoverRouteStandard", "success");
        } else {
            Log.e("recoverRouteStandard", "fail");
        }

    }

    /**
     * 将抄表条目 存缓存表 (缓存表中没有相同条目时)
     */
    private void cacheMeterRules(MeterRuleChildBean meterRuleChildBean) {
        // Copies all twenty-six fields into a new cache bean.
        CacheMeterRuleChildBean meterRuleChildBeanCache = new CacheMeterRuleChildBean();
        meterRuleChildBeanCache.setALARM_LEVEL(meterRuleChildBean.getALARM_LEVEL());
        meterRuleChildBeanCache.setAddress_name(meterRuleChildBean.getAddress_name());
        meterRuleChildBeanCache.setAlarm_max(meterRuleChildBean.getAlarm_max());
        meterRuleChildBeanCache.setAlarm_min(meterRuleChildBean.getAlarm_min());
        meterRuleChildBeanCache.setBuilding_name(meterRuleChildBean.getBuilding_name());
        meterRuleChildBeanCache.setDevice_code(meterRuleChildBean.getDevice_code());
        meterRuleChildBeanCache.setDevice_id(meterRuleChildBean.getDevice_id());
        meterRuleChildBeanCache.setDevice_name(meterRuleChildBean.getDevice_name());
        meterRuleChildBeanCache.setDevice_state(meterRuleChildBean.getDevice_state());
        meterRuleChildBeanCache.setIsdeleted(meterRuleChildBean.getIsdeleted());
        meterRuleChildBeanCache.setNote(meterRuleChildBean.getNote());
        meterRuleChildBeanCache.setPlan_id(meterRuleChildBean.getPlan_id());
        meterRuleChildBeanCache.setRule_id(meterRuleChildBean.getRule_id());
        meterRuleChildBeanCache.setRule_name(meterRuleChildBean.getRule_name());
        meterRuleChildBeanCache.setRule_type(meterRuleChildBean.getRule_type());
        meterRuleChildBeanCache.setStation_id(meterRuleChildBean.getStation_id());
        meterRuleChildBeanCache.setStation_name(meterRuleChildBean.getStation_name());
        meterRuleChildBeanCache.setState_alarm(meterRuleChildBean.getState_alarm());
        meterRuleChildBeanCache.setType(meterRuleChildBean.getType());
        meterRuleChildBeanCache.setUnit(meterRuleChildBean.getUnit());
        meterRuleChildBeanCache.setUse_state(meterRuleChildBean.getUse_state());
        meterRuleChildBeanCache.setWarning_max(meterRuleChildBean.getWarning_max());
        meterRuleChildBeanCache.setWarning_min(meterRuleChildBean.getWarning_min());
        meterRuleChildBeanCache.setTask_id(meterRuleChildBean.getTask_id());
        meterRuleChildBeanCache.setAddress_id(meterRuleChildBean.getAddress_id());
        meterRuleChildBeanCache.setOrder_id(meterRuleChildBean.getOrder_id());

        // Duplicates are judged on twenty-two columns; note, state_alarm, use_state and order_id
        // are not compared. The device and rule ids are turned into strings with + "" because the
        // where arguments are strings.
        List<CacheMeterRuleChildBean> meterRuleChildBeanList = DataSupport
                .where("ALARM_LEVEL = ? " +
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

        System.out.println("List<CacheMeterRuleChildBean> list ==== " + meterRuleChildBeanList.size());


        // Nothing is written when a matching cached row already exists.
        if (meterRuleChildBeanList.size() == 0) {
            if (meterRuleChildBeanCache.save()) {
                Log.e("saveCacheMeterRule", "success");
            } else {
                Log.e("saveCacheMeterRule", "fail");
            }

            meterRuleChildBeanCache.saveThrows();
        }
    }

    /**
     * 把缓存的抄表条目存回原表, 并删除缓存表中对应的条目
     */
    private void restoreMeterRules(CacheMeterRuleChildBean cacheMeterRuleChildBean) {

        // Copies the twenty-six fields back; use_state is replaced with "50" before the save.
        MeterRuleChildBean meterRuleChildBean = new MeterRuleChildBean();
        meterRuleChildBean.setALARM_LEVEL(cacheMeterRuleChildBean.getALARM_LEVEL());
        meterRuleChildBean.setAddress_name(cacheMeterRuleChildBean.getAddress_name());
        meterRuleChildBean.setAlarm_max(cacheMeterRuleChildBean.getAlarm_max());
        meterRuleChildBean.setAlarm_min(cacheMeterRuleChildBean.getAlarm_min());
        meterRuleChildBean.setBuilding_name(cacheMeterRuleChildBean.getBuilding_name());
        meterRuleChildBean.setDevice_code(cacheMeterRuleChildBean.getDevice_code());
        meterRuleChildBean.setDevice_id(cacheMeterRuleChildBean.getDevice_id());
        meterRuleChildBean.setDevice_name(cacheMeterRuleChildBean.getDevice_name());
        meterRuleChildBean.setDevice_state(cacheMeterRuleChildBean.getDevice_state());
        meterRuleChildBean.setIsdeleted(cacheMeterRuleChildBean.getIsdeleted());
        meterRuleChildBean.setNote(cacheMeterRuleChildBean.getNote());
        meterRuleChildBean.setPlan_id(cacheMeterRuleChildBean.getPlan_id());
        meterRuleChildBean.setRule_id(cacheMeterRuleChildBean.getRule_id());
        meterRuleChildBean.setRule_name(cacheMeterRuleChildBean.getRule_name());
        meterRuleChildBean.setRule_type(cacheMeterRuleChildBean.getRule_type());
        meterRuleChildBean.setStation_id(cacheMeterRuleChildBean.getStation_id());
        meterRuleChildBean.setStation_name(cacheMeterRuleChildBean.getStation_name());
        meterRuleChildBean.setState_alarm(cacheMeterRuleChildBean.getState_alarm());
        meterRuleChildBean.setType(cacheMeterRuleChildBean.getType());
        meterRuleChildBean.setUnit(cacheMeterRuleChildBean.getUnit());
        meterRuleChildBean.setUse_state(cacheMeterRuleChildBean.getUse_state());
        meterRuleChildBean.setWarning_max(cacheMeterRuleChildBean.getWarning_max());
        meterRuleChildBean.setWarning_min(cacheMeterRuleChildBean.getWarning_min());
        meterRuleChildBean.setTask_id(cacheMeterRuleChildBean.getTask_id());
        meterRuleChildBean.setAddress_id(cacheMeterRuleChildBean.getAddress_id());
        meterRuleChildBean.setOrder_id(cacheMeterRuleChildBean.getOrder_id());

        // Searches the cache table, not the original one, on seventeen columns. The alarm and
        // warning bounds, isdeleted, note, state_alarm, use_state and order_id are left out.
        List<CacheMeterRuleChildBean> cachedMeterRules = DataSupport.where("ALARM_LEVEL = ?" +
                        " and address_name = ?" +
                        "and building_name = ?" +
                        "and device_code = ?" +
                        "and device_id = ?" +
                        "and device_name = ?" +
                        "and device_state = ?" +
                        "and plan_id = ?" +
                        "and rule_id = ?" +
                        "and rule_name = ?" +
                        "and rule_type = ?" +
                        "and station_id = ?" +
                        "and station_name = ?" +
                        "and type = ?" +
                        "and unit = ?" +
                        "and task_id = ?" +
                        "and address_id = ?"
                , cacheMeterRuleChildBean.getALARM_LEVEL()
                , cacheMeterRuleChildBean.getAddress_name()
                , cacheMeterRuleChildBean.getBuilding_name()
                , cacheMeterRuleChildBean.getDevice_code()
                , cacheMeterRuleChildBean.getDevice_id() + ""
                , cacheMeterRuleChildBean.getDevice_name()
                , cacheMeterRuleChildBean.getDevice_state()
                , cacheMeterRuleChildBean.getPlan_id()
                , cacheMeterRuleChildBean.getRule_id() + ""
                , cacheMeterRuleChildBean.getRule_name()
                , cacheMeterRuleChildBean.getRule_type()
                , cacheMeterRuleChildBean.getStation_id()
                , cacheMeterRuleChildBean.getStation_name()
                , cacheMeterRuleChildBean.getType()
                , cacheMeterRuleChildBean.getUnit()
                , cacheMeterRuleChildBean.getTask_id()
                , cacheMeterRuleChildBean.getAddress_id()
        ).find(CacheMeterRuleChildBean.class);


        // Deletes only the first hit, so each restored meter rule removes one cached copy.
        if (cachedMeterRules != null && cachedMeterRules.size() > 0) {
            CacheMeterRuleChildBean temp = cachedMeterRules.get(0);
            temp.delete();
            Log.e("RouteStandardsChildBean", "111");
        }

        meterRuleChildBean.setUse_state("50");
        if (meterRuleChildBean.save()) {
            Log.e("recoverMeterRule", "success");
        } else {
            Log.e("recoverMeterRule", "fail");
        }

    }

    /**
     * Expects a BuildAddressChildBean row for the device's task and address. The device's
     * record_count is moved from that row's unfinished count to its finished count.
     */
    private void markAddressFinished(DeviceListBean device) {
        BuildAddressChildBean buildAddressChildBeanTemp = DataSupport.where("RTASK_ID =? and " +
                "ADDRESS_ID =?", device.getRTASK_ID(), device.getADDRESS_ID()).
                findFirst(BuildAddressChildBean.class);
        Log.e("updateAddress", "recordCount" + device.getRecord_count());
        Log.e("updateAddress", "unfinishedCount" + (device.getAll_count() - device.getRecord_count
                ()));
        //获取当前 设备对于的地址的未完成值 和 完成值 更改
        ContentValues values = new ContentValues();
        // Example: unfinishCount 8, finishCount 2 and record_count 3 are stored as 5 and 5.
        values.put("unfinishCount", buildAddressChildBeanTemp.getUnfinishCount() -
                device.getRecord_count());
        values.put("finishCount", buildAddressChildBeanTemp.getFinishCount() + device.getRecord_count());
        DataSupport.update(BuildAddressChildBean.class, values, buildAddressChildBeanTemp
                .getId());
        // Called last, after the counts are written and after the caller has moved the rows.
        updateTaskState(device);

    }

    /**
     * This adds back record_count, the amount markAddressFinished moved, so a stop followed by a
     * start returns the original counts.
     */
    private void markAddressUnfinished(DeviceListBean device) {
        BuildAddressChildBean buildAddressChildBeanTemp = DataSupport.where("RTASK_ID =? and " +
                "ADDRESS_ID =?", device.getRTASK_ID(), device.getADDRESS_ID()).
                findFirst(BuildAddressChildBean.class);
        Log.e("updateAddress", "recordCount" + device.getRecord_count());
        Log.e("updateAddress", "unfinishedCount" + (device.getAll_count() + buildAddressChildBeanTemp.getUnfinishCount()));
        //获取当前 设备对于的地址的未完成值 和 完成值 更改
        ContentValues values = new ContentValues();
        // Continuing the stop example: 5 and 5 with record_count 3 become 8 and 2 again, as long
        // as record_count is the same in both calls.
        values.put("unfinishCount", device.getRecord_count()
                + buildAddressChildBeanTemp.getUnfinishCount());
        values.put("finishCount", buildAddressChildBeanTemp.getFinishCount() - device.getRecord_count());
        DataSupport.update(BuildAddressChildBean.class, values, buildAddressChildBeanTemp
                .getId());
        // Called after the counts and after the caller has restored the rows, so the task state
        // reflects the restored rows.
        updateTaskState(device);

    }

    /**
     * Sets the task's RTASK_ESTATE from what remains in the original tables for the whole task,
     * not just this device. A TaskCacheBean row for the task is expected to exist.
     */
    private void updateTaskState(DeviceListBean device) {
        TaskCacheBean cacheBean = DataSupport.where("RTASK_ID =?", device.getRTASK_ID()).findFirst(TaskCacheBean.class);
        // Type 1 counts route standards and any other type counts meter rules. Each type picks one
        // code when no rows remain and another when any remain.
        if (1 == cacheBean.getRTASK_TYPE()) {
            List<RouteStandardsChildBean> routeStandardsChildBeen = DataSupport.where("TASK_ID =?", device.getRTASK_ID()).find(RouteStandardsChildBean.class);
            System.out.println("巡检标准条目数 dialog==== = " + routeStandardsChildBeen.size());
            if (routeStandardsChildBeen.size() == 0) {
                cacheBean.setRTASK_ESTATE("108");
            } else {
                cacheBean.setRTASK_ESTATE("107");
            }
        } else {
            List<MeterRuleChildBean> meterRuleChildBeanList = DataSupport.where("task_id =?", device.getRTASK_ID()).find(MeterRuleChildBean.class);
            System.out.println("抄表标准条目数==== = " + meterRuleChildBeanList.size());
            if (meterRuleChildBeanList.size() == 0) {
                cacheBean.setRTASK_ESTATE("127");
            } else {
                cacheBean.setRTASK_ESTATE("125");
            }
        }

        cacheBean.update(cacheBean.getId());
    }

    /**
     * A fire-and-forget call, with the session cookie taken from preferences. The result is only
     * logged; a failed call is kept as an offline state, as when there is no network.
     */
    public void requestEnableDevice(final int deviceId) {
        OkHttpClient client = new OkHttpClient();
        // A GET with the device id and mobile=android in the query string. The "?" is appended
        // directly, so the base URL must carry no query of its own; the stored JSession value is
        // sent as the Cookie header as it is.
        Request request = new Request.Builder()
                .url(ApiUrls.enableDeviceUrl + "?deviceIds=" + deviceId + "&mobile=android")
                .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                .build();
        Call call = client.newCall(request);
        // enqueue returns at once, and both callbacks run on OkHttp's background threads rather
        // than on the calling thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("info", "失败==");
                // The failure record holds only the id and the state "50"; unlike the offline
                // branch, no type is set.
                DeviceStateBean deviceStateBean = new DeviceStateBean();
                deviceStateBean.setDeviceId(deviceId);
                deviceStateBean.setUseState("50");
                deviceStateBean.save();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it; the body is only logged.
                String jsonStr = response.body().string();
                Log.i("info", "成功返回数据==" + jsonStr);
            }
        });

    }

    /**
     * Same request shape as requestEnableDevice, sent to disableDeviceUrl. Only a network failure
     * stores a DeviceStateBean, with state "51" and no type; any HTTP response, error codes
     * included, is only logged.
     */
    public void requestDisableDevice(final int deviceId) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(ApiUrls.disableDeviceUrl + "?deviceIds=" + deviceId + "&mobile=android")
                .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("info", "失败==");
                DeviceStateBean deviceStateBean = new DeviceStateBean();
                deviceStateBean.setDeviceId(deviceId);
                deviceStateBean.setUseState("51");
                deviceStateBean.save();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reading the body closes the response; nothing in it is parsed.
                String jsonStr = response.body().string();
                Log.i("info", "成功返回数据==" + jsonStr);
            }
        });
    }

    /*将该设备的未完成数清零, 并从任务的未完成数中减去 */
    private void decrementTaskUnfinished(final DeviceListBean deviceBeen) {
        // Runs on the shared pool after the caller has stored acquiescenceCommit, so it reloads
        // the DeviceCountBean by the same flag instead of reusing the caller's object.
        ThreadPoolHelper.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                int DEVICE_ID = deviceBeen.getDEVICE_ID();
                String RTASK_ID = deviceBeen.getRTASK_ID();
                DeviceCountBean deviceTemp = DataSupport.where("flag = ?", RTASK_ID + DEVICE_ID).findFirst(DeviceCountBean.class);

                int unfinishCount = deviceTemp.getUnfinishCount();
                // A count of zero still passes this test and subtracts nothing from the task.
                if (unfinishCount >= 0) {
                    // setToDefault is used because a LitePal update skips fields that hold their
                    // Java default, so setting 0 through the setter would not be written.
                    deviceTemp.setToDefault("unfinishCount");
                    deviceTemp.update(deviceTemp.getId());
                    TaskCountBean taskTemp = DataSupport.where("RTASK_ID = ?", RTASK_ID).findFirst(TaskCountBean.class);
                    int unfinishCountOfTask = taskTemp.getUnfinishCount();
                    // Example: task count 10 and device count 4 store 6. Task count 4 and device
                    // count 4 reach zero, which again needs setToDefault to be written. A
                    // TaskCountBean row for the task is expected.
                    if (unfinishCountOfTask - unfinishCount == 0) {
                        taskTemp.setToDefault("unfinishCount");
                    } else {
                        taskTemp.setUnfinishCount(unfinishCountOfTask - unfinishCount);
                    }
                    System.out.println("dialog ==== " + (unfinishCountOfTask - unfinishCount));
                    // A single update writes the task count, whichever of the two branches set it.
                    taskTemp.update(taskTemp.getId());
                }

            }
        });

    }
}
