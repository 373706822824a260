/*
 * Shows the current station's overdue tasks in a pull-to-refresh list backed by a local LitePal
 * table. A pull calls fetchTasksFromServer, which deletes cached rows already past their end time,
 * reads the user's role levels for the station and requests the station's overdue tasks with
 * OkHttp. It then saves the chosen ones as TaskCacheBean rows on the callback thread. Failure,
 * empty and filled replies each post message 0, and the handler callback rereads the cache through
 * loadCachedTasks and ends the pull indicator. loadCachedTasks groups rows by their check-status
 * field, sorts each group and gives the result to the adapter; an approval screen opened with
 * request code 1 triggers the same reload when it returns OK.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.fragments;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ListView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.daily_task.adapter.OvertimeTaskAdapter;
import com.lansatra.mynec.base.BaseFragment;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.javaBean.OverTimeBean;
import com.lansatra.mynec.javaBean.TaskCacheBean;
import com.lansatra.mynec.javaBean.UserMessageBean;
import com.lansatra.mynec.utils.DateUtils;
import com.lansatra.mynec.utils.LogUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * desc:   超时任务界面
 */
public class OvertimeTaskFragment extends BaseFragment {

    /**
     * The ButterKnife binder fills this from R.id.lv_pull_to_refresh and sets it back to null on
     * unbind, so code that can run after unbind must check it first.
     */
    @Bind(R.id.lv_pull_to_refresh)
    PullToRefreshListView lv_refresh;
    /**
     * Created once in setupList; each loadCachedTasks call replaces its items.
     */
    private OvertimeTaskAdapter adapter;
    /**
     * Each loadCachedTasks call reassigns this to the list the database query returns and then
     * refills it in group order; the adapter receives that same list object.
     */
    private List<TaskCacheBean> taskList = new ArrayList<>();
    /**
     * Bound to the looper of the thread that creates the fragment. Network callbacks reach the
     * list only through messages posted here and never touch views from the OkHttp thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Message 0 is the only signal fetchTasksFromServer sends: reread the cache,
                    // then stop the pull indicator.
                    loadCachedTasks();
                    // A late network reply can arrive after the view is unbound; in that case only
                    // the data reload runs.
                    if (lv_refresh != null) {
                        lv_refresh.onRefreshComplete();

                    }

                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well; this Handler is
            // not subclassed, so that adds nothing.
            return false;
        }
    });
    /**
     * Reset at the start of each fetch and set when any role at the station has a level below 7;
     * it decides which save branch the reply takes.
     */
    private boolean hasLowLevelUser = false;
    /**
     * Level strings of the roles at the current station. They are rebuilt on each fetch that finds
     * roles and read again on the OkHttp thread when the reply is filtered.
     */
    private List<String> levels = new ArrayList<>();

    @Override
    public int getLayoutId() {
        // This layout holds the lv_pull_to_refresh view that the binder looks up.
        return R.layout.layout_pull_to_refresh_list_view;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        // No server request is made here; the list starts from whatever the cache already holds.
        setupList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // setupList uses request code 1 when the adapter asks to open an approval screen, so an OK
        // result rereads the cache to show the change.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            loadCachedTasks();
        }
    }

    /**
     * 从服务器获取任务，缓存到数据库，然后从数据库获取任务列表给adapter
     */
    private void fetchTasksFromServer() {
        // Cleared before the role scan so that a result from an earlier fetch cannot carry over.
        hasLowLevelUser = false;
        // Clears the overdue rows that loadCachedTasks shows before the reply saves its own, so
        // repeated refreshes do not stack copies of the same task. The end time is compared as
        // text, which matches time order only when stored values share this zero-padded pattern.
        DataSupport.deleteAll(TaskCacheBean.class, "RTASK_ETIME <= ?", new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date()));
        // The role list is stored as JSON text; with the empty default Gson yields null and no
        // request is sent.
        String strPageRoleList = PreferenceHelper.getString2(getActivity(), "pageRoleList", "");
        String stationId = PreferenceHelper.getString2(getActivity(), "stationId");

        Gson gson = new Gson();
        List<UserMessageBean> rolelist = gson.fromJson(strPageRoleList, new TypeToken<List<UserMessageBean>>() {
        }.getType());
        // With no roles the method ends here: no request is sent and no message is posted.
        if (rolelist != null && rolelist.size() > 0) {
            levels.clear();
            for (int i = 0; i < rolelist.size(); i++) {
                // Only roles at the stored station contribute a level.
                if (rolelist.get(i).isAtStation(stationId)) {
                    levels.add(rolelist.get(i).getLEVEL());
                }
            }

            for (int i = 0; i < levels.size(); i++) {
                // Levels are numeric text. For example, levels ["8", "5"] stop at "5" and set
                // hasLowLevelUser. A non-numeric level throws NumberFormatException here.
                if (Integer.parseInt(levels.get(i)) < 7) {
                    hasLowLevelUser = true;
                    break;
                }
            }

            // Used later to mark rows where this user is the receiver and, in the filtered branch,
            // to match receivers and carry users.
            String userNo = PreferenceHelper.getString2(getActivity(), "userNo");

            OkHttpClient okHttpClient = new OkHttpClient();

            // The station id is appended to the overdue-task URL as it is, and the stored JSession
            // value is sent as the Cookie header.
            Request request = new Request.Builder().url(ApiUrls.outTimeTaskUrl + "?stationId=" + stationId + "&mobile=android").addHeader("Cookie", PreferenceHelper.getString2(getActivity(), "JSession")).build();
            // enqueue runs the callback on an OkHttp worker thread. The callback saves to the
            // database there and leaves all view work to the handler.
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i("info", "失败==");
                    // A network failure still completes the refresh, which then shows whatever the
                    // cache holds after the earlier delete.
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {


                    // Reads the whole reply into one string before parsing it.
                    String string = response.body().string();

                    Log.i("info", "成功返回数据==" + string);
                    // Gson returns null for an empty body, and the check below turns that into a
                    // plain refresh completion.
                    OverTimeBean overTimeBean = new Gson().fromJson(string, OverTimeBean.class);

                    // A body without a result object only completes the refresh.
                    if (overTimeBean == null || overTimeBean.getResult() == null) {
                        handler.sendEmptyMessage(0);
                        return;
                    }
                    List<OverTimeBean.ResultBean.Arr0Bean> beanList = overTimeBean.getResult().getArr0();

                    // Saving finishes before message 0 is posted, so the reload on the handler
                    // thread sees every row inserted from this reply.
                    if (beanList != null && beanList.size() != 0) {

                        // Users with any level below 7 keep every returned task. Other users keep
                        // only the tasks matched by level, receiver or carry user in the branch
                        // below.
                        if (hasLowLevelUser) {

                            List<OverTimeBean.ResultBean.Arr0Bean> beanListUser = new ArrayList<>();
                            for (int i = 0; i < beanList.size(); i++) {
                                TaskCacheBean taskCacheBean = new TaskCacheBean();
                                // Each reply item carries either R-prefixed or M-prefixed fields.
                                // Both kinds are copied into the same R-named cache columns, and
                                // RTASK_TYPE records which kind it was.
                                if (beanList.get(i).getRTASK_NAME() != null) {
                                    taskCacheBean.setHASCHANGED(beanList.get(i).getHASCHANGED());
                                    taskCacheBean.setRTASK_PROPETY(beanList.get(i).getRTASK_PROPETY());
                                    taskCacheBean.setRTASK_ITEM(beanList.get(i).getRTASK_ITEM());
                                    // The create id must be numeric text; empty text leaves the
                                    // column unset instead of being parsed.
                                    if (!TextUtils.isEmpty(beanList.get(i).getREASK_CREATE_ID())) {
                                        taskCacheBean.setREASK_CREATE_ID(Integer.parseInt(beanList.get(i).getREASK_CREATE_ID()));
                                    }
                                    taskCacheBean.setRTASK_ESTATE(beanList.get(i).getRTASK_ESTATE());
                                    taskCacheBean.setRTASK_CHECK(beanList.get(i).getRTASK_CHECK());
                                    taskCacheBean.setRTASK_ID(beanList.get(i).getRTASK_ID());
                                    // Time fields arrive as objects holding numeric text. A
                                    // missing object or empty text leaves the column null;
                                    // otherwise the text is parsed as a long and formatted by
                                    // DateUtils.
                                    if (beanList.get(i).getRTASK_STIME() != null && !TextUtils.isEmpty(beanList.get(i).getRTASK_STIME().getTime())) {
                                        taskCacheBean.setRTASK_STIME(DateUtils.formatChineseDate(Long.parseLong(beanList.get(i).getRTASK_STIME().getTime())));
                                    }

                                    taskCacheBean.setRP_ID(beanList.get(i).getRP_ID());
                                    taskCacheBean.setRTASK_NAME(beanList.get(i).getRTASK_NAME());
                                    taskCacheBean.setRTASK_USER(beanList.get(i).getRTASK_USER());

                                    // The delete and the loadCachedTasks query compare this
                                    // formatted end time with the current time. A row without it
                                    // is null in that column, so an SQL comparison matches
                                    // neither.
                                    if (beanList.get(i).getRTASK_ETIME() != null && !TextUtils.isEmpty(beanList.get(i).getRTASK_ETIME().getTime())) {
                                        taskCacheBean.setRTASK_ETIME(DateUtils.formatChineseDate(Long.parseLong(beanList.get(i).getRTASK_ETIME().getTime())));
                                    }
                                    if (beanList.get(i).getRTASK_CREATE_TIME() != null && !TextUtils.isEmpty(beanList.get(i).getRTASK_CREATE_TIME().getTime())) {
                                        taskCacheBean.setRTASK_CREATE_TIME(DateUtils.formatChineseDate(Long.parseLong(beanList.get(i).getRTASK_CREATE_TIME().getTime())));
                                    }

                                    // The check-status text is stored as Manager_id, the field
                                    // loadCachedTasks uses to group rows and to drop them.
                                    taskCacheBean.setManager_id(beanList.get(i).getRTASK_CHECK_S());
                                    // 1 marks a row copied from R-prefixed fields.
                                    taskCacheBean.setRTASK_TYPE(1);
                                    // userId is set only when the current user is the receiver;
                                    // otherwise it keeps its default.
                                    if (userNo.equals(beanList.get(i).getRTASK_RECEIVER())) {
                                        taskCacheBean.setUserId(userNo);
                                    }
                                } else if (beanList.get(i).getMTASK_NAME() != null) {
                                    taskCacheBean.setHASCHANGED(beanList.get(i).getHASCHANGED());
                                    taskCacheBean.setRTASK_PROPETY(beanList.get(i).getMTASK_PROPETY());
                                    taskCacheBean.setRTASK_ITEM(beanList.get(i).getMTASK_ITEM());
                                    if (!TextUtils.isEmpty(beanList.get(i).getMTASK_CREATE_ID())) {
                                        taskCacheBean.setREASK_CREATE_ID(Integer.parseInt(beanList.get(i).getMTASK_CREATE_ID()));
                                    }
                                    taskCacheBean.setRTASK_ESTATE(beanList.get(i).getMTASK_ESTATE());
                                    taskCacheBean.setRTASK_CHECK(beanList.get(i).getMTASK_CHECK());
                                    taskCacheBean.setRTASK_ID(beanList.get(i).getMTASK_ID());
                                    if (beanList.get(i).getMTASK_STIME() != null && !TextUtils.isEmpty(beanList.get(i).getMTASK_STIME().getTime())) {
                                        taskCacheBean.setRTASK_STIME(DateUtils.formatChineseDate(Long.parseLong(beanList.get(i).getMTASK_STIME().getTime())));
                                    }

                                    taskCacheBean.setRP_ID(beanList.get(i).getMPLAN_ID());
                                    taskCacheBean.setRTASK_NAME(beanList.get(i).getMTASK_NAME());
                                    taskCacheBean.setRTASK_USER(beanList.get(i).getMTASK_USER());

                                    if (beanList.get(i).getMTASK_ETIME() != null && !TextUtils.isEmpty(beanList.get(i).getMTASK_ETIME().getTime())) {
                                        taskCacheBean.setRTASK_ETIME(DateUtils.formatChineseDate(Long.parseLong(beanList.get(i).getMTASK_ETIME().getTime())));
                                    }
                                    if (beanList.get(i).getMTASK_CREATE_TIME() != null && !TextUtils.isEmpty(beanList.get(i).getMTASK_CREATE_TIME().getTime())) {
                                        taskCacheBean.setRTASK_CREATE_TIME(DateUtils.formatChineseDate(Long.parseLong(beanList.get(i).getMTASK_CREATE_TIME().getTime())));
                                    }

                                    taskCacheBean.setManager_id(beanList.get(i).getMTASK_CHECK_S());
                                    // 2 marks a row copied from M-prefixed fields.
                                    taskCacheBean.setRTASK_TYPE(2);
                                    if (userNo.equals(beanList.get(i).getMTASK_RECEIVER())) {
                                        taskCacheBean.setUserId(userNo);
                                    }
                                }
                                taskCacheBean.setStationname(beanList.get(i).getSTATIONAME());
                                // Saving an unsaved LitePal object inserts a new row each time,
                                // which is why the overdue rows were deleted before the request.
                                taskCacheBean.save();
                            }

                        } else {
                            // Collects, in reply order, the reply items this user may see.
                            List<OverTimeBean.ResultBean.Arr0Bean> beanListUser = new ArrayList<>();
                            for (int i = 0; i < beanList.size(); i++) {
                                // levels.toString() renders the list as text such as "[8, 9]", and
                                // the match is a substring test, so a task level of "9" matches.
                                // An empty level is replaced with text that cannot occur in that
                                // string. This branch runs only when every level parsed as an
                                // integer, so such tasks fall through to the next checks.
                                if (levels.toString().contains(TextUtils.isEmpty(beanList.get(i).getLevel()) ? "测试" : beanList.get(i).getLevel())) {
                                    beanListUser.add(beanList.get(i));
                                } else if (userNo.equals(beanList.get(i).getMTASK_RECEIVER()) || userNo.equals(beanList.get(i).getRTASK_RECEIVER())) {
                                    beanListUser.add(beanList.get(i));
                                } else if ((!TextUtils.isEmpty(beanList.get(i).getRTASK_CARRY_USER()) && beanList.get(i).getRTASK_CARRY_USER().contains(userNo)) ||
                                        !TextUtils.isEmpty(beanList.get(i).getMTASK_CARRY_USER()) && beanList.get(i).getMTASK_CARRY_USER().contains(userNo)) {
                                    // Carry-user fields are matched by substring, so a field whose
                                    // text contains userNo keeps the task.
                                    beanListUser.add(beanList.get(i));
                                }
                            }
                            // The copy below matches the unfiltered branch field for field,
                            // applied only to the kept items.
                            for (int i = 0; i < beanListUser.size(); i++) {
                                TaskCacheBean taskCacheBean = new TaskCacheBean();
                                if (beanListUser.get(i).getRTASK_NAME() != null) {
                                    taskCacheBean.setHASCHANGED(beanListUser.get(i).getHASCHANGED());
                                    taskCacheBean.setRTASK_PROPETY(beanListUser.get(i).getRTASK_PROPETY());
                                    taskCacheBean.setRTASK_ITEM(beanListUser.get(i).getRTASK_ITEM());
                                    if (!TextUtils.isEmpty(beanListUser.get(i).getREASK_CREATE_ID())) {
                                        taskCacheBean.setREASK_CREATE_ID(Integer.parseInt(beanListUser.get(i).getREASK_CREATE_ID()));
                                    }
                                    taskCacheBean.setRTASK_ESTATE(beanListUser.get(i).getRTASK_ESTATE());
                                    taskCacheBean.setRTASK_CHECK(beanListUser.get(i).getRTASK_CHECK());
                                    taskCacheBean.setRTASK_ID(beanListUser.get(i).getRTASK_ID());
                                    if (beanListUser.get(i).getRTASK_STIME() != null && !TextUtils.isEmpty(beanListUser.get(i).getRTASK_STIME().getTime())) {
                                        taskCacheBean.setRTASK_STIME(DateUtils.formatChineseDate(Long.parseLong(beanListUser.get(i).getRTASK_STIME().getTime())));
                                    }

                                    taskCacheBean.setRP_ID(beanListUser.get(i).getRP_ID());
                                    taskCacheBean.setRTASK_NAME(beanListUser.get(i).getRTASK_NAME());
                                    taskCacheBean.setRTASK_USER(beanListUser.get(i).getRTASK_USER());

                                    if (beanListUser.get(i).getRTASK_ETIME() != null && !TextUtils.isEmpty(beanListUser.get(i).getRTASK_ETIME().getTime())) {
                                        taskCacheBean.setRTASK_ETIME(DateUtils.formatChineseDate(Long.parseLong(beanListUser.get(i).getRTASK_ETIME().getTime())));
                                    }
                                    if (beanListUser.get(i).getRTASK_CREATE_TIME() != null && !TextUtils.isEmpty(beanListUser.get(i).getRTASK_CREATE_TIME().getTime())) {
                                        taskCacheBean.setRTASK_CREATE_TIME(DateUtils.formatChineseDate(Long.parseLong(beanListUser.get(i).getRTASK_CREATE_TIME().getTime())));
                                    }

                                    taskCacheBean.setManager_id(beanListUser.get(i).getRTASK_CHECK_S());
                                    taskCacheBean.setRTASK_TYPE(1);
                                    if (userNo.equals(beanListUser.get(i).getRTASK_RECEIVER())) {
                                        taskCacheBean.setUserId(userNo);
                                    }
                                } else if (beanListUser.get(i).getMTASK_NAME() != null) {
                                    taskCacheBean.setHASCHANGED(beanListUser.get(i).getHASCHANGED());
                                    taskCacheBean.setRTASK_PROPETY(beanListUser.get(i).getMTASK_PROPETY());
                                    taskCacheBean.setRTASK_ITEM(beanListUser.get(i).getMTASK_ITEM());
                                    if (!TextUtils.isEmpty(beanListUser.get(i).getMTASK_CREATE_ID())) {
                                        taskCacheBean.setREASK_CREATE_ID(Integer.parseInt(beanListUser.get(i).getMTASK_CREATE_ID()));
                                    }
                                    taskCacheBean.setRTASK_ESTATE(beanListUser.get(i).getMTASK_ESTATE());
                                    taskCacheBean.setRTASK_CHECK(beanListUser.get(i).getMTASK_CHECK());
                                    taskCacheBean.setRTASK_ID(beanListUser.get(i).getMTASK_ID());
                                    if (beanListUser.get(i).getMTASK_STIME() != null && !TextUtils.isEmpty(beanListUser.get(i).getMTASK_STIME().getTime())) {
                                        taskCacheBean.setRTASK_STIME(DateUtils.formatChineseDate(Long.parseLong(beanListUser.get(i).getMTASK_STIME().getTime())));
                                    }

                                    taskCacheBean.setRP_ID(beanListUser.get(i).getMPLAN_ID());
                                    taskCacheBean.setRTASK_NAME(beanListUser.get(i).getMTASK_NAME());
                                    taskCacheBean.setRTASK_USER(beanListUser.get(i).getMTASK_USER());

                                    if (beanListUser.get(i).getMTASK_ETIME() != null && !TextUtils.isEmpty(beanListUser.get(i).getMTASK_ETIME().getTime())) {
                                        taskCacheBean.setRTASK_ETIME(DateUtils.formatChineseDate(Long.parseLong(beanListUser.get(i).getMTASK_ETIME().getTime())));
                                    }
                                    if (beanListUser.get(i).getMTASK_CREATE_TIME() != null && !TextUtils.isEmpty(beanListUser.get(i).getMTASK_CREATE_TIME().getTime())) {
                                        taskCacheBean.setRTASK_CREATE_TIME(DateUtils.formatChineseDate(Long.parseLong(beanListUser.get(i).getMTASK_CREATE_TIME().getTime())));
                                    }

                                    taskCacheBean.setManager_id(beanListUser.get(i).getMTASK_CHECK_S());
                                    taskCacheBean.setRTASK_TYPE(2);
                                    if (userNo.equals(beanListUser.get(i).getMTASK_RECEIVER())) {
                                        taskCacheBean.setUserId(userNo);
                                    }
                                }
                                taskCacheBean.setStationname(beanListUser.get(i).getSTATIONAME());
                                taskCacheBean.save();
                            }

                        }

                        // An empty reply posts the same message from the else branch below.
                        handler.sendEmptyMessage(0);

                    } else {
                        LogUtils.log(getClass(), "beanList.size = 0");
                        handler.sendEmptyMessage(0);
                    }
                }
            });
            // The method ends once the request is queued; the callback handles the reply later.
            return;
        }


    }

    /**
     * 负责初始化页面，列表listview加载，以及界面数据
     */
    private void setupList() {
        // The adapter starts on the current empty taskList, and the loadCachedTasks call below
        // fills it.
        adapter = new OvertimeTaskAdapter(OvertimeTaskFragment.this.getActivity(), taskList);
        // The adapter hands back an Intent for approval. It is launched with request code 1 so
        // that onActivityResult can reload when it returns.
        adapter.setApprovalListener(new OvertimeTaskAdapter.ApprovalListener() {
            @Override
            public void onApprovalRequested(Intent intent) {
                startActivityForResult(intent, 1);
            }
        });
        // lv_refresh must already be bound when initPage runs, because it is used here without a
        // null check.
        lv_refresh.setAdapter(adapter);
        loadCachedTasks();
        // Enables refresh by pulling from the top of the list.
        lv_refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // OnRefreshListener2 reports the two pull directions separately, and both start the same
        // server fetch.
        lv_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                fetchTasksFromServer();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                fetchTasksFromServer();
            }
        });
    }

    /**
     * 加载缓存数据
     */
    private void loadCachedTasks() {


        // Reads rows whose end time has passed, which is the overdue set. If nothing matches, the
        // adapter is given the empty list.
        taskList = DataSupport.where("RTASK_ETIME <= ?", new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date())).find(TaskCacheBean.class);
        // Rows are grouped and sorted only when the query returned any; both branches pass the
        // result to the adapter.
        if (taskList.size() > 0) {
            List<TaskCacheBean> taskCacheBeanList1 = new ArrayList<>();
            List<TaskCacheBean> taskCacheBeanList2 = new ArrayList<>();
            List<TaskCacheBean> taskCacheBeanList3 = new ArrayList<>();

            // Groups rows by Manager_id: null first, then 待审批, then 未通过. A row with any other
            // value falls into no group and drops out of the displayed list.
            for (int i = 0; i < taskList.size(); i++) {
                TaskCacheBean taskCacheBean = taskList.get(i);
                if (taskCacheBean.getManager_id() == null) {
                    taskCacheBeanList1.add(taskCacheBean);
                } else if ("待审批".equals(taskCacheBean.getManager_id())) {
                    taskCacheBeanList2.add(taskCacheBean);
                } else if ("未通过".equals(taskCacheBean.getManager_id())) {
                    taskCacheBeanList3.add(taskCacheBean);
                }
            }
            // The query result is cleared and refilled in group order, so it stays the same list
            // object.
            taskList.clear();

            Collections.sort(taskCacheBeanList1, new Comparator<TaskCacheBean>() {
                @Override
                public int compare(TaskCacheBean taskCacheBean, TaskCacheBean taskCacheBean2) {
                    return compareByStartTime(taskCacheBean, taskCacheBean2);
                }

                // Orders rows by start-time string, newest first. Rows without a start time go last.
                private int compareByStartTime(TaskCacheBean o1, TaskCacheBean o2) {
                    // Start times are compared as text in reverse order, so when row B's start
                    // time sorts after row A's, B comes first.
                    if (o1.getRTASK_STIME() != null && o2.getRTASK_STIME() != null)
                        return o2.getRTASK_STIME().compareTo(o1.getRTASK_STIME());

                    // If only o1 lacks a start time it returns 1 and goes after o2. If only o2
                    // lacks one, the -1 below has the same effect from the other side.
                    if (o1.getRTASK_STIME() == null)
                        return o2.getRTASK_STIME() == null ? 0 : 1;
                    return -1;
                }
            });
            // Rows with no check status fill the top of the list.
            taskList.addAll(taskCacheBeanList1);

            // The same ordering rule applies to the 待审批 group, which follows the first group.
            Collections.sort(taskCacheBeanList2, new Comparator<TaskCacheBean>() {
                @Override
                public int compare(TaskCacheBean taskCacheBean, TaskCacheBean taskCacheBean2) {
                    return compareByStartTime(taskCacheBean, taskCacheBean2);
                }

                private int compareByStartTime(TaskCacheBean o1, TaskCacheBean o2) {
                    if (o1.getRTASK_STIME() != null && o2.getRTASK_STIME() != null)
                        return o2.getRTASK_STIME().compareTo(o1.getRTASK_STIME());

                    if (o1.getRTASK_STIME() == null)
                        return o2.getRTASK_STIME() == null ? 0 : 1;
                    return -1;
                }
            });
            taskList.addAll(taskCacheBeanList2);

            // The same ordering again for the 未通过 group, which goes last.
            Collections.sort(taskCacheBeanList3, new Comparator<TaskCacheBean>() {
                @Override
                public int compare(TaskCacheBean taskCacheBean, TaskCacheBean taskCacheBean2) {
                    return compareByStartTime(taskCacheBean, taskCacheBean2);
                }

                private int compareByStartTime(TaskCacheBean o1, TaskCacheBean o2) {
                    if (o1.getRTASK_STIME() != null && o2.getRTASK_STIME() != null)
                        return o2.getRTASK_STIME().compareTo(o1.getRTASK_STIME());

                    if (o1.getRTASK_STIME() == null)
                        return o2.getRTASK_STIME() == null ? 0 : 1;
                    return -1;
                }
            });
            taskList.addAll(taskCacheBeanList3);


            // setItems followed by notifyDataSetChanged redraws the list in the grouped order.
            adapter.setItems(taskList);
            adapter.notifyDataSetChanged();
        } else {
            // An empty query result still reaches the adapter, which clears rows left from an
            // earlier load.
            adapter.setItems(taskList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        // Resuming does not reload; the list refreshes only on a pull or on an OK approval result.
        super.onResume();
    }
}
