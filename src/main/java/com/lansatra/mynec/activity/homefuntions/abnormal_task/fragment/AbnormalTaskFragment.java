/*
 * Shows the tasks whose end time has passed for the current station and user, using a LitePal
 * table of TaskCacheBean rows as a local cache. A pull-down or a successful return from a task
 * screen calls requestAbnormalTasks, which clears cached rows at or before the current time,
 * fetches the list over OkHttp, saves each item, stores a pending count and posts an EventBus
 * event. The failure callback and both normal exits of the response callback post message 0 to the
 * handler, which reloads the list from the table and ends the refresh animation. Opening the page
 * reads only the cache and makes no network call.
 */
package com.lansatra.mynec.activity.homefuntions.abnormal_task.fragment;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ListView;

import butterknife.Bind;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.abnormal_task.adapter.AbnormalTaskAdapter;
import com.lansatra.mynec.b.StringPair;
import com.lansatra.mynec.base.BaseFragment;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.javaBean.AbnormalCountBean;
import com.lansatra.mynec.javaBean.AbnormalTaskBean;
import com.lansatra.mynec.javaBean.TaskCacheBean;
import com.lansatra.mynec.utils.DateUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

/**
 * 异常任务
 */
public class AbnormalTaskFragment extends BaseFragment {

    /**
     * Filled in by the ButterKnife binder and set to null by its unbind, so code that may run
     * after the view is gone must check it for null.
     */
    @Bind(R.id.lv_pull_to_refresh)
    PullToRefreshListView lv_refresh;//列表控件

    /**
     * Created in initListView; loadCachedTasks calls it, so the list view must be initialised
     * before any reload.
     */
    private AbnormalTaskAdapter adapter;

    /**
     * 任务集合
     */
    private List<TaskCacheBean> taskList = new ArrayList<TaskCacheBean>();
    /**
     * Network callbacks run on an OkHttp background thread, so they post here instead of touching
     * the views; this Handler uses the looper of the thread that built the fragment.
     */
    private Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Message 0 is the only code posted, from both the failure and the response paths.
            switch (message.what){
                case 0:
                    loadCachedTasks();
                    // The response can arrive after the view is unbound, and lv_refresh is then
                    // null.
                    if (lv_refresh!=null){
                        Log.e("","handler ");
                        lv_refresh.onRefreshComplete();
                    }

                    break;
            }
            return false;
        }
    });

    private boolean loaded = false;

    private List<String> pendingNames = new ArrayList<>();

    @Override
    public int getLayoutId() {
        // This layout must hold the view with id lv_pull_to_refresh that the binder looks up.
        return R.layout.layout_pull_to_refresh_list_view;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        // Shows only cached rows at start; the server is asked only on pull-down or after a task
        // screen returns.
        initListView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the startActivityForResult call in the adapter's commit listener;
        // a cancelled result leaves the list as it is.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                requestAbnormalTasks();// 发送异常任务请求

            }
        }
    }

    /**
     * 处理异常任务数据（从服务器请求过来的数据存入数据库）
     */
    private void requestAbnormalTasks() {

        // Gives exactly one fraction digit, so 45.67 becomes "45.7" and 50 becomes "50.0".
        final DecimalFormat df = new DecimalFormat("0.0");//格式化小数，不足的补0
        // Captured once so the delete here and the query after saving use the same cutoff; the
        // stored times are compared as strings against this text.
        final String now = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date());
        // Runs before the request, so on a failed or rejected response these rows are already gone
        // when the list reloads. Rows with no end time are neither deleted nor listed, since an
        // SQL comparison with null is never true.
        DataSupport.deleteAll(TaskCacheBean.class, "RTASK_ETIME <= ?", now);//删除已过期的缓存任务

        // stationId and userNo go into the URL and key the count row; stationName is used only in
        // the posted event.
        final String stationId = PreferenceHelper.getString2(getActivity(), "stationId");
        final String stationName=PreferenceHelper.getString2(getActivity(),"stationName");
        final String userNo = PreferenceHelper.getString2(getActivity(), "userNo");

        // The session cookie saved in preferences is sent as the Cookie header.
        Request request = new Request.Builder()
                .url(ApiUrls.outTimeTaskByUserUrl + "?stationId=" + stationId + "&userId=" + userNo + "&mobile=android")
                .addHeader("Cookie", PreferenceHelper.getString2(getActivity(), "JSession"))
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                Log.i("info", "失败==");
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and parsed before the status is checked; a parse error leaves
                // mBean null and is handled like a failed response.
                String result = response.body().string();
                Log.e("====", "成功返回数据==" + result);

                com.google.gson.Gson gson = new com.google.gson.Gson();
                AbnormalTaskBean mBean = null;
                try {
                    mBean = gson.fromJson(result, AbnormalTaskBean.class);
                } catch (com.google.gson.JsonParseException e) {
                    Log.e("====", "解析失败", e);
                }
                // In this case nothing is saved and the stored count is not updated; only the
                // cached list is reloaded.
                if (!response.isSuccessful() || mBean == null) {
                    handler.sendEmptyMessage(0);
                    return;
                }
                final List<AbnormalTaskBean.DataBean> dataBeanList = mBean.getData();
                // On a null or empty list nothing is saved, but the count and the list are
                // still refreshed.
                if (dataBeanList != null && dataBeanList.size() != 0) {//判断从接口获取的数据是否存在且不为空
                    // Each item is saved as a new row, and the earlier delete is what removes the
                    // previous copies. An item with neither RTASK_NAME nor MTASK_NAME is still
                    // saved, carrying only its station name.
                    for (int i = 0; i < dataBeanList.size(); i++) {//dataBeanList.size()接口数据的长度
                        TaskCacheBean bean = new TaskCacheBean();
                        // When both names are present the RTASK fields win.
                        if (dataBeanList.get(i).getRTASK_NAME() != null) {//按 RTASK 字段解析
                            bean.setHASCHANGED(dataBeanList.get(i).getHASCHANGED());
                            bean.setRTASK_PROPETY(dataBeanList.get(i).getRTASK_PROPETY());
                            bean.setRTASK_ITEM(dataBeanList.get(i).getRTASK_ITEM());
                            if (!TextUtils.isEmpty(dataBeanList.get(i).getREASK_CREATE_ID())) {
                                // Only a non-empty id is parsed, and it must be a decimal integer.
                                bean.setREASK_CREATE_ID(Integer.parseInt(dataBeanList.get(i).getREASK_CREATE_ID()));
                            }
                            bean.setRTASK_ESTATE(dataBeanList.get(i).getRTASK_ESTATE());
                            bean.setRTASK_CHECK(dataBeanList.get(i).getRTASK_CHECK());
                            bean.setRTASK_ID(dataBeanList.get(i).getRTASK_ID());
                            if (dataBeanList.get(i).getRTASK_STIME() != null && !TextUtils.isEmpty(dataBeanList.get(i).getRTASK_STIME())) {
                                // Times arrive as epoch-millisecond strings and are stored as text
                                // made by DateUtils.formatChineseDate; empty or missing times
                                // leave the field unset.
                                bean.setRTASK_STIME(DateUtils.formatChineseDate(Long.parseLong(dataBeanList.get(i).getRTASK_STIME())));
                            }
                            bean.setRP_ID(dataBeanList.get(i).getRP_ID());
                            bean.setRTASK_NAME(dataBeanList.get(i).getRTASK_NAME());
                            bean.setRTASK_USER(dataBeanList.get(i).getRTASK_USER());
                            if (dataBeanList.get(i).getRTASK_ETIME() != null && !TextUtils.isEmpty(dataBeanList.get(i).getRTASK_ETIME())) {
                                bean.setRTASK_ETIME(DateUtils.formatChineseDate(Long.parseLong(dataBeanList.get(i).getRTASK_ETIME())));
                            }
                            if (dataBeanList.get(i).getRTASK_CREATE_TIME() != null && !TextUtils.isEmpty(dataBeanList.get(i).getRTASK_CREATE_TIME())) {
                                bean.setRTASK_CREATE_TIME(DateUtils.formatChineseDate(Long.parseLong(dataBeanList.get(i).getRTASK_CREATE_TIME())));
                            }
                            // This value decides the task's group later: null means pending and
                            // "待审批" means awaiting approval.
                            bean.setManager_id(dataBeanList.get(i).getRTASK_CHECK_S());
                            // RTASK items are stored with type 1 and MTASK items with type 2.
                            bean.setRTASK_TYPE(1);//任务类型设为1
                            // userId is set only when the current user is the receiver; otherwise
                            // it stays unset.
                            if (userNo.equals(dataBeanList.get(i).getRTASK_RECEIVER())) {
                                bean.setUserId(userNo);
                            }
                            if (dataBeanList.get(i).getF_RTASK_RECEIVER() != null) {
                                bean.setTASK_RECEIVER(dataBeanList.get(i).getF_RTASK_RECEIVER());
                            }
                            // RTASK completion text is stored exactly as received; a missing value
                            // becomes "0.0".
                            if (dataBeanList.get(i).getCOMPLETION() != null) {
                                bean.setCOMPLETION(dataBeanList.get(i).getCOMPLETION());
                            } else {
                                bean.setCOMPLETION("0.0");
                            }
                        } else if (dataBeanList.get(i).getMTASK_NAME() != null) {//按 MTASK 字段解析
                            bean.setHASCHANGED(dataBeanList.get(i).getHASCHANGED());
                            bean.setRTASK_PROPETY(dataBeanList.get(i).getMTASK_PROPETY());
                            bean.setRTASK_ITEM(dataBeanList.get(i).getMTASK_ITEM());
                            if (!TextUtils.isEmpty(dataBeanList.get(i).getMTASK_CREATE_ID())) {
                                bean.setREASK_CREATE_ID(Integer.parseInt(dataBeanList.get(i).getMTASK_CREATE_ID()));
                            }
                            bean.setRTASK_ESTATE(dataBeanList.get(i).getMTASK_ESTATE());
                            bean.setRTASK_CHECK(dataBeanList.get(i).getMTASK_CHECK());
                            bean.setRTASK_ID(dataBeanList.get(i).getMTASK_ID());
                            if (dataBeanList.get(i).getMTASK_STIME() != null && !TextUtils.isEmpty(dataBeanList.get(i).getMTASK_STIME())) {
                                bean.setRTASK_STIME(DateUtils.formatChineseDate(Long.parseLong(dataBeanList.get(i).getMTASK_STIME())));
                            }
                            bean.setRP_ID(dataBeanList.get(i).getMPLAN_ID());
                            bean.setRTASK_NAME(dataBeanList.get(i).getMTASK_NAME());
                            bean.setRTASK_USER(dataBeanList.get(i).getMTASK_USER());
                            if (dataBeanList.get(i).getMTASK_ETIME() != null && !TextUtils.isEmpty(dataBeanList.get(i).getMTASK_ETIME())) {
                                bean.setRTASK_ETIME(DateUtils.formatChineseDate(Long.parseLong(dataBeanList.get(i).getMTASK_ETIME())));
                            }
                            if (dataBeanList.get(i).getMTASK_CREATE_TIME() != null && !TextUtils.isEmpty(dataBeanList.get(i).getMTASK_CREATE_TIME())) {
                                bean.setRTASK_CREATE_TIME(DateUtils.formatChineseDate(Long.parseLong(dataBeanList.get(i).getMTASK_CREATE_TIME())));
                            }
                            bean.setManager_id(dataBeanList.get(i).getMTASK_CHECK_S());
                            bean.setRTASK_TYPE(2);//任务类型设为2
                            if (userNo.equals(dataBeanList.get(i).getMTASK_RECEIVER())) {
                                bean.setUserId(userNo);
                            }
                            if (dataBeanList.get(i).getF_MTASK_RECEIVER() != null) {
                                bean.setTASK_RECEIVER(dataBeanList.get(i).getF_MTASK_RECEIVER());
                            }
                            if (dataBeanList.get(i).getCOMPLETION() != null) {
                                // MTASK completion is a fraction turned into a percentage, for
                                // example "0.4567" gives 45.67 and is stored as "45.7"; the text
                                // must parse as a number.
                                bean.setCOMPLETION(df.format(Double.parseDouble(dataBeanList.get(i).getCOMPLETION()) * 100) + "");
                            } else {
                                bean.setCOMPLETION("0.0");
                            }
                        }
                        // Set for every item, whichever branch ran.
                        bean.setStationname(dataBeanList.get(i).getSTATIONAME());
                        bean.save();
                    }
                }
                    // Uses the same cutoff as the delete, and rows with a null Manager_id are
                    // counted as pending; for example three rows, two of them with no Manager_id,
                    // give a count of 2.
                    List<TaskCacheBean> list = DataSupport.where("RTASK_ETIME <= ?", now).find(TaskCacheBean.class);
                    List<TaskCacheBean> pendingList = new ArrayList<>();
                    if (list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            TaskCacheBean bean = list.get(i);
                            if (bean.getManager_id() == null) {
                                pendingList.add(bean);
                            }
                        }
                    }
                    // One count row per name "abnormalTask", station and user: it is created on
                    // the first run and afterwards updated by id.
                    AbnormalCountBean abnormalCountBean = DataSupport.where("name =? and stationId =? and userId =?"
                            , "abnormalTask", stationId, userNo).findFirst(AbnormalCountBean.class);
                    if (abnormalCountBean == null) {
                        AbnormalCountBean ac = new AbnormalCountBean();
                        ac.setName("abnormalTask");
                        ac.setStationId(stationId);
                        ac.setUserId(userNo);
                        ac.setCount(pendingList.size());
                        ac.save();
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("stationId", stationId);
                        values.put("userId", userNo);
                        values.put("count", pendingList.size());
                        AbnormalCountBean.update(AbnormalCountBean.class, values, abnormalCountBean.getId());
                    }
                    // Posted only after the count is stored, so subscribers that read it get the
                    // new value.
                    EventBus.getDefault().post(new StringPair(stationName,stationId));
                    handler.sendEmptyMessage(0);
                    Log.e("","onResponse:handler ");
            }
        });
    }

    /**
     * 初始化列表视图
     */
    private void initListView() {
        // The adapter starts with the current list, but loadCachedTasks replaces taskList with a
        // new list and passes it through setTasks on each load.
        adapter = new AbnormalTaskAdapter(getActivity(), taskList);
        adapter.setCommitListener(new AbnormalTaskAdapter.OnCommitListener() {
            @Override
            public void onCommit(Intent intent) {
                // Request code 1 is what onActivityResult checks before it refetches.
                startActivityForResult(intent, 1);
            }
        });

        // Must come before loadCachedTasks, which calls the adapter.
        lv_refresh.setAdapter(adapter);

        loadCachedTasks();

        // Only the pull-down gesture is enabled, and it triggers a fetch from the server.
        lv_refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestAbnormalTasks();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    /**
     * 从数据库加载异常任务集合
     */
    private void loadCachedTasks() {
        //得到过期任务
        taskList = DataSupport.where("RTASK_ETIME <= ?", new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date())).find(TaskCacheBean.class);
        // With no matching rows the adapter is given the empty list.
        if (taskList.size() > 0) {
            // The query returns rows whose end time is at or before now. A null Manager_id puts a
            // row in the pending group and "待审批" puts it in the awaiting-approval group; rows with
            // any other value are dropped from the display. taskList is then refilled with pending
            // rows first and awaiting-approval rows after.
            List<TaskCacheBean> pendingList = new ArrayList<>();
            List<TaskCacheBean> pendingReviewList = new ArrayList<>();

            for (int i = 0; i < taskList.size(); i++) {
                TaskCacheBean bean = taskList.get(i);
                if (bean.getManager_id() == null) {
                    //待处理任务集合
                    pendingList.add(bean);
                } else if ("待审批".equals(bean.getManager_id())) {
                    //待审批任务集合
                    pendingReviewList.add(bean);
                }
            }

            //清空原来集合中的数据
            taskList.clear();

            //对待处理任务按开始时间降序排序
            Collections.sort(pendingList, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareByStartTime((TaskCacheBean) o1, (TaskCacheBean) o2);
                }

                // Newest start time first, by reverse string order; a row with no start time sorts
                // after one that has it, so a null a with a non-null b returns 1, and two nulls
                // compare equal.
                public int compareByStartTime(TaskCacheBean a, TaskCacheBean b) {
                    if (a.getRTASK_STIME() != null && b.getRTASK_STIME() != null) {
                        return b.getRTASK_STIME().compareTo(a.getRTASK_STIME());
                    }
                    if (a.getRTASK_STIME() == null)
                        return b.getRTASK_STIME() == null ? 0 : 1;
                    return -1;
                }
            });

            //任务集合添加所有待处理任务
            taskList.addAll(pendingList);

            //对待审批任务集合按开始时间降序排序
            Collections.sort(pendingReviewList, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareByStartTime((TaskCacheBean) o1, (TaskCacheBean) o2);
                }

                // Same ordering as the pending group.
                public int compareByStartTime(TaskCacheBean a, TaskCacheBean b) {
                    if (a.getRTASK_STIME() != null && b.getRTASK_STIME() != null) {
                        return b.getRTASK_STIME().compareTo(a.getRTASK_STIME());
                    }
                    if (a.getRTASK_STIME() == null)
                        return b.getRTASK_STIME() == null ? 0 : 1;
                    return -1;
                }
            });

            //任务集合添加所有待审批任务
            taskList.addAll(pendingReviewList);

            //在适配器中重设数据集合
            adapter.setTasks(taskList);
            //通知适配器数据集合改变
            adapter.notifyDataSetChanged();

        } else {
            // With no matching rows the adapter still gets the new empty list, so rows from an
            // earlier load are cleared.
            adapter.setTasks(taskList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }


}
