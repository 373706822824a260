/*
 * Shows a pull-to-refresh list of abnormal devices for the signed-in user and station. initPage
 * wires up the adapter, row clicks and pull-down refresh. After that, each resume fetches from the
 * server when online. Offline, it reuses the current list or rebuilds one from local records
 * flagged 'Y'. The network callbacks and the local loader all feed exceptionDeviceList into the
 * shared DeviceListAdapter, and every network outcome ends the refresh indicator and hides the
 * loading dialog.
 */
package com.lansatra.mynec.activity.homefuntions.abnormal_task.fragment;

import okhttp3.Response;
import okhttp3.Request;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.abnormal_task.activity.AbnormalDeviceInfoActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.adapter.DeviceListAdapter;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.order.LoadingDialogHelper;
import com.lansatra.mynec.base.BaseFragment;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.javaBean.ExceptionDeviceBean;
import com.lansatra.mynec.javaBean.MeterCommitBean;
import com.lansatra.mynec.javaBean.RouteTaskCommitBean;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.network.JsonCallback;
import com.lansatra.mynec.network.JsonUtils;
import com.lansatra.mynec.utils.NetworkUtils;
import com.lansatra.mynec.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 描述：异常任务界面
 */
public class AbnormalDeviceFragment extends BaseFragment {
    /**
     * Package-visible because the generated binder assigns it directly and nulls it on unbind,
     * which is why the network callbacks check it for null.
     */
    @Bind(R.id.lv_pull_to_refresh)
    PullToRefreshListView lv_refresh;
    // 网络相关
    private HttpUtils httpUtils;
    /**
     * Display name read from preferences; only the locally rebuilt rows use it.
     */
    private String userName;
    /**
     * Sent to the server as the userId query parameter.
     */
    private String userNo;
    private String stationId;

    private int pageIndex = 1;
    private Context context;
    private DeviceListAdapter deviceListAdapter;

    // 进度相关
    private Dialog dialog;
    private LoadingDialogHelper loadingDialogHelper = new LoadingDialogHelper();
    /**
     * Backing list for the adapter. A successful response replaces it with a new list, while the
     * offline loader clears and refills whichever list the field holds at that moment.
     */
    private List<ExceptionDeviceBean> exceptionDeviceList = new ArrayList<>();
    //缓存集合
    private List<ExceptionDeviceBean> cacheList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.layout_pull_to_refresh_list_view;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        // The context must be set first, since the HTTP client, the preference reads and the
        // adapter all take it.
        context = getContext();
        httpUtils = HttpUtils.HttpUtilsBuilder.getInstance(context).build();

        userName = PreferenceHelper.getString2(context, "username");
        userNo = PreferenceHelper.getString2(context, "userNo");
        stationId = PreferenceHelper.getString2(context, "stationId");

        deviceListAdapter = new DeviceListAdapter(exceptionDeviceList, context);
        lv_refresh.setAdapter(deviceListAdapter);
        //设置listView的条目单击事件
        setupItemClick();
        // Only pulling from the start is allowed, so pull-down is the gesture that triggers
        // loadData; the pull-up handler does nothing.
        lv_refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {

            }
        });
    }

    //设置listView的条目单击事件
    private void setupItemClick() {
        lv_refresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(context, AbnormalDeviceInfoActivity.class);
                // Subtracts one from the list position to get the adapter index, treating position
                // 0 as a row that is not an item.
                ExceptionDeviceBean exceptionDeviceBean = (ExceptionDeviceBean) deviceListAdapter.getItem(position - 1);

                String workorderId = exceptionDeviceBean.getWorkorderId();
                // Rows without a work order id do nothing when tapped; otherwise the bean and its
                // id go to the detail activity as extras.
                if (!TextUtils.isEmpty(workorderId)) {
                    intent.putExtra("bean", exceptionDeviceBean);
                    intent.putExtra("workorderId", workorderId);
                    startActivity(intent);
                }
            }
        });
    }

    //加载数据
    private void loadData() {
        // The dialog is built once and reused across refreshes.
        if (dialog == null) {
            dialog = loadingDialogHelper.createLoadingDialog(context, "正在请求...");
        }
        dialog.show();
        // For example, userNo "u1" and stationId "s1" give exceptionDevicesUrl +
        // "?mobile=android&userId=u1&stationId=s1", with the values appended as stored.
        String url = ApiUrls.exceptionDevicesUrl + "?mobile=android" + "&userId=" + userNo + "&stationId=" + stationId;
        // Tags the request with the context and sends the stored "JSession" preference as the
        // Cookie header.
        Request request = new Request.Builder().tag(context).url(url).addHeader("Cookie", PreferenceHelper.getString2(context, "JSession")).build();
        httpUtils.requestByMode(request, 3, new JsonCallback<String>() {
            @Override
            public void onSuccess(String object, Response httpResponse) {
                parseResponse(object, httpResponse);
            }

            public void parseResponse(String result, Response httpResponse) {
                // Removes every carriage return and line feed before the text is parsed as JSON.
                String careResult = result.replaceAll("\r|\n", "");
                try {
                    JSONObject object = new JSONObject(careResult);
                    String arr0Data = object.getString("arr0");
                    System.out.println("AbnormalDeviceFragment ==== " + arr0Data);
                    // The "arr0" member is read as text and deserialised through a TypeToken into
                    // ExceptionDeviceBean objects; the field then points at this new list.
                    exceptionDeviceList = JsonUtils.fromJson(arr0Data, new com.google.gson.reflect.TypeToken<List<ExceptionDeviceBean>>() {
                    }.getType());
                    deviceListAdapter.setDevices(exceptionDeviceList);
                    if (lv_refresh != null) {
                        lv_refresh.onRefreshComplete();
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } catch (JSONException e) {
                    // Only JSONException is caught here. In that case the list and adapter keep
                    // their previous contents, and only the indicators are stopped.
                    e.printStackTrace();
                    if (lv_refresh != null) {
                        lv_refresh.onRefreshComplete();
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }

            @Override
            public void serverNoData(int code) {
                System.out.println("object ==== " + code);
                if (lv_refresh != null) {
                    lv_refresh.onRefreshComplete();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // On a failed request the list falls back to locally stored records before the
                // toast is shown.
                loadLocalData();//加载本地数据

                ToastUtils.showToast("请求失败！");
                if (lv_refresh != null) {
                    lv_refresh.onRefreshComplete();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        //判断网络状态，true有网，false无网
        boolean netState = NetworkUtils.getInstance(context).isConnected();
        // Runs on every resume, so coming back from the detail screen while online fetches the
        // list again.
        if (netState){
            //有网：获取网络数据
            loadData();
        } else {
            //无网，从数据库中获取缓存数据
            if (exceptionDeviceList.size() > 0) {
                // Offline with items already held, those items are shown again instead of being
                // re-read from the database.
                deviceListAdapter.setDevices(exceptionDeviceList);
            } else {
                loadLocalData();
            }
        }
    }

    //加载本地数据
    private void loadLocalData(){
        //加载本地缓存数据
        exceptionDeviceList.clear();
        // Route task records whose PRECORD_IS_RECT is 'Y' and meter records whose MRECORD_IS_RECT
        // is 'Y' are the offline source, and route rows are appended before meter rows.
        List<RouteTaskCommitBean> rectList = DataSupport.where("PRECORD_IS_RECT = 'Y'").find(RouteTaskCommitBean.class);
        List<MeterCommitBean> mectList = DataSupport.where("MRECORD_IS_RECT = 'Y'").find(MeterCommitBean.class);
        if (rectList.size() > 0) {
            for (RouteTaskCommitBean rectBean: rectList){
                String taskId = rectBean.getRTASK_ID();
                String machineroomId = rectBean.getSTANDARD_ID();
                ExceptionDeviceBean deviceBean = new ExceptionDeviceBean();
                // Route-derived rows carry "y" here and meter-derived rows carry "n". Line breaks
                // are stripped from the device name, as in the server path.
                deviceBean.setRout("y");
                deviceBean.setDeviceName(rectBean.getDeviceName().replaceAll("\r|\n",""));
                deviceBean.setCheckPart(rectBean.getPRECORD_CHECK());
                deviceBean.setCheckMethod(rectBean.getPRECORD_METHOD());
                deviceBean.setAddressPath(rectBean.getAddress());
                deviceBean.setCheckTime(rectBean.getPRECORD_CREATE_TIME());
                // Every locally rebuilt row gets the same fixed status text instead of a status
                // from the server.
                deviceBean.setStatusName("无网络");
                deviceBean.setUserName(userName);
                deviceBean.setTaskId(taskId);
                deviceBean.setDeviceId(rectBean.getPRECORD_FACTITY());
                deviceBean.setRemarks(rectBean.getPRECORD_REMARKS());

                String rectImages = rectBean.getRecordImages();
                List<String> imageList = new ArrayList<>();
                if (!TextUtils.isEmpty(rectImages)) {
                    // Splits the comma-joined image paths and drops empty pieces, so
                    // "a.jpg,,b.jpg" yields [a.jpg, b.jpg] and a null or empty string yields an
                    // empty list.
                    String[] rectArrays = rectImages.split(",");
                    for (String temp : rectArrays) {
                        if (!TextUtils.isEmpty(temp)) {
                            imageList.add(temp);
                        }
                    }
                }
                deviceBean.setImageList(imageList);
                exceptionDeviceList.add(deviceBean);
            }
        }

        if (mectList.size() > 0){
            for (MeterCommitBean mectBean: mectList){
                String max = mectBean.getALARM_MAX();
                String min = mectBean.getALARM_MIN();
                String taskId = mectBean.getMTASK_ID();
                String machineroomId = mectBean.getRULE_ID();
                ExceptionDeviceBean deviceBean = new ExceptionDeviceBean();
                deviceBean.setRout("n");
                deviceBean.setDeviceName(mectBean.getDEVICE_NAME().replaceAll("\r|\n",""));
                deviceBean.setCheckRule(mectBean.getRULE_NAME());
                deviceBean.setUserName(userName);
                deviceBean.setAddressPath(mectBean.getBUILDING_NAME());
                deviceBean.setRuleId(mectBean.getRULE_NAME());
                deviceBean.setStatusName("无网络");
                deviceBean.setCheckValue(mectBean.getCURRENT_VALUE());
                // An empty minimum is shown as 0: min "" and max "50" give "0≤V≤50", while min
                // "10" gives "10≤V≤50". A null min takes the else branch.
                if ("".equals(min)) {
                    deviceBean.setRangeValue("0≤V≤" + max);
                } else {
                    deviceBean.setRangeValue(min + "≤V≤" + max);
                }
                deviceBean.setCheckTime(mectBean.getMRECORD_CREATE_TIME());
                deviceBean.setTaskId(taskId);
                deviceBean.setDeviceId(mectBean.getDEVICE_ID());
                deviceBean.setStandardId(mectBean.getRULE_ID());
                deviceBean.setRemarks(mectBean.getMRECORD_REMARKS());

                String mectImages = mectBean.getRECORD_PICTURES();
                List<String> imageList = new ArrayList<>();
                if (!TextUtils.isEmpty(mectImages)) {
                    // Same comma split and empty-piece filtering as for route records.
                    String[] mectArrays = mectImages.split(",");
                    for (String temp : mectArrays) {
                        if (!TextUtils.isEmpty(temp)) {
                            imageList.add(temp);
                        }
                    }
                }
                deviceBean.setImageList(imageList);
                exceptionDeviceList.add(deviceBean);
            }
        }

        // Hands the rebuilt list to the adapter; with no flagged records, the list shows empty.
        deviceListAdapter.setDevices(exceptionDeviceList);
    }
}
