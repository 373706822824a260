/*
 * Downloads the user's maintenance tasks and their related data in stages and stores them in the
 * local LitePal database. startSync resets the collected state, works out the manager flag and
 * role ids from the stored role list, and requests the task list. Each later stage sends one
 * request per item from the previous stage and counts parsed responses; when the count matches,
 * the next stage starts: buildings per task, devices per address, standards per device, then
 * saving. All callbacks share the collected lists and counters as instance fields, so one sync has
 * to finish before the next starts. After saving, a fresh lock-in time is fetched and stored on
 * the user row, and the next startSync sends it as LOCKIN_TIME.
 */
package com.lansatra.mynec.activity.homefuntions.maintenance.cache;

import okhttp3.Response;
import okhttp3.Request;

import android.content.Context;
import android.util.Log;

import com.lansatra.mynec.activity.homefuntions.maintenance.activity.MaintenanceTaskSychronizedActivity;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.AddressMaintenanceBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.BuildMaintenanceBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.DeviceMaintenanceBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceStandardBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceTaskBean;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.image.ToastUtils;
import com.lansatra.mynec.image.UrlParamHelper;
import com.lansatra.mynec.javaBean.UserMessageBean;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.network.JsonCallback;
import com.lansatra.mynec.network.JsonUtils;
import com.lansatra.mynec.sql.UserInformationBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/******
 * description:维保的同步管理器
 *
 ****/
public class MaintenanceSyncManager {
    /**
     * The instance keeps the Context from the first getInstance call.
     */
    private static MaintenanceSyncManager instance;
    /**
     * Set on each startSync. The task-list callback reports through its own activity argument,
     * while the later stages report through this field.
     */
    private MaintenanceTaskSychronizedActivity syncActivity;
    private Context context;
    /**
     * The constructor builds a client with long timeouts, but startSync replaces it with a
     * default-built client, and that one serves every later stage.
     */
    private HttpUtils httpClient;
    /**
     * Read once at the start of startSync and sent as the Cookie header on every request in the
     * chain.
     */
    private String sessionCookie;
    /**
     * Filled from the task-list response. deleteOldTaskData and saveLocalData work on exactly
     * these tasks.
     */
    private List<MaintenanceTaskBean> taskBeans;

    /**
     * Each counter rises only when a response is parsed, and it is compared with the number of
     * requests its stage sent.
     */
    private int buildDoneCount = 0;//地址信息完成的任务个数
    private int deviceDoneCount = 0;//设备信息完成的个数
    private int standardDoneCount = 0;//巡检巡检标准信息完成的个数
    private List<BuildMaintenanceBean> buildBeans = new ArrayList<>();//所有巡检建筑信息的集合
    private List<AddressMaintenanceBean> addressBeans = new ArrayList<>();//所有巡检地址信息的集合
    private List<DeviceMaintenanceBean> deviceBeans = new ArrayList<>();//所有巡检设备信息的集合
    private List<MaintenanceStandardBean> standardBeans = new ArrayList<>();//所有维保标准信息的集合
    /**
     * The user row that matches the current session. It supplies the LOCKIN_TIME sent on the next
     * sync and receives the refreshed value.
     */
    private UserInformationBean userInfo;

    private MaintenanceSyncManager(Context context) {
        this.context = context;
        httpClient = HttpUtils.HttpUtilsBuilder.getInstance(context)
                .setConnectTimeout(500000L).setWriteTimeout(500000L).setReadTimeout(500000L)
                .buildNew();
    }

    public static MaintenanceSyncManager getInstance(Context context) {
        if (instance == null) {
            instance = new MaintenanceSyncManager(context);
        }
        return instance;
    }

    /**
     * Starts a new sync. It clears the counters and lists left over from any earlier run, reads
     * the session and station from preferences, builds the task-list query, and, if tasks are
     * found, moves on to the building stage.
     */
    public void startSync(final MaintenanceTaskSychronizedActivity activity) {
        syncActivity = activity;
        buildDoneCount = 0;
        deviceDoneCount = 0;
        standardDoneCount = 0;
        standardBeans.clear();
        buildBeans.clear();
        addressBeans.clear();
        deviceBeans.clear();

        sessionCookie = PreferenceHelper.getString2(context, "JSession");
        //主账号：
        //mobile/style/isManage/stationId/MT_ROLE_IDS/LOCKIN_TIME
        //子账号
        //mobile/style/isManage/stationId/LOCKIN_TIME
        String stationId = PreferenceHelper.getString2(context, "stationId");
        // 当前页面拥有的权限等级,只要有一个小于7级,就是子账号
        String pageRoleJson = PreferenceHelper.getString2(context, "pageRoleList", "");
        // Gson parses an empty stored string to null, which sends the code to the else branch
        // below and makes the account a manager.
        List<UserMessageBean> rolelist = new com.google.gson.Gson().fromJson(pageRoleJson, new com.google.gson.reflect.TypeToken<List<UserMessageBean>>() {
        }.getType());
        StringBuilder sb = new StringBuilder();
        String isManage = "1";
        // Only roles at the current station count. isManage stays "1" unless one of them has a
        // level below 7, and the ROLENO of every role at level 7 or higher is collected. For
        // example, levels 8 (R1) and 9 (R2) give isManage "1" and MT_ROLE_IDS "R1,R2"; adding a
        // level 5 role makes isManage "0". Integer.parseInt throws if LEVEL is not a number.
        if (rolelist != null && rolelist.size() > 0) {
            List<String> levels = new ArrayList<>();
            for (int i = 0; i < rolelist.size(); i++) {
                if (rolelist.get(i).isAtStation(stationId)) {
                    String level = rolelist.get(i).getLEVEL();
                    levels.add(level);
                    if (Integer.parseInt(level) >= 7) {
                        sb.append(rolelist.get(i).getROLENO()).append(",");
                    }
                }
            }
            for (int i = 0; i < levels.size(); i++) {
                if (Integer.parseInt(levels.get(i)) < 7) {
                    isManage = "0";
                    break;
                }
            }
        } else {
            isManage = "1";
        }

        // The user row is matched by the current session cookie; without one no lock time is sent.
        userInfo = DataSupport.where("session =?",sessionCookie).findFirst(UserInformationBean.class);
        String matenance_LOCKIN_TIME = userInfo != null ? userInfo.getMATENANCE_LOCKIN_TIME() : null;
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", "android");
        params.put("style", "all");
        params.put("stationId", stationId);
        params.put("isManage", isManage);
        // substring drops the trailing comma, and role ids are sent only for managers.
        if ("1".equals(isManage) && sb.length() > 0) {
            params.put("MT_ROLE_IDS", sb.substring(0, sb.length() - 1));
        }
        if (matenance_LOCKIN_TIME != null) {
            params.put("LOCKIN_TIME", matenance_LOCKIN_TIME);
        }
        String url = UrlParamHelper.getInstance(context).buildUrl(params, ApiUrls.newListMaintenanceTaskUrl);
        Log.i("info", "请求维保任务的url" + url);

        Request request = new Request.Builder()
                .tag(context)
                .url(url)
                .addHeader("Cookie", sessionCookie)
                .build();

        // This default-built client replaces the constructor's client for this request and every
        // later stage.
        httpClient = HttpUtils.HttpUtilsBuilder
                .getInstance(context)
                .build();
        httpClient.requestByMode(request, 3, new JsonCallback<String>() {
            @Override
            public void onSuccess(String result, Response response) {
                handleResponse(result, response);
            }

            public void handleResponse(String result, Response httpResponse) {
                try {
                    JSONObject object = new JSONObject(result);
                    String arr0 = object.getString("arr0");
                    taskBeans = JsonUtils.fromJson(arr0, new com.google.gson.reflect.TypeToken<List<MaintenanceTaskBean>>() {
                            }.getType()
                    );
                    // Old rows for these task ids are deleted only once all new data has arrived,
                    // just before it is saved.
                    if (taskBeans.size() > 0) {
                        if (activity != null) {
                            // Reports 0 as soon as tasks exist. When the server returns none, it
                            // reports 1 and nothing further is requested.
                            activity.onUpdateResult(0);
                        }
                        //遍历巡检任务,获取建筑信息
                        requestBuildsForTasks(taskBeans);
                    } else {
                        if (activity != null) {
                            activity.onUpdateResult(1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void serverNoData(int code) {
                // Only code 1 shows a toast; other codes, like a failed JSON parse above, stop the
                // sync silently.
                if (code == 1) {
                    ToastUtils.showToast(context, "任务数据处理异常,请联系技术人员检查数据");
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.showToast(context, "连接失败,请检查网络");
            }
        });
    }

    /**
     * 请求建筑列表，拿到地址再请求设备列表
     */
    private void requestBuildsForTasks(List<MaintenanceTaskBean> maintenancePatrolTasks) {
        // One map is reused across the loop. This works because requestBuilds turns it into a URL
        // string before returning, ahead of the next clear.
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < maintenancePatrolTasks.size(); i++) {
            MaintenanceTaskBean task = maintenancePatrolTasks.get(i);
            params.clear();
            params.put("mobile", "android");
            params.put("MTASK_ID", task.getMTASK_ID());
            // The task count goes along so each building callback knows how many responses to wait
            // for.
            requestBuilds(params, maintenancePatrolTasks.size());
        }
    }

    /**
     * 请求巡检建筑,拿到地址,再请求设备
     *
     * @param params 参数
     * @param size   任务的个数
     */
    private void requestBuilds(HashMap<String, String> params, final int size) {
        String buildUrl = UrlParamHelper.getInstance(context).buildUrl(params, ApiUrls.getMaintenanceBuildingUrl);
        Request httpRequest = new Request.Builder().url(buildUrl).tag(context).addHeader("Cookie", sessionCookie).build();

        httpClient.requestByMode(httpRequest, 3, new JsonCallback<String>() {
            @Override
            public void onSuccess(String result, Response response) {
                handleResponse(result, response);
            }

            public void handleResponse(String result, Response httpResponse) {
                Log.i("info", "地址信息" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    String arr0 = object.getString("arr0");
                    List<BuildMaintenanceBean> bean = JsonUtils.fromJson(arr0, new com.google.gson.reflect.TypeToken<List<BuildMaintenanceBean>>() {
                            }
                                    .getType()
                    );
                    // The addresses nested in each building are flattened into addressBeans, whose
                    // size the device stage later counts against.
                    buildBeans.addAll(bean);
                    for (BuildMaintenanceBean build : bean) {
                        List<AddressMaintenanceBean> address = build.getAddress();
                        addressBeans.addAll(address);
                    }
                    // Failed or no-data responses don't increment the count, so when one occurs
                    // the chain does not advance past this stage.
                    buildDoneCount++;
                    // For example, with 3 tasks, the third parsed building response starts the
                    // device stage.
                    if (buildDoneCount == size) {
                        //所有任务的建筑请求完成后,再请求设备
                        requestDevicesForAddresses();
                        // Reported right after the device requests are sent, before any of them
                        // has answered.
                        if (syncActivity != null) {
                            syncActivity.onUpdateResult(0);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void serverNoData(int code) {
                Log.i("info", "请求维保地址的url" + buildUrl);
                if (code == 1) {
                    ToastUtils.showToast(context, "地址数据处理异常,请联系技术人员检查数据");
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.showToast(context, "连接失败,请检查网络");
            }
        });
    }

    /**
     * 解析完地址，开始请求设备信息
     */
    private void requestDevicesForAddresses() {
        // With no addresses, no device request is sent, so no device callback could ever start the
        // next stage; that is why it is started here.
        if (addressBeans.isEmpty()) {
            if (syncActivity != null) {
                syncActivity.onUpdateResult(0);
            }
            requestStandardsForDevices();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        for (int j = 0; j < buildBeans.size(); j++) {
            List<AddressMaintenanceBean> addresses = buildBeans.get(j).getAddress();
            for (int i = 0; i < addresses.size(); i++) {
                AddressMaintenanceBean address = addresses.get(i);
                params.clear();
                params.put("mobile", "android");
                // The address id is turned into a string by concatenation.
                params.put("ADDRESS_ID", address.getADDRESS_ID() + "");
                params.put("ADDRESS_CODE", address.getADDRESS_CODE());
                params.put("ADDRESS_NAME", address.getADDRESS_NAME());
                params.put("MTASK_ID", address.getMTASK_ID());
                Log.i("info", "开始请求设备");
                requestDeviceList(params);
            }
        }
    }

    /**
     * 请求设备信息
     */
    private void requestDeviceList(HashMap<String, String> params) {
        String devUrl = UrlParamHelper.getInstance(context).buildUrl(params, ApiUrls.getMaintenanceDeviceUrl);
        // Tagged with this manager instead of the context, unlike the task and building requests.
        Request devRequest = new Request.Builder().url(devUrl).tag(this)
                .addHeader("Cookie", sessionCookie).build();
        httpClient.requestByMode(devRequest, 3, new JsonCallback<String>() {
            @Override
            public void onSuccess(String result, Response response) {
                handleResponse(result, response);
            }

            public void handleResponse(String result, Response httpResponse) {
                Log.i("info", "设备信息===" + result);
                try {

                    JSONObject object = new JSONObject(result);
                    String arr0 = object.getString("arr0");

                    List<DeviceMaintenanceBean> bean = JsonUtils.fromJson(arr0, new com.google.gson.reflect.TypeToken<List<DeviceMaintenanceBean>>() {
                            }
                                    .getType()
                    );
                    // Devices from every address are gathered into one list, whose size the
                    // standards stage counts against.
                    deviceBeans.addAll(bean);
                    deviceDoneCount++;
                    // This compares against addressBeans.size(). If there are zero addresses,
                    // requestDevicesForAddresses moves on to the standards itself.
                    if (deviceDoneCount == addressBeans.size()) {
                        if (syncActivity != null) {
                            syncActivity.onUpdateResult(0);
                        }
                        //地址和设备同步完成,再同步标准
                        requestStandardsForDevices();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void serverNoData(int code) {
                if (code == 1) {
                    ToastUtils.showToast(context, "设备数据处理异常,请联系技术人员检查数据");
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.showToast(context, "连接失败,请检查网络");
            }
        });
    }

    private void requestStandardsForDevices() {
        // With no devices there is nothing to wait for, so progress is reported and the data is
        // saved right away.
        if (deviceBeans.isEmpty()) {
            if (syncActivity != null) {
                syncActivity.onUpdateResult(0);
            }
            saveLocalData();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // One standards request per device, sending its task id, device id and device code; the
        // map is reused the same way as in the building loop.
        for (int i = 0; i < deviceBeans.size(); i++) {
            DeviceMaintenanceBean deviceMaintenanceBean = deviceBeans.get(i);
            params.clear();
            params.put("mobile", "android");
            params.put("MTASK_ID", deviceMaintenanceBean.getMTASK_ID());
            params.put("DEVICE_ID", deviceMaintenanceBean.getDEVICE_ID() + "");
            params.put("DEVICE_CODE", deviceMaintenanceBean.getDEVICE_CODE());
            requestStandards(params);

        }
    }

    private void requestStandards(HashMap<String, String> params) {
        String standardListUrl = UrlParamHelper.getInstance(context).buildUrl(params, ApiUrls.getMaintenanceStandardUrl);
        Log.i("info", "请求所有巡检标准url===" + standardListUrl);
        Request httpRequest = new Request.Builder().url(standardListUrl).tag(this).addHeader("Cookie", sessionCookie).build();
        httpClient.requestByMode(httpRequest, 3, new JsonCallback<String>() {
            @Override
            public void onSuccess(String result, Response response) {
                handleResponse(result, response);
            }

            public void handleResponse(String result, Response httpResponse) {
                Log.i("info", "获取所有的维保标准===" + result);

                try {
                    JSONObject object = new JSONObject(result);
                    String arr0 = object.getString("arr0");

                    List<MaintenanceStandardBean> bean = JsonUtils.fromJson(arr0, new com.google.gson.reflect.TypeToken<List<MaintenanceStandardBean>>() {
                            }
                                    .getType()
                    );
                    // Standards from every device are gathered into one list and saved together at
                    // the end.
                    standardBeans.addAll(bean);
                    standardDoneCount++;
                    // The last standard response triggers the save. With zero devices,
                    // requestStandardsForDevices saves directly.
                    if (standardDoneCount == deviceBeans.size()) {
                        if (syncActivity != null) {
                            syncActivity.onUpdateResult(0);
                        }
                        saveLocalData();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void serverNoData(int code) {
                if (code == 1) {
                    ToastUtils.showToast(context, "维保标准数据处理异常,请联系技术人员检查数据");
                }
            }

            @Override
            public void onFailure(Exception e) {
                Log.i("info", "请求标准失败!!!!!!!!!!");
                ToastUtils.showToast(context, "连接失败,请检查网络");
            }
        });
    }

    /**
     * 保存数据到本地
     */
    private void saveLocalData() {
        //更新数据之前,先删除这些任务的旧数据
        deleteOldTaskData();
        //保存任务信息
        DataSupport.saveAll(taskBeans);
        //保存地址信息
        DataSupport.saveAll(addressBeans);
        //保存建筑信息
        DataSupport.saveAll(buildBeans);
        //保存设备信息
        DataSupport.saveAll(deviceBeans);
        //保存维保标准信息
        DataSupport.saveAll(standardBeans);
        //刷新锁定时间
        refreshLockinTime();
    }


    /**
     * 删除这些任务的老数据
     */
    private void deleteOldTaskData() {
        // Deleting rows with each received MTASK_ID from all five tables before saving means a
        // resync replaces these tasks instead of duplicating them. Tasks absent from this response
        // keep their rows.
        for (MaintenanceTaskBean taskBean : taskBeans) {
            String mtaskId = taskBean.getMTASK_ID();
            DataSupport.deleteAll(MaintenanceTaskBean.class, "MTASK_ID=?", mtaskId);
            DataSupport.deleteAll(BuildMaintenanceBean.class, "MTASK_ID=?", mtaskId);
            DataSupport.deleteAll(AddressMaintenanceBean.class, "MTASK_ID=?", mtaskId);
            DataSupport.deleteAll(DeviceMaintenanceBean.class, "MTASK_ID=?", mtaskId);
            DataSupport.deleteAll(MaintenanceStandardBean.class, "MTASK_ID=?", mtaskId);
        }
    }


    /**
     * 请求最后锁定时间的接口
     */
    private void refreshLockinTime() {
        // Runs after the save. The new lock-in time it fetches becomes the LOCKIN_TIME parameter
        // on the next startSync.
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", "android");
        String url = UrlParamHelper.getInstance(context).buildUrl(params, ApiUrls.getRoutTimeUrl);
        Request httpRequest = new Request.Builder().url(url).tag(this).addHeader("Cookie", sessionCookie).build();
        httpClient.requestByMode(httpRequest, 3, new JsonCallback<String>() {
            @Override
            public void onSuccess(String result, Response response) {
                handleResponse(result, response);
            }

            public void handleResponse(String result, Response httpResponse) {
                Log.i("info", "当前时间戳==" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    // Takes LOCKIN_TIME from the first element of arr0; an empty array throws
                    // JSONException, which is only logged.
                    JSONArray arr0 = object.getJSONArray("arr0");
                    JSONObject jsonObject = arr0.getJSONObject(0);
                    String lockinTime = jsonObject.getString("LOCKIN_TIME");
                    // If no user row matched the session, the fetched time is discarded.
                    if (userInfo != null) {
                        userInfo.setMATENANCE_LOCKIN_TIME(lockinTime);
                        int id = userInfo.getId();
                        userInfo.update(id);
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
                Log.i("info", "请求规则失败!!!!!!!!!!" + e);
            }
        });
    }
}
