/*
 * Downloads a station's daily route and meter tasks through a chain of asynchronous requests and
 * stores them in the local LitePal database for offline work. loadTasks fetches the task list.
 * requestTaskDetails fetches each task's device states and then its addresses.
 * requestAddressDevices sends one device request per address, and requestDeviceRules sends one
 * standard or rule request per device. uploadOfflineCommits then writes stop records for disabled
 * items and calls saveCache. Each fan-out stage counts its responses in a field and starts the
 * next stage only when that count equals the number of requests sent, so loadTasks must reset the
 * lists and counters before a run; the handler gets message 0 as stages finish and message 1 when
 * no tasks come back.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.upload;

import okhttp3.Response;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.javaBean.BuildAddressBean;
import com.lansatra.mynec.javaBean.BuildAddressChildBean;
import com.lansatra.mynec.javaBean.CacheDeviceStateBean;
import com.lansatra.mynec.javaBean.CacheMeterRuleChildBean;
import com.lansatra.mynec.javaBean.CacheRouteStandardsChildBean;
import com.lansatra.mynec.javaBean.DeviceListBean;
import com.lansatra.mynec.javaBean.MeterCommitBean;
import com.lansatra.mynec.javaBean.MeterRuleBean;
import com.lansatra.mynec.javaBean.MeterRuleChildBean;
import com.lansatra.mynec.javaBean.RouteStandardBean;
import com.lansatra.mynec.javaBean.RouteStandardsChildBean;
import com.lansatra.mynec.javaBean.RouteTaskCommitBean;
import com.lansatra.mynec.javaBean.TaskCacheBean;
import com.lansatra.mynec.javaBean.UpdateAddressStaticBean;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.network.JsonCallback;
import com.lansatra.mynec.network.JsonUtils;
import com.lansatra.mynec.sql.DeviceCountBean;
import com.lansatra.mynec.sql.TaskCountBean;
import com.lansatra.mynec.sql.UserInformationBean;
import com.lansatra.mynec.image.ToastUtils;
import com.lansatra.mynec.image.UrlParamHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 日常任务离线缓存管理类
 */
public class TaskCacheManager {

    // 地址响应次数,用于判断是否加载完毕
    private int addressResponseCount = 0;
    // 设备响应次数
    private int deviceResponseCount = 0;
    private List<TaskCacheBean> taskList = new ArrayList<>(); // 任务列表
    private List<BuildAddressBean> addressList = new ArrayList<>(); // 地址列表
    /**
     * Flat list of the child addresses of every building in addressList; its size is the number of
     * device requests that requestAddressDevices sends and the total fetchDeviceList waits for.
     */
    private List<BuildAddressChildBean> addressChildList = new ArrayList<>(); // 地址详情列表
    /**
     * Filled by fetchDeviceList with the devices of every address, whatever their state; its size
     * is the number of standard or rule requests that requestDeviceRules sends.
     */
    private List<DeviceListBean> deviceList = new ArrayList<>(); // 设备列表
    private List<MeterRuleBean> meterRuleList = new ArrayList<>(); // 抄表规则列表
    private List<MeterRuleChildBean> meterRuleChildList = new ArrayList<>(); // 抄表规则详情列表
    private List<RouteStandardBean> routeStandardList = new ArrayList<>(); // 巡检标准列表
    private List<RouteStandardsChildBean> routeStandardChildList = new ArrayList<>(); // 巡检标准详情列表
    /**
     * Task and address pairs of devices outside state "50"; saveCache recomputes their address
     * counts through updateAddressCounts and then the state of their tasks.
     */
    private List<UpdateAddressStaticBean> updateAddressList = new ArrayList<>(); // 待更新地址id列表
    /**
     * Copies of the standards that uploadOfflineCommits finds disabled; those standards are
     * removed from routeStandardChildList, so saveCache stores them only through this list.
     */
    private List<CacheRouteStandardsChildBean> cacheRouteStandardChildList = new ArrayList<>();//缓存巡检标准
    private List<CacheMeterRuleChildBean> cacheMeterRuleChildList = new ArrayList<>();//缓存抄表规则
    /**
     * One row per task, saved before any device request is sent, so fetchDeviceList can find each
     * row by RTASK_ID and add device totals to it.
     */
    private List<TaskCountBean> taskCountList = new ArrayList<>();//任务数据统计
    private List<DeviceCountBean> deviceCountList = new ArrayList<>();//设备数据统计
    /**
     * Device-state lists by task id. The puts come from OkHttp enqueue callbacks on background
     * threads, and the synchronized wrapper locks each single map call.
     */
    private Map<String, List<CacheDeviceStateBean.DeviceBean>> deviceStateMap = Collections.synchronizedMap(new HashMap<String, List<CacheDeviceStateBean.DeviceBean>>());//任务设备状态

    private HttpUtils httpClient;
    private static TaskCacheManager instance;
    private Handler handler;
    private Context context;
    /**
     * Static, so the values set by loadTasks are read by the stop-record methods as each record's
     * station; sessionId is sent as the Cookie header value of every request.
     */
    private static String stationId;
    private static String sessionId;
    /**
     * Stored user row for the current session, or null when none matches; syncLockinTime writes
     * the new lockin time back to it.
     */
    private UserInformationBean userInfo;
    /**
     * Sent as LOCKIN_TIME on the task-list request when not null; if no user row is found, it
     * keeps the value from an earlier run of this manager.
     */
    private String lockinTime;

    private int standardCount = 0;
    private int ruleCount = 0;

    private int pendingCount = 0;

    /**
     * When false, no stage posts any handler message, though the loading still runs to the end.
     */
    public boolean sendMessages = true;
    public boolean isBusy = false;

    /**
     * Created by the first stop-record method that needs it and then shared by all four of them.
     */
    private SimpleDateFormat dateFormat;

    /**
     * 构造方法,初始化请求公用类
     *
     * @param context 上下文
     */
    private TaskCacheManager(Context context) {
        // Each of the three timeouts is set to 5000 * 100 = 500000, in the unit the builder's
        // setters take.
        httpClient = HttpUtils.HttpUtilsBuilder.getInstance(context).setConnectTimeout(5000 * 100).setWriteTimeout(5000 * 100).setReadTimeout(5000 * 100).buildNew();
        this.context = context;
    }

    /**
     * 单例
     */
    public static TaskCacheManager getInstance(Context context) {
        // Created on the first call only; later calls return the same manager and ignore their
        // context, so the first context is used for all later preference reads, URL building and
        // toasts.
        if (instance == null) {
            instance = new TaskCacheManager(context);
        }
        return instance;
    }

    /**
     * 加载所有任务数据
     */
    public void loadTasks(Handler handler) {
        // The handler is stored on the manager, so every callback of this run posts to it, and a
        // later call to loadTasks replaces it for all callbacks still pending.
        this.handler = handler;
        // 请求前做一些准备工作
        taskList.clear();
        addressList.clear();
        addressChildList.clear();
        deviceList.clear();
        meterRuleList.clear();
        meterRuleChildList.clear();
        routeStandardList.clear();
        routeStandardChildList.clear();
        updateAddressList.clear();
        taskCountList.clear();
        deviceCountList.clear();
        cacheRouteStandardChildList.clear();
        deviceStateMap.clear();
        // Each counter is compared with an exact request count, so it must start at zero; a value
        // left from an earlier run would make its stage fire early or never.
        addressResponseCount = 0;
        deviceResponseCount = 0;
        // 响应次数重置
        ruleResponseCount = 0;
        // 巡检标准统计
        standardCount = 0;
        // 清零抄表统计
        ruleCount = 0;
        // 获取站点id
        stationId = PreferenceHelper.getString2(context, "stationId");
        // 获取session
        sessionId = PreferenceHelper.getString2(context, "JSession");
        // The user row is looked up by the current session. lockinTime depends on it, and
        // syncLockinTime stores the new time on it when there is one.
        userInfo = DataSupport.where("session =?", sessionId).findFirst(UserInformationBean.class);
        if (userInfo != null) {
            lockinTime = userInfo.getLOCKIN_TIME();
        }
        // 请求任务列表
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", "android");
        params.put("STATION_ID", stationId);
        params.put("style", "all");
        // LOCKIN_TIME is added only when a time is known, so a first run sends just mobile,
        // STATION_ID and style.
        if (lockinTime != null) {
            params.put("LOCKIN_TIME", lockinTime);
        }
        String url = UrlParamHelper.getInstance(context).buildUrl(params, ApiUrls.listRoutTaskUrl);
        // Tagged with the context, like the address requests; the device, standard, rule and time
        // requests carry the manager as tag instead.
        Request mNetInfoRequest = new Request.Builder().tag(context).url(url).addHeader("Cookie", sessionId).build();
        httpClient.requestByMode(mNetInfoRequest, 3, new JsonCallback<String>() {
            @Override
            public void onSuccess(String result, Response httpResponse) {
                handleResponse(result, httpResponse);
            }

            public void handleResponse(final String result, Response httpResponse) {
                try {
                    Log.e("info", "请求的任务====" + result);
                    JSONObject object = new JSONObject(result);
                    // A missing arr0 throws JSONException, which is only printed, so the run ends
                    // here with no handler message and no stored data changed.
                    String array = object.getString("arr0");

                    taskList = JsonUtils.fromJson(array, new TypeToken<List<TaskCacheBean>>() {
                    }.getType());
                    // 若任务为空则无需继续请求
                    if (taskList.size() == 0) {
                        // An empty task list ends the run before any stored row is deleted, and
                        // the handler gets message 1 instead of 0.
                        if (handler != null && sendMessages) {
                            handler.sendEmptyMessage(1);
                        }
                        return;
                    }
                    // 清理历史数据
                    clearTaskData();
                    // 发送加载进度
                    if (handler != null && sendMessages) {
                        handler.sendEmptyMessage(0);
                    }

                    Log.i("info", "任务缓存成功,发送消息1-------->");

                    // 任务数量统计
                    for (int i = 0; i < taskList.size(); i++) {
                        // Each new count row starts with only the task id and type;
                        // fetchDeviceList adds the unfinished and total device counts to it later.
                        TaskCacheBean taskBean = taskList.get(i);
                        String taskId = taskBean.getRTASK_ID();
                        int type = taskBean.getRTASK_TYPE();

                        TaskCountBean taskCountBean = new TaskCountBean();
                        taskCountBean.setRTASK_ID(taskId);
                        taskCountBean.setType(type);
                        taskCountList.add(taskCountBean);
                    }
                    // clearTaskData, called above, has already deleted the old TaskCountBean rows
                    // of these tasks, so this leaves one fresh row per task; saving before the
                    // clear would delete these new rows again.
                    DataSupport.saveAll(taskCountList);
                    // 调用获取任务的详细信息接口
                    requestTaskDetails(taskList);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void serverNoData(int count) {
                if (count == 1) {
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
     * 获取任务下设备的使用状态
     *
     * @param taskList 任务列表
     */
    private void requestTaskDetails(List<TaskCacheBean> taskList) {
        // size is the number of tasks and is passed on as the number of address responses to wait
        // for; each task leads to exactly one address request, from either its failure path or its
        // response path.
        int size = taskList.size();
        // A new plain OkHttpClient is built on each call; its enqueue callbacks run on OkHttp
        // background threads.
        OkHttpClient client = new OkHttpClient();
        for (int i = 0; i < size; i++) {
            TaskCacheBean taskBean = taskList.get(i); // 取出每条任务信息
            int type = taskBean.getRTASK_TYPE(); // 任务类型
            final String taskId = taskBean.getRTASK_ID(); // 任务id
            String mplanId = taskBean.getRP_ID(); // 任务计划id
            final String hasChanged = taskBean.getHASCHANGED();

            final String url;
            // map holds the parameters of this task's later address request, not of the state
            // request: route tasks (type 1) use RP_ID and TASK_ID, every other type MPLAN_ID and
            // MTASK_ID.
            final HashMap<String, String> map = new HashMap<String, String>();
            map.put("mobile", "android");
            map.put("HASCHANGED", hasChanged);
            if (type == 1) { // 巡检
                map.put("RP_ID", mplanId);
                map.put("TASK_ID", taskId);
                // Type 1 selects the route state URL; any other type, for example 2, uses the
                // meter state URL, both with the task id as a query parameter.
                url = ApiUrls.routDeviceUseStateUrl + "?taskId=" + taskId + "&mobile=android";
            } else { // 抄表
                map.put("MPLAN_ID", mplanId);
                map.put("MTASK_ID", taskId);
                url = ApiUrls.meterDeviceUseStateUrl + "?taskId=" + taskId + "&mobile=android";
            }

            Request httpRequest = new Request.Builder().url(url).addHeader("Cookie", sessionId).build();

            // This plain client runs outside httpClient, so release() does not cancel it. A
            // failure still makes that task's address request, with no state overrides.
            client.newCall(httpRequest).enqueue(new Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    Log.i("info", "失败====");
                    fetchRouteStandardsAndAddresses(map, size, new ArrayList<CacheDeviceStateBean.DeviceBean>());
                }

                @Override
                public void onResponse(okhttp3.Call call, Response httpResponse) throws IOException {
                    // The whole body is read as one string; onResponse runs for any HTTP status,
                    // so an error page is parsed as well.
                    String result = httpResponse.body().string();
                    List<CacheDeviceStateBean.DeviceBean> device = null;
                    try {
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        // Gson parse errors are RuntimeExceptions, so unreadable JSON gives an
                        // empty list here instead of stopping this task's address request.
                        CacheDeviceStateBean request = gson.fromJson(result, CacheDeviceStateBean.class);
                        if (request != null) {
                            device = request.getDevice();
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                    if (device == null) {
                        device = new ArrayList<>();
                    }
                    // Each task's own device-state list is kept by task id, so the device stage
                    // applies the list of each device's own task.
                    deviceStateMap.put(taskId, device);
                    fetchRouteStandardsAndAddresses(map, size, device);
                }
            });
        }
    }

    /**
     * 调用获取该任务下的地址接口
     *
     * @param params 请求参数
     */
    public void fetchRouteStandardsAndAddresses(HashMap<String, String> params, final int count, final List<CacheDeviceStateBean.DeviceBean> device) {
        // buildUrl turns the map built in requestTaskDetails into the building request URL.
        String url = UrlParamHelper.getInstance(context).buildUrl(params, ApiUrls.getBuildingUrl);
        Request mNetInfoRequest = new Request.Builder().tag(context).url(url).addHeader("Cookie", sessionId).build();
        httpClient.requestByMode(mNetInfoRequest, 3, new JsonCallback<String>() {
            @Override
            public void onSuccess(String result, Response httpResponse) {
                handleResponse(result, httpResponse);
            }

            public void handleResponse(final String result, Response httpResponse) {
                try {
                    JSONObject object = new JSONObject(result);
                    String array = object.getString("arr0");
                    Log.i("info", "返回的地址数据===--->" + array);

                    List<BuildAddressBean> list = JsonUtils.fromJson(array, new TypeToken<List<BuildAddressBean>>() {
                    }.getType());
                    // Buildings of all tasks gather in addressList in the order their responses
                    // arrive, and their child addresses are flattened into addressChildList.
                    addressList.addAll(list);
                    for (int i = 0; i < list.size(); i++) {
                        List<BuildAddressChildBean> childBeans = list.get(i).getAddress();
                        list.get(i).setAddress(childBeans);
                        addressChildList.addAll(childBeans);
                    }

                    // Only a parsed response is counted; a failed request or bad JSON leaves the
                    // counter short of count, and then the device stage does not start.
                    addressResponseCount++;

                    // Example: with 3 tasks the third parsed address response, from whichever task
                    // it comes, starts the device stage; device is then the state list of that
                    // task, while fetchDeviceList takes overrides from deviceStateMap by each
                    // device's own task id.
                    if (addressResponseCount == count) {
                        if (handler != null && sendMessages) {
                            handler.sendEmptyMessage(0);
                        }
                        // 请求设备列表
                        requestAddressDevices(device);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void serverNoData(int count) {
                if (count == 1) {
                    ToastUtils.showToast(context, "地址数据处理异常,请联系技术人员检查数据");
                }
            }

            @Override
            public void onFailure(Exception e) {
                Log.i("info", "请求地址异常!!!!!!!!!!!!!!!!!");
            }
        });
    }

    /**
     * 循环请求地址下的设备列表
     */
    private void requestAddressDevices(List<CacheDeviceStateBean.DeviceBean> device) {
        // One map is reused for every address; fetchDeviceList turns it into a URL string before
        // returning, so clearing it for the next address leaves earlier requests as they were
        // sent.
        HashMap<String, String> params = new HashMap<>();

        int addressSize = addressList.size(); // 地址父列表的大小
        // Every building of every task is walked, so each child address gets one device request
        // carrying its building's task ids and HASCHANGED value.
        for (int i = 0; i < addressSize; i++) {
            BuildAddressBean addressBean = addressList.get(i);
            List<BuildAddressChildBean> childList = addressBean.getAddress();
            String mplanId = addressBean.getRP_ID(); // 任务的计划id
            String mtaskId = addressBean.getRTASK_ID(); // 任务id
            int type = addressBean.getType(); // 任务类型
            String RMapRoute = addressBean.getHASCHANGED();

            for (int j = 0; j < childList.size(); j++) {
                BuildAddressChildBean childBean = childList.get(j);
                params.clear();
                params.put("mobile", "android");
                params.put("ADDRESS_ID", childBean.getADDRESS_ID() + "");
                params.put("ADDRESS_CODE", childBean.getADDRESS_CODE());
                String addressName = childBean.getADDRESS_NAME();

                // '#' in the name is replaced before the URL is built, so "Room#3" is put into the
                // map as "Room%233".
                params.put("ADDRESS_NAME", addressName.replaceAll("#", "%23"));
                params.put("BUILD_NAME", addressBean.getBUILDING_NAME());

                params.put("HASCHANGED", RMapRoute);
                // Type 1 uses RP_ID and TASK_ID, every other type MPLAN_ID and MTASK_ID, the same
                // split as in requestTaskDetails.
                if (type == 1) {
                    params.put("RP_ID", mplanId);
                    params.put("TASK_ID", mtaskId);
                } else {
                    params.put("MPLAN_ID", mplanId);
                    params.put("MTASK_ID", mtaskId);
                }

                // addressChildList is complete at this point, so every call gets the same total;
                // example: buildings with 3 and 4 addresses give 7 requests, and the 7th counted
                // response starts the rule stage.
                fetchDeviceList(params, addressChildList.size(), device);
            }
        }

        // With no child addresses no device request is sent and deviceResponseCount could never
        // reach a total, so the rule stage is started directly.
        if (addressChildList.size() == 0) {
            if (handler != null && sendMessages) {
                handler.sendEmptyMessage(0);
            }
            requestDeviceRules();
        }

    }

    /**
     * 获取每个地址下的设备列表
     *
     * @param params     参数
     * @param addressSize 地址总数
     */
    private void fetchDeviceList(HashMap<String, String> params, final int addressSize, final List<CacheDeviceStateBean.DeviceBean> device) {
        // Tagged with the manager rather than the context, like all later requests of the run.
        String url = UrlParamHelper.getInstance(context).buildUrl(params, ApiUrls.getRoutDeviceUrl);
        Log.i("info", "请求设备的URL====" + url);
        Request mNetInfoRequest = new Request.Builder().url(url).tag(this).addHeader("Cookie", sessionId).build();
        httpClient.requestByMode(mNetInfoRequest, 3, new JsonCallback<String>() {
            @Override
            public void onSuccess(String result, Response httpResponse) {
                handleResponse(result, httpResponse);
            }

            public void handleResponse(final String result, Response httpResponse) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String array = jsonObject.getString("arr0");
                    System.out.println("array ===== " + array);
                    List<DeviceListBean> list = JsonUtils.fromJson(array, new TypeToken<List<DeviceListBean>>() {
                    }.getType());

                    List<DeviceListBean> deviceBeans = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        DeviceListBean bean = list.get(i);
                        int allCount = bean.getAll_count();

                        // The state from the device-state list of this device's task overrides
                        // USE_STATE from the device response whenever the device ids match. If
                        // several entries match, the last one wins.
                        List<CacheDeviceStateBean.DeviceBean> taskDevices = deviceStateMap.get(bean.getRTASK_ID());
                        // A task whose state request failed has no entry in the map, because only
                        // the response path puts one, so its devices keep the USE_STATE from this
                        // response.
                        if (taskDevices != null) {
                            for (int j = 0; j < taskDevices.size(); j++) {
                                CacheDeviceStateBean.DeviceBean deviceBean = taskDevices.get(j);
                                int deviceId = deviceBean.getDeviceId();
                                String usestate = deviceBean.getUsestate();

                                if (bean.getDEVICE_ID() == deviceId) {
                                    bean.setUSE_STATE(usestate);
                                }
                            }
                        }

                        String state = bean.getUSE_STATE();
                        String taskId = bean.getRTASK_ID();
                        int unfinishedCount = bean.getUnfinished_count();
                        //未完成设备的数目统计
                        DeviceCountBean countBean = new DeviceCountBean();
                        countBean.setUnfinishCount(unfinishedCount);
                        countBean.setRTASK_ID(taskId);
                        countBean.setAll_count(allCount);
                        countBean.setFinishCount(bean.getRecord_count());
                        // The flag joins task id and device id as text, e.g. task "T1" and device
                        // 7 give "T17"; requestDeviceRules finds the row again by this flag.
                        countBean.setFlag(taskId + bean.getDEVICE_ID());
                        // Only devices in state "50" add their counts to the task row: a row with
                        // unfinishCount 3 and allCount 5, plus a device with 2 unfinished of 4,
                        // becomes 5 and 9.
                        if ("50".equals(state)) {
                            countBean.setAcquiescenceCommit(false);
                            // The row saved in loadTasks is read and written back once for each
                            // such device, so the totals add up across all device responses of the
                            // task.
                            TaskCountBean taskCountBean = DataSupport.where("RTASK_ID =? ", taskId).findFirst(TaskCountBean.class);

                            int unfinishCount = taskCountBean.getUnfinishCount();
                            int taskAllCount = taskCountBean.getAllCount();

                            taskCountBean.setUnfinishCount(unfinishCount + unfinishedCount);
                            taskCountBean.setAllCount(taskAllCount + allCount);
                            taskCountBean.update(taskCountBean.getId());
                        } else {
                            countBean.setAcquiescenceCommit(true);
                        }
                        countBean.setDeviceId(bean.getDEVICE_ID());
                        // Each device's count row is saved here at once, not by saveCache.
                        countBean.save();

                        if ("50".equals(state)) {
                        }

                        deviceBeans.add(bean);
                    }

                    // Every device is kept, whatever its state, and requestDeviceRules fetches
                    // standards or rules for each of them.
                    deviceList.addAll(deviceBeans);

                    deviceResponseCount++;

                    // Only parsed responses are counted, as in the address stage; a failed device
                    // request only logs, and the total is then not reached.
                    if (deviceResponseCount == addressSize) {
                        Log.i("info", "设备缓存=====requestDeviceNumber==" + deviceResponseCount +
                                "   addressSize== " + addressSize + "  数组== " + array);
                        if (handler != null && sendMessages) {
                            handler.sendEmptyMessage(0);
                        }

                        requestDeviceRules();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void serverNoData(int count) {
                if (count == 1) {
                    ToastUtils.showToast(context, "设备数据处理异常,请联系技术人员检查数据");
                }

                Log.i("info", "请求设备无数据" + count + "  请求地址是" + url);
            }

            @Override
            public void onFailure(Exception e) {
                Log.i("info", "请求设备异常!!!!!!!!!!" + e);
            }
        });
    }

    /**
     * Incremented each time the rule stage completes and read only in log lines.
     */
    int completedCount = 0;

    /**
     * 获取每个设备下的规则
     */
    private synchronized void requestDeviceRules() {
        // The method is synchronized on the manager, so two calls cannot walk deviceList at the
        // same time.
        int size = deviceList.size();
        // With no devices no rule request would ever complete the stage, so post-processing starts
        // at once and gets null as its device.
        if (size == 0) {
            if (handler != null && sendMessages) {
                handler.sendEmptyMessage(0);
            }
            uploadOfflineCommits(null);
            return;
        }

        HashMap<String, String> params = new HashMap<>();

        for (int i = 0; i < size; i++) {
            DeviceListBean bean = deviceList.get(i);
            String useState = bean.getUSE_STATE();
            // Devices outside state "50" are treated as finished: their count row gets 0
            // unfinished and its total as finished, and their task and address are queued for a
            // recount.
            if (!"50".equals(useState)) {
                //更新缓存的设备数目
                DeviceCountBean countBean = DataSupport.where("flag =? ", bean.getRTASK_ID() + bean.getDEVICE_ID()).findFirst(DeviceCountBean.class);
                // The row is found by the same task-plus-device flag written in fetchDeviceList;
                // when no row matches, the update is skipped.
                if (countBean != null) {
                    countBean.setUnfinishCount(0);
                    countBean.setFinishCount(bean.getAll_count());
                    countBean.update(countBean.getId());
                }

                //记录需要更新统计的地址
                UpdateAddressStaticBean addressStaticBean = new UpdateAddressStaticBean();
                addressStaticBean.setTaskID(bean.getRTASK_ID());
                addressStaticBean.setAddressID(bean.getADDRESS_ID());
                addressStaticBean.setType(bean.getType());
                // Repeated pairs are filtered by contains, which compares through
                // UpdateAddressStaticBean.equals.
                if (!updateAddressList.contains(addressStaticBean)) {
                    updateAddressList.add(addressStaticBean);
                }
            }
            int type = bean.getType();

            // The map is reused; each fetcher builds its URL string from it before returning,
            // which is before the next clear.
            params.clear();
            params.put("mobile", "android");

            // Route devices send upper-case keys with HASCHANGED; every other type sends
            // lower-case keys without it.
            if (type == 1) {//巡检
                params.put("TASK_ID", bean.getRTASK_ID());
                params.put("DEVICE_ID", bean.getDEVICE_ID() + "");
                params.put("DEVICE_CODE", bean.getDEVICE_CODE());
                params.put("HASCHANGED", bean.getHASCHANGED());

                // Both fetchers get the full device count and share ruleResponseCount, so the
                // stage ends after one counted response per device, of either kind: with 2 route
                // and 1 meter device, the third response completes it.
                fetchRouteStandards(params, size, deviceList.get(i));
            } else {
                params.put("task_id", bean.getRTASK_ID());
                params.put("device_id", bean.getDEVICE_ID() + "");
                params.put("device_code", bean.getDEVICE_CODE());

                fetchMeterRules(params, size, deviceList.get(i));
            }
        }
    }

    /**
     * 获取巡检标准
     *
     * @param params 请求参数
     * @param size   设备列表的总数
     */
    private void fetchRouteStandards(HashMap<String, String> params, final int size, final DeviceListBean bean) {

        String url = UrlParamHelper.getInstance(context).buildUrl(params, ApiUrls.getStandardOrRuleUrl);
        Log.i("info", "请求所有巡检标准url===" + url);
        Request mNetInfoRequest = new Request.Builder().url(url).tag(this).addHeader("Cookie", sessionId).build();
        httpClient.requestByMode(mNetInfoRequest, 3, new JsonCallback<String>() {
            @Override
            public void onSuccess(String result, Response httpResponse) {
                handleResponse(result, httpResponse);
            }

            public void handleResponse(final String result, Response httpResponse) {

                Log.i("info", "获取所有的巡检标准===" + result);

                try {
                    JSONObject object = new JSONObject(result);
                    // getJSONArray also throws when arr0 is missing or not an array, and that
                    // response is then counted through countRuleResponse.
                    JSONArray array = object.getJSONArray("arr0");

                    // Only the first element of arr0 is read. If arr0 is empty, a JSONException is
                    // thrown and the response is counted without data.
                    String json = array.getString(0);
                    RouteStandardBean standardBean = JsonUtils.fromJson(json, RouteStandardBean.class);

                    List<RouteStandardsChildBean> children = standardBean.getStandards();

                    // Children of all devices gather in one list, which uploadOfflineCommits later
                    // filters by USE_STATE.
                    routeStandardChildList.addAll(children);
                    routeStandardList.add(standardBean);

                    ruleResponseCount++;

                    standardCount++;

                    // When the last response is a standard, the post-processing runs with that
                    // response's device.
                    if (ruleResponseCount == size) {
                        Log.i("info====", "请求巡检标准次数" + ruleResponseCount + "  设备数 " + size);
                        if (handler != null && sendMessages) {
                            handler.sendEmptyMessage(0);
                        }

                        completedCount++;
                        // Every stop record written in uploadOfflineCommits takes its finish,
                        // unfinished and total counts from this one device; e.g. when device C
                        // answers last, the disabled standards of devices A and B also get C's
                        // counts.
                        uploadOfflineCommits(bean);
                        Log.e("info=====", "缓存巡检标准成功,并发送消息4 count-------->" + completedCount);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that cannot be parsed still counts, so one bad device does not
                    // hold back the stage.
                    countRuleResponse(size, bean);
                }
            }

            @Override
            public void serverNoData(int count) {
                Log.i("info", "服务器无数据" + count);
                // A "no data" response still counts toward completion, and may complete the
                // stage.
                countRuleResponse(size, bean);
                if (count == 1) {
                    ToastUtils.showToast(context, "巡检标准数据处理异常,请联系技术人员检查数据");
                }
            }

            @Override
            public void onFailure(Exception e) {
                Log.i("info", "请求标准失败!!!!!!!!!!");
                countRuleResponse(size, bean);
            }
        });
    }

    /**
     * Shared by fetchRouteStandards, fetchMeterRules and countRuleResponse; the total it is
     * compared with is the size of deviceList.
     */
    private int ruleResponseCount = 0;

    /**
     * Counts a device whose standards or rules brought no data, and completes the stage just as a
     * parsed response would, with the same handler message and the same device passed on.
     */
    private void countRuleResponse(int size, DeviceListBean bean) {
        ruleResponseCount++;
        if (ruleResponseCount == size) {
            if (handler != null && sendMessages) {
                handler.sendEmptyMessage(0);
            }
            completedCount++;
            uploadOfflineCommits(bean);
        }
    }

    /**
     * 获取规则
     *
     * @param params     参数
     * @param deviceSize 设备列表总数
     * @param deviceListBean 设备
     */
    private void fetchMeterRules(HashMap<String, String> params, final int deviceSize, final DeviceListBean deviceListBean) {
        // Meter rules come from their own URL, with the lower-case keys set in requestDeviceRules.
        String url = UrlParamHelper.getInstance(context).buildUrl(params, ApiUrls.meterTaskRuleListUrl);

        Request mNetInfoRequest = new Request.Builder().url(url).tag(this).addHeader("Cookie", sessionId).build();
        httpClient.requestByMode(mNetInfoRequest, 3, new JsonCallback<String>() {
            @Override
            public void onSuccess(String result, Response httpResponse) {
                handleResponse(result, httpResponse);
            }

            public void handleResponse(final String result, Response httpResponse) {

                try {
                    JSONObject object = new JSONObject(result);
                    JSONArray array = object.getJSONArray("arr0");

                    // Only the first element of arr0 is read, as for standards; an empty or
                    // missing arr0 counts the response without data through countRuleResponse.
                    String json = array.getString(0);
                    MeterRuleBean ruleBean = JsonUtils.fromJson(json, MeterRuleBean.class);

                    List<MeterRuleChildBean> childBeans = ruleBean.getRule_list();

                    meterRuleChildList.addAll(childBeans);
                    meterRuleList.add(ruleBean);

                    ruleResponseCount++;

                    ruleCount++;

                    // Same completion rule as for standards.
                    if (ruleResponseCount == deviceSize) {
                        Log.i("info", "请求抄表规则次数=====" + ruleResponseCount + "  设备数 " + deviceSize);
                        if (handler != null && sendMessages) {
                            handler.sendEmptyMessage(0);
                        }

                        completedCount++;
                        Log.e("info====", "规则缓存成功,并发送消息5 count-------->" + completedCount);
                        uploadOfflineCommits(deviceListBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    countRuleResponse(deviceSize, deviceListBean);
                }
            }

            @Override
            public void serverNoData(int count) {

                if (count == 1) {
                    ToastUtils.showToast(context, "抄表规则数据处理异常,请联系技术人员检查数据");
                }
                countRuleResponse(deviceSize, deviceListBean);
            }

            @Override
            public void onFailure(Exception e) {
                Log.i("info", "请求规则失败!!!!!!!!!!" + e);
                countRuleResponse(deviceSize, deviceListBean);
            }
        });
    }

    /**
     * 清理所有数据
     */
    private void clearTaskData() {
        // Deletes the stored rows of each task in taskList from nine tables; standards match on
        // TASK_ID and rules on task_id, the others on RTASK_ID. Commit records, device count rows
        // and the cache tables are not deleted here.
        for (TaskCacheBean taskCacheBean : taskList) {
            String taskId = taskCacheBean.getRTASK_ID();
            DataSupport.deleteAll(TaskCacheBean.class, "RTASK_ID=?", taskId);
            DataSupport.deleteAll(BuildAddressBean.class, "RTASK_ID=?", taskId);
            DataSupport.deleteAll(BuildAddressChildBean.class, "RTASK_ID=?", taskId);
            DataSupport.deleteAll(DeviceListBean.class, "RTASK_ID=?", taskId);
            DataSupport.deleteAll(RouteStandardBean.class, "TASK_ID=?", taskId);
            DataSupport.deleteAll(RouteStandardsChildBean.class, "TASK_ID=?", taskId);
            DataSupport.deleteAll(MeterRuleBean.class, "task_id=?", taskId);
            DataSupport.deleteAll(MeterRuleChildBean.class, "task_id=?", taskId);
            DataSupport.deleteAll(TaskCountBean.class, "RTASK_ID=?", taskId);


        }

    }

    /**
     * 处理停用的巡检标准和抄表规则,然后保存缓存
     *
     * @param deviceListBean 设备
     */
    private void uploadOfflineCommits(final DeviceListBean deviceListBean) {

        // The database work and saveCache run on a new thread, so the callback that completed the
        // rule stage returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The user id is the logged-in user's userNo, as in the other stop records.
                String userId = PreferenceHelper.getString2(context, "userNo");
                //删除对应标准未提交的巡检记录
                List<RouteTaskCommitBean> routeTaskList = DataSupport.where("userId =? and COMMIT_STATE != 1", userId).
                        find(RouteTaskCommitBean.class);
                // routeTaskList is loaded once, without COMMIT_STATE 1 rows; for each fresh
                // standard, every pending record with the same STANDARD_ID is deleted, whether or
                // not the standard is disabled.
                for (int i = 0; i < routeStandardChildList.size(); i++) {
                    RouteStandardsChildBean standard = routeStandardChildList.get(i);
                    String standardId = standard.getSTANDARD_ID();
                    for (int j = 0; j < routeTaskList.size(); j++) {
                        RouteTaskCommitBean commitBean = routeTaskList.get(j);
                        // standardId is the receiver of equals, so a null STANDARD_ID on a commit
                        // record just does not match.
                        if (standardId.equals(commitBean.getSTANDARD_ID())) {
                            commitBean.delete();
                        }
                    }

                    // Any USE_STATE other than "启用", including null, counts as disabled: a stop
                    // record is written, a copy goes to the cache list, and the standard is
                    // dropped from the list that saveCache stores.
                    if (!"启用".equals(standard.getUSE_STATE())) {//该设备已经停用
                        saveRouteStopRecordDirect(standard, userId, deviceListBean);
                        cacheRouteStandard(standard);
                        routeStandardChildList.remove(standard);
                        // Stepping back keeps the loop from skipping the element that slides into
                        // index i: removing index 2 moves index 3 to 2, i becomes 1, and the next
                        // pass reads index 2.
                        i = i - 1;
                    }
                }

                //删除对应规则未提交的抄表记录
                List<MeterCommitBean> meterTaskList = DataSupport.where("userId =? and COMMIT_STATE != 1", userId).
                        find(MeterCommitBean.class);
                for (int i = 0; i < meterRuleChildList.size(); i++) {
                    MeterRuleChildBean ruleBean = meterRuleChildList.get(i);
                    // Rule ids are ints on the rule and text on the commit record, so the id is
                    // turned into text before comparing.
                    String ruleId = "" + ruleBean.getRule_id();
                    for (int j = 0; j < meterTaskList.size(); j++) {
                        MeterCommitBean commitBean = meterTaskList.get(j);
                        if (ruleId.equals(commitBean.getRULE_ID())) {
                            commitBean.delete();
                        }
                    }

                    // For rules only state "50" keeps a rule active; every other value, including
                    // null, writes a stop record and moves the rule to the cache list.
                    if (!"50".equals(ruleBean.getUse_state())) {//该设备停用
                        saveMeterStopRecordDirect(ruleBean, userId, deviceListBean);
                        cacheMeterRule(ruleBean);
                        meterRuleChildList.remove(ruleBean);
                        i = i - 1;
                    }
                }

                // Runs after both lists are filtered, so disabled items reach the database only
                // through the cache lists and the stop records.
                saveCache();

            }
        }).start();

    }


    /**
     * 缓存抄表规则
     *
     * @param ruleBean 规则bean
     */
    private void cacheMeterRule(MeterRuleChildBean ruleBean) {
        // Copies each field of the disabled rule into a new cache bean; saveCache stores the
        // collected cache list.
        CacheMeterRuleChildBean bean = new CacheMeterRuleChildBean();
        bean.setALARM_LEVEL(ruleBean.getALARM_LEVEL());
        bean.setAddress_name(ruleBean.getAddress_name());
        bean.setAlarm_max(ruleBean.getAlarm_max());
        bean.setAlarm_min(ruleBean.getAlarm_min());
        bean.setBuilding_name(ruleBean.getBuilding_name());
        bean.setDevice_code(ruleBean.getDevice_code());
        bean.setDevice_id(ruleBean.getDevice_id());
        bean.setDevice_name(ruleBean.getDevice_name());
        bean.setDevice_state(ruleBean.getDevice_state());
        bean.setIsdeleted(ruleBean.getIsdeleted());
        bean.setNote(ruleBean.getNote());
        bean.setPlan_id(ruleBean.getPlan_id());
        bean.setRule_id(ruleBean.getRule_id());
        bean.setRule_name(ruleBean.getRule_name());
        bean.setRule_type(ruleBean.getRule_type());
        bean.setStation_id(ruleBean.getStation_id());
        bean.setStation_name(ruleBean.getStation_name());
        bean.setState_alarm(ruleBean.getState_alarm());
        bean.setType(ruleBean.getType());
        bean.setUnit(ruleBean.getUnit());
        bean.setUse_state(ruleBean.getUse_state());
        bean.setWarning_max(ruleBean.getWarning_max());
        bean.setWarning_min(ruleBean.getWarning_min());
        bean.setTask_id(ruleBean.getTask_id());
        bean.setAddress_id(ruleBean.getAddress_id());
        bean.setOrder_id(ruleBean.getOrder_id());
        cacheMeterRuleChildList.add(bean);

    }

    /**
     * 缓存巡检的标准
     *
     * @param standardBean 标准bean
     */
    private void cacheRouteStandard(RouteStandardsChildBean standardBean) {
        // Copies each field of the disabled standard into a new cache bean; saveCache stores the
        // collected cache list.
        CacheRouteStandardsChildBean bean = new CacheRouteStandardsChildBean();
        bean.setALARM_LEVEL(standardBean.getALARM_LEVEL());
        bean.setCHECK_LEVEL(standardBean.getCHECK_LEVEL());
        bean.setCHECK_METHOD(standardBean.getCHECK_METHOD());
        bean.setCHECK_POSITION(standardBean.getCHECK_POSITION());
        bean.setCONTENT_REQUIRE(standardBean.getCONTENT_REQUIRE());
        bean.setDEVICE_ID(standardBean.getDEVICE_ID());
        bean.setDEVICE_CODE(standardBean.getDEVICE_CODE());
        bean.setDEVICE_NAME(standardBean.getDEVICE_NAME());
        bean.setPIC_PATH_STANDARD(standardBean.getPIC_PATH_STANDARD());
        bean.setSTANDARD_ID(standardBean.getSTANDARD_ID());
        bean.setUSE_STATE(standardBean.getUSE_STATE());
        bean.setTASK_ID(standardBean.getTASK_ID());
        bean.setORDER_ID(standardBean.getORDER_ID());
        bean.setBUILDING_ID(standardBean.getBUILDING_ID());
        bean.setBUILDING_NAME(standardBean.getBUILDING_NAME());
        bean.setADDRESS_ID(standardBean.getADDRESS_ID());
        cacheRouteStandardChildList.add(bean);


    }

    /**
     * 缓存
     */
    private void saveCache() {

        // Rows are saved before updateAddressCounts runs, because that method reads the fresh
        // address, standard and rule rows back from the database.
        DataSupport.saveAll(taskList);
        DataSupport.saveAll(addressChildList);
        DataSupport.saveAll(addressList);
        DataSupport.saveAll(deviceList);
        DataSupport.saveAll(meterRuleChildList);
        DataSupport.saveAll(meterRuleList);
        DataSupport.saveAll(routeStandardChildList);
        DataSupport.saveAll(routeStandardList);
        DataSupport.saveAll(cacheRouteStandardChildList);
        DataSupport.saveAll(cacheMeterRuleChildList);

        // Statistics are recomputed only when some device was outside state "50"; the lockin-time
        // request that follows is only started, and the offline upload after it does not wait for
        // its answer.
        if (updateAddressList.size() > 0) {//更新地址的数据数目
            updateAddressCounts();
        }

        //更新时间戳
        syncLockinTime();

        //缓存完数据立即上传
        OfflineSubmitter.getInstance(context).uploadAll(true);

        // Logs each task's unfinished count; the local named allCount holds getUnfinishCount().
        List<TaskCountBean> all = DataSupport.findAll(TaskCountBean.class);
        for (TaskCountBean countBean : all) {
            int allCount = countBean.getUnfinishCount();
            System.out.println("任务未完成数量 ==== " + allCount);
        }
    }


    /**
     * 更新时间戳
     */
    private void syncLockinTime() {
        // Asks the server for the current lockin time; the stored time is the one that loadTasks
        // sends on its next run.
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", "android");
        String url = UrlParamHelper.getInstance(context).buildUrl(params, ApiUrls.getRoutTimeUrl);
        Request request = new Request.Builder().url(url).tag(this).addHeader("Cookie", sessionId).build();
        httpClient.requestByMode(request, 3, new JsonCallback<String>() {
            @Override
            public void onSuccess(String result, Response httpResponse) {
                handleResponse(result, httpResponse);
            }

            public void handleResponse(String result, Response httpResponse) {
                Log.e("info", "当前时间戳==" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    JSONArray array = object.getJSONArray("arr0");

                    // The new time is taken from the first element of arr0 and written to the
                    // stored user row, if the session has one.
                    JSONObject jsonObject = array.getJSONObject(0);
                    String lockinTime = jsonObject.getString("LOCKIN_TIME");

                    if (userInfo != null) {
                        userInfo.setLOCKIN_TIME(lockinTime);
                        int id = userInfo.getId();
                        userInfo.update(id);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A no-data answer leaves the stored time and the cached data as they are.
            @Override
            public void serverNoData(int count) {

            }

            @Override
            public void onFailure(Exception e) {
                // A failed request deletes again the rows of every task in taskList, including
                // those saveCache has just written, and the stored time stays as it was.
                clearTaskData();
                Log.i("info", "请求规则失败!!!!!!!!!!" + e);
            }
        });
    }

    /**
     * Passes the context to httpClient.cancel; the task-list and address requests carry that
     * context as tag, the later ones carry the manager, and the device-state calls go through a
     * separate client.
     */
    public void release() {
        httpClient.cancel(context);
    }

    /**
     * 保存抄表停用记录
     *
     * @param bean   停用的类
     * @param userId User ID
     */
    public void saveMeterStopRecord(MeterRuleChildBean bean, String userId, DeviceListBean deviceListBean) {
        // Stored rule children of the task decide IsLastRecord, and its existing data_type 2
        // commit records decide IsFirstRecord.
        List<MeterRuleChildBean> list = DataSupport.where("task_id=?", bean.getTask_id()).find(MeterRuleChildBean.class);

        List<MeterCommitBean> commitBeanList = DataSupport.where("MTASK_ID=? and data_type =2", bean.getTask_id()).
                find(MeterCommitBean.class);
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
        MeterCommitBean meterByStatic = new MeterCommitBean();
        meterByStatic.setUN_FINISH_COUNT(deviceListBean.getUnfinished_count());
        meterByStatic.setFINISH_COUNT(deviceListBean.getRecord_count());
        meterByStatic.setALL_COUNT(deviceListBean.getAll_count());
        meterByStatic.setMRECORD_CREATE_TIME(dateFormat.format(new Date()));
        meterByStatic.setMRECORD_ID("0");
        meterByStatic.setRULE_ID(bean.getRule_id() + "");
        meterByStatic.setDEVICE_ID(bean.getDevice_id() + "");
        meterByStatic.setDEVICE_CODE(bean.getDevice_code());
        meterByStatic.setMTASK_ID(bean.getTask_id());
        meterByStatic.setRULE_NAME(bean.getRule_name());
        meterByStatic.setRULE_TYPE(bean.getType());
        meterByStatic.setUNIT(bean.getUnit());
        meterByStatic.setWARNING_MIN(bean.getWarning_min());
        meterByStatic.setWARNING_MAX(bean.getWarning_max());
        meterByStatic.setALARM_MIN(bean.getAlarm_min());
        meterByStatic.setALARM_MAX(bean.getAlarm_max());
        meterByStatic.setSTATE_ALARM(bean.getState_alarm());
        meterByStatic.setALARM_LEVEL(bean.getALARM_LEVEL());
        meterByStatic.setNOTE(bean.getNote());
        meterByStatic.setSTATIONID(stationId);
        meterByStatic.setMRECORD_IS_RECT("S");
        meterByStatic.setCURRENT_VALUE("停用");
        meterByStatic.setMRECORD_WORKORDER_ID("-1");
        meterByStatic.setMRECORD_DATA("APP停用");
        meterByStatic.setMRECORD_REMARKS("app端手动停用");
        meterByStatic.setBUILDING_NAME(bean.getBuilding_name());
        meterByStatic.setDEVICE_NAME(bean.getDevice_name());
        meterByStatic.setADDRESS_NAME(bean.getAddress_name());
        meterByStatic.setCOMMIT_STATE(2);
        meterByStatic.setUserId(userId);
        // Y when the task has no data_type 2 commit record yet, otherwise N.
        if (commitBeanList.size() == 0) {
            meterByStatic.setIsFirstRecord("Y");
        } else {
            meterByStatic.setIsFirstRecord("N");
        }
        // Example: with 3 stored rules for the task the record is not last (N); with 1 or none it
        // is (Y).
        if (list.size() > 1) {
            meterByStatic.setIsLastRecord("N");
        } else {
            meterByStatic.setIsLastRecord("Y");
        }
        meterByStatic.setData_type(1);

        // Saved only if no record for the user matches on these 17 fields; the create time is not
        // compared, so stopping the same rule again adds nothing.
        List<MeterCommitBean> byStatics = DataSupport.where("RULE_ID = ? and DEVICE_ID = ?and DEVICE_CODE = ?and MTASK_ID = ?and RULE_NAME = ?and " +
                        "RULE_TYPE = ?and UNIT = ?and WARNING_MIN = ?and WARNING_MAX = ?and ALARM_MIN = ?and ALARM_MAX = ?and " +
                        "ALARM_LEVEL = ?and MRECORD_IS_RECT = ?and MRECORD_WORKORDER_ID = ?and BUILDING_NAME = ?and DEVICE_NAME = ?" +
                        "and userId = ?", meterByStatic.getRULE_ID(), meterByStatic.getDEVICE_ID(), meterByStatic.getDEVICE_CODE(),
                meterByStatic.getMTASK_ID(), meterByStatic.getRULE_NAME(), meterByStatic.getRULE_TYPE(), meterByStatic.getUNIT(),
                meterByStatic.getWARNING_MIN(), meterByStatic.getWARNING_MAX(), meterByStatic.getALARM_MIN(), meterByStatic.getALARM_MAX(),
                meterByStatic.getALARM_LEVEL(), meterByStatic.getMRECORD_IS_RECT(), meterByStatic.getMRECORD_WORKORDER_ID(),
                meterByStatic.getBUILDING_NAME(), meterByStatic.getDEVICE_NAME(), meterByStatic.getUserId()).find(MeterCommitBean.class);
        if (byStatics == null || byStatics.size() <= 0) {
            meterByStatic.save();
        }


    }


    /**
     * 直接将抄表停用记录写入离线提交表
     *
     * @param bean           bean
     * @param userId         Userid
     * @param deviceListBean DeviceListBean
     */
    public void saveMeterStopRecordDirect(MeterRuleChildBean bean, String userId, DeviceListBean deviceListBean) {
        // Unlike saveMeterStopRecord, no lookups run: both record flags are N, STATION_NAME is
        // set, no work order id is set, and the record is saved even if an equal one exists.
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }

        MeterCommitBean meterByStatic = new MeterCommitBean();
        meterByStatic.setMRECORD_CREATE_TIME(dateFormat.format(new Date()));
        meterByStatic.setMRECORD_ID("0");
        meterByStatic.setRULE_ID(bean.getRule_id() + "");
        meterByStatic.setDEVICE_ID(bean.getDevice_id() + "");
        meterByStatic.setDEVICE_CODE(bean.getDevice_code());
        meterByStatic.setMTASK_ID(bean.getTask_id());
        meterByStatic.setRULE_NAME(bean.getRule_name());
        meterByStatic.setRULE_TYPE(bean.getType());
        meterByStatic.setUNIT(bean.getUnit());
        meterByStatic.setWARNING_MIN(bean.getWarning_min());
        meterByStatic.setWARNING_MAX(bean.getWarning_max());
        meterByStatic.setALARM_MIN(bean.getAlarm_min());
        meterByStatic.setALARM_MAX(bean.getAlarm_max());
        meterByStatic.setSTATE_ALARM(bean.getState_alarm());
        meterByStatic.setALARM_LEVEL(bean.getALARM_LEVEL());
        meterByStatic.setNOTE(bean.getNote());
        meterByStatic.setSTATIONID(stationId);
        meterByStatic.setSTATION_NAME(bean.getStation_name());
        meterByStatic.setMRECORD_IS_RECT("S");
        meterByStatic.setCURRENT_VALUE("停用");
        meterByStatic.setMRECORD_DATA("APP停用");
        meterByStatic.setMRECORD_REMARKS("app端手动停用");
        meterByStatic.setBUILDING_NAME(bean.getBuilding_name());
        meterByStatic.setDEVICE_NAME(bean.getDevice_name());
        meterByStatic.setADDRESS_NAME(bean.getAddress_name());
        meterByStatic.setCOMMIT_STATE(2);
        meterByStatic.setUserId(userId);
        meterByStatic.setIsFirstRecord("N");
        meterByStatic.setFINISH_COUNT(deviceListBean.getRecord_count());
        meterByStatic.setUN_FINISH_COUNT(deviceListBean.getUnfinished_count());
        meterByStatic.setALL_COUNT(deviceListBean.getAll_count());
        meterByStatic.setIsLastRecord("N");
        meterByStatic.setData_type(1);

        meterByStatic.save();


    }

    /**
     * 保存巡检停用记录
     *
     * @param bean   停用的类
     * @param userId User ID
     */
    public void saveRouteStopRecord(RouteStandardsChildBean bean, String userId, DeviceListBean deviceListBean) {
        // Existing data_type 2 commit records of the task decide IsFirstRecord and its stored
        // standards decide IsLastRecord, as in saveMeterStopRecord.
        List<RouteTaskCommitBean> taskCommitList = DataSupport.where("RTASK_ID =? and data_type =2", bean.getTASK_ID()).
                find(RouteTaskCommitBean.class);
        List<RouteStandardsChildBean> standardsChildList = DataSupport.where("task_id=?", bean.getTASK_ID()).
                find(RouteStandardsChildBean.class);

        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
        RouteTaskCommitBean routeTaskByStatic = new RouteTaskCommitBean();
        routeTaskByStatic.setUN_FINISH_COUNT(deviceListBean.getUnfinished_count());
        routeTaskByStatic.setFINISH_COUNT(deviceListBean.getRecord_count());
        routeTaskByStatic.setALL_COUNT(deviceListBean.getAll_count());

        routeTaskByStatic.setPRECORD_CREATE_TIME(dateFormat.format(new Date()));
        routeTaskByStatic.setPRECORD_IS_RECT("S");
        routeTaskByStatic.setPRECORD_METHOD(bean.getCHECK_METHOD());
        routeTaskByStatic.setPRECORD_CHECK(bean.getCHECK_POSITION());
        routeTaskByStatic.setPRECORD_REQUIRE(bean.getCONTENT_REQUIRE());
        routeTaskByStatic.setPRECORD_CHECK_LEVEL(bean.getCHECK_LEVEL());
        routeTaskByStatic.setPRECORD_ALARM_LEVEL(bean.getALARM_LEVEL());
        routeTaskByStatic.setSTANDARD_ID(bean.getSTANDARD_ID());
        routeTaskByStatic.setDeviceName(bean.getDEVICE_NAME());
        routeTaskByStatic.setStandard_pic_url(bean.getPIC_PATH_STANDARD());
        routeTaskByStatic.setPRECORD_DATA("APP停用");
        routeTaskByStatic.setPRECORD_CODE(bean.getDEVICE_CODE());
        routeTaskByStatic.setPRECORD_FACTITY((bean.getDEVICE_ID()) + "");
        routeTaskByStatic.setPRECORD_ID("0");
        routeTaskByStatic.setPRECORD_WORKORDER_ID(bean.getORDER_ID());
        routeTaskByStatic.setPRECORD_SSTATE(bean.getUSE_STATE());
        routeTaskByStatic.setPRECORD_REMARKS("app端手动停用");
        routeTaskByStatic.setRTASK_ID(bean.getTASK_ID());
        routeTaskByStatic.setAddress(bean.getBUILDING_NAME());
        routeTaskByStatic.setCOMMIT_STATE(2);
        routeTaskByStatic.setUserId(userId);

        if (taskCommitList.size() == 0) {
            routeTaskByStatic.setIsFirstRecord("Y");
        } else {
            routeTaskByStatic.setIsFirstRecord("N");
        }
        if (standardsChildList.size() > 1) {
            routeTaskByStatic.setIsLastRecord("N");
        } else {
            routeTaskByStatic.setIsLastRecord("Y");
        }
        routeTaskByStatic.setData_type(1);
        routeTaskByStatic.setStation_id(stationId);

        // Saved only if no record for the user matches on these 12 fields; the create time is left
        // out of the match.
        List<RouteTaskCommitBean> byStatics = DataSupport.where("PRECORD_METHOD = ? and PRECORD_CHECK = ?and PRECORD_REQUIRE = ?and " +
                        "PRECORD_CHECK_LEVEL = ?and PRECORD_ALARM_LEVEL = ?and STANDARD_ID = ?and deviceName = ?and PRECORD_CODE = ?and " +
                        "PRECORD_FACTITY = ?and RTASK_ID = ?and address = ?and userId = ?", routeTaskByStatic.getPRECORD_METHOD(),
                routeTaskByStatic.getPRECORD_CHECK(), routeTaskByStatic.getPRECORD_REQUIRE(), routeTaskByStatic.getPRECORD_CHECK_LEVEL(),
                routeTaskByStatic.getPRECORD_ALARM_LEVEL(), routeTaskByStatic.getSTANDARD_ID(), routeTaskByStatic.getDeviceName(),
                routeTaskByStatic.getPRECORD_CODE(), routeTaskByStatic.getPRECORD_FACTITY(), routeTaskByStatic.getRTASK_ID(),
                routeTaskByStatic.getAddress(), routeTaskByStatic.getUserId()).find(RouteTaskCommitBean.class);
        if (byStatics == null || byStatics.size() <= 0) {
            routeTaskByStatic.save();
        }

    }


    /**
     * 直接将巡检停用记录写入离线提交表
     *
     * @param bean           bean
     * @param userId         Userid
     * @param deviceListBean DeviceListBean
     */
    public void saveRouteStopRecordDirect(RouteStandardsChildBean bean, String userId, DeviceListBean deviceListBean) {
        // Builds the same record as saveRouteStopRecord but with no lookups: both flags are N, the
        // counts come from deviceListBean, and save runs every time.
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }

        RouteTaskCommitBean routeTaskByStatic = new RouteTaskCommitBean();
        routeTaskByStatic.setPRECORD_CREATE_TIME(dateFormat.format(new Date()));
        routeTaskByStatic.setPRECORD_IS_RECT("S");
        routeTaskByStatic.setPRECORD_METHOD(bean.getCHECK_METHOD());
        routeTaskByStatic.setPRECORD_CHECK(bean.getCHECK_POSITION());
        routeTaskByStatic.setPRECORD_REQUIRE(bean.getCONTENT_REQUIRE());
        routeTaskByStatic.setPRECORD_CHECK_LEVEL(bean.getCHECK_LEVEL());
        routeTaskByStatic.setPRECORD_ALARM_LEVEL(bean.getALARM_LEVEL());
        routeTaskByStatic.setSTANDARD_ID(bean.getSTANDARD_ID());
        routeTaskByStatic.setDeviceName(bean.getDEVICE_NAME());
        routeTaskByStatic.setStandard_pic_url(bean.getPIC_PATH_STANDARD());
        routeTaskByStatic.setPRECORD_DATA("APP停用");
        routeTaskByStatic.setPRECORD_CODE(bean.getDEVICE_CODE());
        routeTaskByStatic.setPRECORD_FACTITY((bean.getDEVICE_ID()) + "");
        routeTaskByStatic.setPRECORD_ID("");
        routeTaskByStatic.setPRECORD_WORKORDER_ID(bean.getORDER_ID());
        routeTaskByStatic.setPRECORD_SSTATE(bean.getUSE_STATE());
        routeTaskByStatic.setPRECORD_REMARKS("app端手动停用");
        routeTaskByStatic.setRTASK_ID(bean.getTASK_ID());
        routeTaskByStatic.setAddress(bean.getBUILDING_NAME());
        routeTaskByStatic.setCOMMIT_STATE(2);
        routeTaskByStatic.setFINISH_COUNT(deviceListBean.getRecord_count());
        routeTaskByStatic.setUN_FINISH_COUNT(deviceListBean.getUnfinished_count());
        routeTaskByStatic.setALL_COUNT(deviceListBean.getAll_count());
        routeTaskByStatic.setUserId(userId);

        routeTaskByStatic.setIsFirstRecord("N");
        routeTaskByStatic.setIsLastRecord("N");
        routeTaskByStatic.setData_type(1);
        routeTaskByStatic.setStation_id(stationId);

        routeTaskByStatic.save();


    }


    /**
     * 更新所有的巡检和抄表的地址数据
     */
    private void updateAddressCounts() {
        // ids collects each touched task id once, in the order first seen, for updateTaskEstates.
        ArrayList<String> ids = new ArrayList<>();
        for (UpdateAddressStaticBean bean : updateAddressList) {
            // The stored address row of the pair; its allCount caps the recount below.
            BuildAddressChildBean childBean = DataSupport.where("RTASK_ID =? and ADDRESS_ID =?", bean.getTaskID(), bean.getAddressID()).findFirst(BuildAddressChildBean.class);
            int allCount = 0;
            String taskId = bean.getTaskID();
            String addressId = bean.getAddressID();
            // Remaining items are counted in the database, where saveCache has just stored only
            // the enabled standards or rules of these tasks.
            if (bean.getType() == 1) {
                List<RouteStandardsChildBean> standardsChildBeans = DataSupport.where("TASK_ID =? and ADDRESS_ID =?", taskId, addressId).find(RouteStandardsChildBean.class);
                allCount = standardsChildBeans.size();
            } else {
                List<MeterRuleChildBean> ruleChildBeans = DataSupport.where("task_id =? and address_id =?", taskId, addressId).find(MeterRuleChildBean.class);
                allCount = ruleChildBeans.size();
            }

            // Example: allCount 10 and 4 remaining standards give unfinishCount 4 and finishCount
            // 6; 12 remaining is capped to 10, giving 10 and 0.
            if (allCount > childBean.getAllCount()) {
                allCount = childBean.getAllCount();
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put("unfinishCount", allCount);
            contentValues.put("finishCount", childBean.getAllCount() - allCount);
            // Only these two columns are written, to the row with the address's id.
            DataSupport.update(BuildAddressChildBean.class, contentValues, childBean.getId());

            if (!ids.contains(bean.getTaskID())) {
                ids.add(bean.getTaskID());
            }
        }

        if (ids.size() > 0) {//更新任务状态
            updateTaskEstates(ids);
        }

    }

    /**
     * 更新任务状态
     *
     * @param ids 待处理的id列表
     */
    private void updateTaskEstates(ArrayList<String> ids) {
        // For each touched task the stored row is loaded; when no standards (type 1) or rules
        // (other types) are stored for it, its RTASK_ESTATE is set to "108" or "127".
        for (String id : ids) {
            TaskCacheBean taskCacheBean = DataSupport.where("RTASK_ID =?", id).findFirst(TaskCacheBean.class);
            int type = taskCacheBean.getRTASK_TYPE();

            List<RouteStandardsChildBean> standardsChildBeans;
            List<MeterRuleChildBean> ruleChildBeans;
            if (1 == type) {//巡检任务
                standardsChildBeans = DataSupport.where("TASK_ID =?", id).find(RouteStandardsChildBean.class);
                if (standardsChildBeans.size() == 0) {//没有剩余的巡检标准
                    taskCacheBean.setRTASK_ESTATE("108");
                }
            } else {//抄表
                ruleChildBeans = DataSupport.where("task_id =?", id).find(MeterRuleChildBean.class);
                if (ruleChildBeans.size() == 0) {//没有剩余的抄表规则
                    taskCacheBean.setRTASK_ESTATE("127");
                }
            }
            // The row is written back even when its state did not change.
            taskCacheBean.update(taskCacheBean.getId());
        }

    }
}
