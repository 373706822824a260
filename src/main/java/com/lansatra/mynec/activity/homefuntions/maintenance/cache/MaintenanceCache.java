/*
 * Downloads maintenance data in a chain of dependent HTTP stages and caches it in the local
 * LitePal database. loadMaintenanceData fetches the task list. requestBuilds then runs once per
 * task, requestDeviceList once per address and requestStandardList once per device. Each stage
 * sends its requests together, counts the replies in a shared counter, and starts the next stage
 * only when the count reaches the number of requests sent. Results gather in the list fields,
 * saveAllData writes them in one pass, and updateLockinTime stores the server timestamp that the
 * next load sends back. Progress reaches the Handler as message 0 when the load completes or finds
 * no tasks, and message 1 when a request fails or a reply can't be parsed.
 */
package com.lansatra.mynec.activity.homefuntions.maintenance.cache;

import okhttp3.Response;
import okhttp3.Request;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.AddressMaintenanceBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.BuildMaintenanceBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.DeviceMaintenanceBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceStandardBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceTaskBean;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.network.JsonCallback;
import com.lansatra.mynec.network.JsonUtils;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.image.UrlParamHelper;
import com.lansatra.mynec.javaBean.UserMessageBean;
import com.lansatra.mynec.sql.DeviceCountBean;
import com.lansatra.mynec.sql.TaskCountBean;
import com.lansatra.mynec.sql.UserInformationBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 维保数据缓存类
 */

public class MaintenanceCache {

    /**
     * Single shared instance: getInstance creates it on the first call, so the Context given then
     * is kept, and contexts passed on later calls are ignored.
     */
    private static MaintenanceCache instance;//单例模式

    private Context context;//上下文
    /**
     * Replaced on every loadMaintenanceData call. Every later stage callback reports through this
     * field rather than through the handler argument, so messages go to whichever handler started
     * the most recent load.
     */
    private Handler handler;//用于通知加载结果
    /**
     * Read from preferences at the start of each load and sent as the Cookie header on every
     * request of the chain. It is also the key used to find the user row.
     */
    private String sessionCookie;//sessionCookie
    private HttpUtils requestClient;

    /**
     * The user row matching the session cookie, or null. Its stored lockin time is sent with the
     * task request, and updateLockinTime updates it at the end.
     */
    private UserInformationBean userInfo;
    /**
     * 封装了四个接口的数据
     */
    private List<MaintenanceTaskBean> maintenanceTasks;//获取所有的维保任务
    /**
     * Stage counters, each raised once per successful reply of its stage and compared with the
     * number of requests sent. For example, with 3 tasks the device stage starts when
     * buildDoneCount reaches 3.
     */
    private int buildDoneCount = 0;//完成了多少个任务的楼栋请求
    private int deviceDoneCount = 0;//保存完成了多少个地址下的设备
    private int standardDoneCount = 0;//保存完成了多少个设备下的维保规则
    /**
     * Result lists filled across the stages by the async callbacks and written to the database
     * together in saveAllData.
     */
    private List<BuildMaintenanceBean> buildList = new ArrayList<>();//所有的楼栋数据
    private List<AddressMaintenanceBean> addressList = new ArrayList<>();//所有的地址数据
    private List<DeviceMaintenanceBean> deviceList = new ArrayList<>();//所有的设备数据
    private List<MaintenanceStandardBean> standardList = new ArrayList<>();//所有的设备下的巡检规则


    /**
     * 私有化构造函数
     */
    private MaintenanceCache(Context context) {
        // Used for building URLs and clients; since the instance is shared, this is whichever
        // context first called getInstance.
        this.context = context;
        //获取请求的实例对象
        requestClient = HttpUtils.HttpUtilsBuilder.getInstance(context)
                .setConnectTimeout(500000L)//设置连接超时
                .setWriteTimeout(500000L)//设置写入超时
                .setReadTimeout(500000L)//设置读取超时
                .buildNew();
    }

    /**
     * 获取对象的方法
     * 外部调用
     *
     * @return 返回对象的引用
     */
    public static MaintenanceCache getInstance(Context context) {
        // Lazy creation with no locking; the Context argument matters only on this first call.
        if (instance == null) {
            instance = new MaintenanceCache(context);
        }
        return instance;
    }


    /**
     * 开始一步步加载维保数据
     */
    public void loadMaintenanceData(final Handler resultHandler) {
        // Every later stage callback reads this field, so it must be set before any request is
        // sent.
        this.handler = resultHandler;
        // Counters and lists are reset so that a repeated load on the shared instance does not add
        // to the previous run's totals or data.
        buildDoneCount = 0;
        deviceDoneCount = 0;
        standardDoneCount = 0;
        buildList.clear();
        addressList.clear();
        deviceList.clear();
        //获取cookie信息
        sessionCookie = PreferenceHelper.getString2(context, "JSession");
        String stationId = PreferenceHelper.getString2(context, "stationId");
        String pageRoleList = PreferenceHelper.getString2(context, "pageRoleList", "");
        // Gson returns null for an empty string, so a missing role list falls through to the else
        // branch below.
        List<UserMessageBean> rolelist = new Gson().fromJson(pageRoleList, new TypeToken<List<UserMessageBean>>() {
        }.getType());
        // Collects the ROLENO of each of the user's roles at this station whose level is 7 or
        // more, each followed by a comma.
        StringBuilder roleIds = new StringBuilder();
        String isManage = null;
        if (rolelist != null && rolelist.size() > 0) {
            List<String> levels = new ArrayList<>();
            for (int i = 0; i < rolelist.size(); i++) {//查询用户对该机构的所有角色
                if (rolelist.get(i).isAtStation(stationId)) {
                    String level = rolelist.get(i).getLEVEL();//角色级别
                    levels.add(level);
                    // LEVEL must be a numeric string; otherwise Integer.parseInt throws
                    // NumberFormatException, which is not caught here.
                    if (Integer.parseInt(level) >= 7) {
                        roleIds.append(rolelist.get(i).getROLENO()).append(",");
                    }
                }
            }
            // The user counts as manager ("1") only if none of their roles at this station is
            // below level 7. Levels 8 and 5 give "0"; levels 8 and 9 give "1" with roleIds like
            // "A,B,". A role list with no entry for this station also leaves "1".
            isManage = "1";
            for (int i = 0; i < levels.size(); i++) {
                if (Integer.parseInt(levels.get(i)) < 7) {
                    isManage = "0";
                    break;
                }
            }
        } else {
            // Having no stored roles at all is also treated as manager, with an empty roleIds.
            isManage = "1";
        }

        //获取用户基础信息，进行条件查找
        userInfo = DataSupport.where("session =?", sessionCookie).findFirst(UserInformationBean.class);
        String time = userInfo != null ? userInfo.getMATENANCE_LOCKIN_TIME() : null;//该参数表示更新维保的时间戳

        HashMap<String, String> maps = new HashMap<>();
        maps.put("mobile", "android");
        maps.put("style", "all");
        maps.put("stationId", stationId);
        maps.put("isManage", isManage);//0表示普通用户，1表示运营维修人员
        // Only managers send MT_ROLE_IDS. The trailing comma is cut, so "A,B," becomes "A,B", and
        // an empty builder sends an empty string.
        if ("1".equals(isManage)) {
            //去掉末尾的逗号
            maps.put("MT_ROLE_IDS", roleIds.length() > 0 ? roleIds.substring(0, roleIds.length() - 1) : "");
        }
        // LOCKIN_TIME is the server timestamp stored after the previous completed load; it is left
        // out when there is no user row or none has been stored yet.
        if (time != null) maps.put("LOCKIN_TIME", time);
        String url = UrlParamHelper.getInstance(context)
                .buildUrl(maps, ApiUrls.newListMaintenanceTaskUrl);
        Log.i("info", "请求维保任务的url" + url);
        //创建请求
        Request Httprequest = new Request.Builder()
                .tag(context)
                .url(url)
                .addHeader("Cookie", sessionCookie)
                .build();

        //发起请求
        requestClient = HttpUtils.HttpUtilsBuilder.getInstance(context).build();
        // The client rebuilt on the line above replaces the one made with long timeouts in the
        // constructor, and every later stage uses it through the field.
        requestClient.requestByMode(Httprequest, 3, new JsonCallback<String>() {
            @Override
            public void serverNoData(int resultCode) {
                //此处为服务器没有数据时的回调
            }

            @Override
            public void onFailure(Exception e) {
                //请求失败
                resultHandler.sendEmptyMessage(1);
            }

            @Override
            public void onSuccess(String result, Response httpResponse) {

                Log.e("info", "请求维保数据缓存====" + result);


                //请求成功回调
                try {
                    // Each reply wraps its data in an arr0 field; getString throws JSONException
                    // if it is missing, which leads to message 1 below.
                    JSONObject object = new JSONObject(result);//这里使用JsonObject是为了获取arr0
                    String arr = object.getString("arr0");
                    maintenanceTasks = JsonUtils.fromJson(arr, new TypeToken<List<MaintenanceTaskBean>>() {
                    }.getType());
                    // Old rows must go before requestAddresses runs: it saves a fresh
                    // TaskCountBean per task, and the building callback finds it by task id with
                    // findFirst, so a leftover row from an earlier load could be the one matched.
                    if (maintenanceTasks.size() > 0) {
                        //删除旧有的数据库信息
                        deleteOldData();
                        //解析并保存任务信息
                        requestAddresses(maintenanceTasks);
                    } else {
                        //发送空消息
                        resultHandler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    // Message 1 is the failure signal used by every stage; the later stages send
                    // it through the handler field.
                    e.printStackTrace();
                    //发送异常
                    resultHandler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * 开始请求地址信息
     */
    private void requestAddresses(List<MaintenanceTaskBean> maintenanceTasks) {
        // One map is reused for every task. Each pass fills it and hands it to requestBuilds,
        // which turns it into a URL before the next pass clears it.
        HashMap<String, String> maps = new HashMap<>();
        for (int i = 0; i < maintenanceTasks.size(); i++) {
            MaintenanceTaskBean bean = maintenanceTasks.get(i);
            //保存该任务的总计信息
            TaskCountBean taskCountBean = new TaskCountBean();
            taskCountBean.setRTASK_ID(bean.getMTASK_ID());//设置任务id
            taskCountBean.setType(0);//设置任务类型
            // Saved before the building request is sent, so the row already exists when the
            // building callback looks it up by RTASK_ID to add address totals.
            taskCountBean.save();
            maps.clear();
            maps.put("mobile", "android");
            maps.put("MTASK_ID", bean.getMTASK_ID());
            // Passes the total task count so the building callbacks can tell when the last reply
            // has arrived.
            requestBuilds(maps, maintenanceTasks.size());
        }
    }


    /**
     * 开始请求楼栋信息
     *
     * @param maps       请求参数
     * @param taskLength 任务总长度
     */
    private void requestBuilds(HashMap<String, String> maps, final int taskLength) {
        //拼接URL参数
        String url = UrlParamHelper.getInstance(context).
                buildUrl(maps, ApiUrls.getMaintenanceBuildingUrl);

        //创建请求
        Request request = new Request.Builder()
                .url(url)
                .tag(context)
                .addHeader("Cookie", sessionCookie)
                .build();
        // Requests for all tasks are in flight at once and replies can arrive in any order; the
        // counter below starts the device stage only on the last reply.
        requestClient.requestByMode(request, 3, new JsonCallback<String>() {
            @Override
            public void serverNoData(int resultCode) {
            }

            @Override
            public void onFailure(Exception e) {
                // Leaves buildDoneCount short of taskLength, so requestDevices is not called for
                // this load.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onSuccess(String result, Response httpResponse) {
                //请求成功回调
                Log.i("info", "地址信息" + result);
                try {
                    //请求成功回调
                    JSONObject object = new JSONObject(result);
                    String buildStr = object.getString("arr0");
                    List<BuildMaintenanceBean> list = JsonUtils.fromJson(buildStr,
                            new TypeToken<List<BuildMaintenanceBean>>() {
                            }.getType());
                    // Buildings and their nested addresses go into the shared lists. The local
                    // addressList below shadows the field, hence the qualified
                    // MaintenanceCache.this.addressList.
                    buildList.addAll(list);
                    for (BuildMaintenanceBean bean : list) {
                        List<AddressMaintenanceBean> addressList = bean.getAddress();
                        MaintenanceCache.this.addressList.addAll(addressList);
                        for (int j = 0; j < addressList.size(); j++) {
                            AddressMaintenanceBean addressBean = addressList.get(j);
                            String taskId = addressBean.getMTASK_ID();//任务id
                            int unfinishCount = addressBean.getUnfinishCount();
                            int allCount = addressBean.getAllCount();
                            //累加计算任务的总任务数和完成数
                            TaskCountBean taskCountBean =
                                    DataSupport.where("RTASK_ID =? ", taskId).findFirst(TaskCountBean.class);
                            // Adds this address's counts to the task's running totals. A row at
                            // 0/0 followed by addresses with unfinished/all of 2/5 and 1/3 ends at
                            // 3/8.
                            int unfinishCount2 = taskCountBean.getUnfinishCount();
                            int allCount2 = taskCountBean.getAllCount();
                            taskCountBean.setUnfinishCount(unfinishCount + unfinishCount2);//累加未完成
                            taskCountBean.setAllCount(allCount + allCount2);//累加全部数量
                            // update by id writes the changed values into the existing row instead
                            // of inserting a new one.
                            taskCountBean.update(taskCountBean.getId());
                        }
                    }
                    buildDoneCount++;//完成数+1
                    // taskLength equals the number of building requests sent, so this holds only
                    // on the last successful reply, and requestDevices runs once.
                    if (buildDoneCount == taskLength) {
                        //请求设备信息
                        requestDevices();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * 请求设备信息
     */
    private void requestDevices() {
        // Sends one device request for each address of every collected building, reusing the map
        // as requestAddresses does.
        HashMap<String, String> maps = new HashMap<>();
        for (int i = 0; i < buildList.size(); i++) {
            List<AddressMaintenanceBean> addressList = buildList.get(i).getAddress();
            for (int j = 0; j < addressList.size(); j++) {
                AddressMaintenanceBean bean = addressList.get(j);
                maps.clear();
                maps.put("mobile", "android");
                maps.put("ADDRESS_ID", bean.getADDRESS_ID() + "");
                maps.put("ADDRESS_CODE", bean.getADDRESS_CODE());
                maps.put("ADDRESS_NAME", bean.getADDRESS_NAME());
                maps.put("MTASK_ID", bean.getMTASK_ID());
                Log.i("info", "开始请求设备");
                requestDeviceList(maps);
            }
        }
        // With no addresses, no device reply will arrive to raise deviceDoneCount, so the
        // standards stage is started directly.
        if (addressList.isEmpty()) {
            requestStandards();
        }
    }

    /**
     * 请求设备列表
     *
     * @param maps 参数列表
     */
    private void requestDeviceList(HashMap<String, String> maps) {
        //拼接URL参数
        String url = UrlParamHelper.getInstance(context)
                .buildUrl(maps, ApiUrls.getMaintenanceDeviceUrl);
        Log.i("info", "获取设备时的url" + url);
        //创建请求
        Request request = new Request.Builder()
                .url(url)
                .tag(this)
                .addHeader("Cookie", sessionCookie)
                .build();
        // Device requests for all addresses run concurrently; each reply appends its devices to
        // the shared list.
        requestClient.requestByMode(request, 3, new JsonCallback<String>() {
            @Override
            public void serverNoData(int resultCode) {

            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onSuccess(String result, Response httpResponse) {
                Log.i("info", "设备信息===" + result);
                //数据解析和其他的处理
                try {
                    //请求成功回调
                    JSONObject object = new JSONObject(result);
                    String deviceString = object.getString("arr0");
                    List<DeviceMaintenanceBean> list = JsonUtils.fromJson(deviceString,
                            new TypeToken<List<DeviceMaintenanceBean>>() {
                            }.getType());
                    // Kept for the standards stage, which sends one request per entry of
                    // deviceList.
                    MaintenanceCache.this.deviceList.addAll(list);
                    for (int k = 0; k < list.size(); k++) {
                        DeviceMaintenanceBean bean = list.get(k);
                        //保存单个设备的总任务和完成任务数
                        DeviceCountBean deviceCountBean = new DeviceCountBean();
                        // Each device also gets a count row linking it to its task, holding
                        // unfinished, finished (record_count) and total counts.
                        deviceCountBean.setUnfinishCount(bean.getUnfinished_count());
                        deviceCountBean.setRTASK_ID(bean.getMTASK_ID());//设置任务id
                        deviceCountBean.setFinishCount(bean.getRecord_count());
                        // The flag joins task id and device id as text; for example, task "T1" and
                        // device 42 give "T142".
                        deviceCountBean.setFlag(bean.getMTASK_ID() + bean.getDEVICE_ID());
                        deviceCountBean.setAll_count(bean.getAll_count());
                        deviceCountBean.setDeviceId(bean.getDEVICE_ID());
                        // Count rows are saved immediately in this callback, unlike the list data,
                        // which waits for saveAllData.
                        deviceCountBean.save();
                    }
                    deviceDoneCount++;//设备数量+1
                    // Compares against the field addressList, which holds every address from every
                    // building, so the standards stage starts only after one device reply has
                    // arrived per address. A failed or non-JSON reply never raises the count, so
                    // the chain stops there and the handler is sent message 1.
                    if (deviceDoneCount == addressList.size()) {
                        //请求巡检规则
                        requestStandards();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }

            }
        });
    }

    /**
     * 请求维护标准
     */
    private void requestStandards() {
        // Sends one standards request per collected device, reusing the map as the earlier stages
        // do.
        HashMap<String, String> maps = new HashMap<>();
        for (int i = 0; i < deviceList.size(); i++) {
            DeviceMaintenanceBean deviceBean = deviceList.get(i);
            maps.clear();
            maps.put("mobile", "android");
            maps.put("MTASK_ID", deviceBean.getMTASK_ID());
            maps.put("DEVICE_ID", deviceBean.getDEVICE_ID() + "");
            maps.put("DEVICE_CODE", deviceBean.getDEVICE_CODE());
            requestStandardList(maps);
        }
        // Without devices, no standards reply can arrive to call saveAllData, so it is called
        // here.
        if (deviceList.isEmpty()) {
            saveAllData();
        }
    }

    /**
     * 请求巡检规则列表
     *
     * @param maps 参数集合
     */
    private void requestStandardList(HashMap<String, String> maps) {
        //拼接URL参数
        String url = UrlParamHelper.getInstance(context)
                .buildUrl(maps, ApiUrls.getMaintenanceStandardUrl);
        Log.i("info", "请求所有巡检标准url===" + url);
        //创建请求
        Request request = new Request.Builder()
                .url(url)
                .tag(this)
                .addHeader("Cookie", sessionCookie)
                .build();
        // Standards replies arrive in any order and are only appended; no count rows are kept at
        // this stage.
        requestClient.requestByMode(request, 3, new JsonCallback<String>() {
            @Override
            public void serverNoData(int resultCode) {

            }

            @Override
            public void onFailure(Exception e) {
                // Leaves standardDoneCount short of the device count, so saveAllData is not
                // reached.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onSuccess(String result, Response httpResponse) {
                //数据解析和其他的处理
                Log.i("info", "获取所有的维保标准===" + result);
                try {
                    //请求成功回调
                    JSONObject object = new JSONObject(result);
                    String standardStr = object.getString("arr0");
                    List<MaintenanceStandardBean> list = JsonUtils.fromJson(standardStr,
                            new TypeToken<List<MaintenanceStandardBean>>() {
                            }.getType());
                    standardList.addAll(list);
                    standardDoneCount++;//规则请求完成数+1
                    // Each device gets exactly one standards request. saveAllData runs only once
                    // every reply has been counted. If deviceList is empty, requestStandards
                    // saves directly instead.
                    if (standardDoneCount == deviceList.size()) {
                        saveAllData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * 当所有数据请求完毕后，将数据全部保存到数据库中
     */
    private void saveAllData() {
        // Writes every accumulated list in batch. The rows for these task ids were deleted in
        // deleteOldData before the chain began.
        DataSupport.saveAll(maintenanceTasks);
        DataSupport.saveAll(addressList);
        DataSupport.saveAll(buildList);
        DataSupport.saveAll(deviceList);
        // The timestamp request follows these saves, so the stored lockin time advances only after
        // the data has been written.
        DataSupport.saveAll(standardList);
        //保存成功后，开始保存时间戳
        updateLockinTime();
    }

    /**
     * 删除这些任务的旧数据
     */
    private void deleteOldData() {
        // Clears every cached table for each task in the new list, including the count rows keyed
        // by RTASK_ID; rows for tasks not in the new list stay.
        for (MaintenanceTaskBean bean : maintenanceTasks) {
            String taskId = bean.getMTASK_ID();
            DataSupport.deleteAll(MaintenanceTaskBean.class, "MTASK_ID=?", taskId);//删除旧有的数据
            DataSupport.deleteAll(BuildMaintenanceBean.class, "MTASK_ID=?", taskId);//删除旧有的数据
            DataSupport.deleteAll(AddressMaintenanceBean.class, "MTASK_ID=?", taskId);//删除旧有的数据
            DataSupport.deleteAll(DeviceMaintenanceBean.class, "MTASK_ID=?", taskId);//删除旧有的数据
            DataSupport.deleteAll(MaintenanceStandardBean.class, "MTASK_ID=?", taskId);//删除旧有的数据
            DataSupport.deleteAll(TaskCountBean.class, "RTASK_ID=?", taskId);//删除任务
            DataSupport.deleteAll(DeviceCountBean.class, "RTASK_ID=?", taskId);//删除设备
        }
    }

    /**
     * 更新维保数据的时间戳
     */
    private void updateLockinTime() {
        // Asks the server for its current time, which becomes the next load's LOCKIN_TIME.
        HashMap<String, String> maps = new HashMap<>();
        maps.put("mobile", "android");
        String url = UrlParamHelper.getInstance(context)
                .buildUrl(maps, ApiUrls.getRoutTimeUrl);
        Request request = new Request.Builder()
                .url(url)
                .tag(this)
                .addHeader("Cookie", sessionCookie)
                .build();
        requestClient.requestByMode(request, 3, new JsonCallback<String>() {
            @Override
            public void serverNoData(int resultCode) {
            }

            @Override
            public void onFailure(Exception e) {
                // The data is already saved at this point; this path only logs and sends no
                // message to the handler.
                Log.i("info","请求规则失败!!!!!!!!!!"+e);
            }

            @Override
            public void onSuccess(String result, Response httpResponse) {
                //数据解析和其他的处理
                Log.i("info", "当前时间戳==" + result);
                try {
                    //请求成功回调
                    JSONObject object = new JSONObject(result);
                    // Expects arr0 to be an array whose first object carries LOCKIN_TIME; "arr" +
                    // 0 is the string "arr0".
                    JSONArray jsonArray = object.getJSONArray("arr" + 0);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String lockin = jsonObject.getString("LOCKIN_TIME");
                    // With no user row the timestamp is not stored, so the next load sends no
                    // LOCKIN_TIME.
                    if (userInfo != null) {
                        userInfo.setMATENANCE_LOCKIN_TIME(lockin);//设置维保的LOCKIN_TIME
                        int id = userInfo.getId();
                        userInfo.update(id);
                    }
                    // Message 0 is sent only after the timestamp has been stored, where there is
                    // a user row. A load that returns no tasks also sends 0, but from
                    // loadMaintenanceData.
                    handler.sendEmptyMessage(0);//通知加载完成
                } catch (JSONException e) {
                    // A malformed timestamp reply is only printed; no handler message is sent on
                    // this path either.
                    e.printStackTrace();
                }
            }
        });
    }
}
