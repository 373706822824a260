/*
 * Shows the maintenance tasks for the user's station whose time span overlaps today in a
 * pull-to-refresh list, and opens AddressMaintenanceActivity when a row is tapped. loadTasks reads
 * the station id and user number from preferences and queries the local LitePal table. It splits
 * the results into six status groups, sorts each group by start time and joins them in a fixed
 * order before it builds the adapter. The list reloads when the fragment becomes visible, on
 * resume while visible, and on a pull-down. A pull-down posts message 0 to refreshHandler, so the
 * reload and the end of the refresh indicator run together in one handler message. The adapter
 * also receives a privilege flag worked out from the stored role list.
 */
package com.lansatra.mynec.activity.homefuntions.maintenance.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.maintenance.adapter.MaintenanceTaskAdapter;
import com.lansatra.mynec.activity.homefuntions.maintenance.activity.AddressMaintenanceActivity;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceTaskBean;
import com.lansatra.mynec.base.BaseFragment;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.javaBean.UserMessageBean;
import com.lansatra.mynec.utils.LogUtils;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

public class AllMaintenanceFragment extends BaseFragment {
    /**
     * Set by the view binder and set back to null on unbind, which is why the visibility hooks
     * check it for null before they load.
     */
    @Bind(R.id.lv_pull_to_refresh)
    PullToRefreshListView lv_refresh;
    /**
     * Tied to the looper of the thread that constructs the fragment. Message 0 comes only from the
     * pull-down listener: it rebuilds the list and then ends the refresh indicator. Any other code
     * is ignored.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    loadTasks();
                    // Ends the refresh indicator only while the list view is still bound.
                    if (lv_refresh != null) {
                        lv_refresh.onRefreshComplete();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can change before the view is bound, so loading waits for lv_refresh. onResume
        // covers a fragment that is already visible when it comes back.
        if (isVisibleToUser && lv_refresh != null) {
            loadTasks();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_pull_to_refresh_list_view;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the page the user is looking at rebuilds its list on resume.
        if (getUserVisibleHint() && lv_refresh != null) {
            loadTasks();
        }
    }


    /**
     * 按照用户所属操作站，以及用户ID筛选任务信息集合
     */
    private void loadTasks() {
        // Pattern of the stored start and end times. The loop below parses end times with it, and
        // the click listener formats the current time with it, so both sides work to the minute.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        dateFormat.format(new Date());
        final String stationId = PreferenceHelper.getString2(getActivity(), "stationId");
        final String userNo = PreferenceHelper.getString2(getActivity(), "userNo");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String currentDay = simpleDateFormat.format(new Date());
        String startTimeToday = currentDay + " 00:00";
        // Compared as text, this upper bound sorts after any "HH:mm" time on the same day, so a
        // task starting at 23:59 today still passes the start-time condition.
        String endTimeToday = currentDay + " 24:00:00";
        // Picks tasks at this station whose span overlaps today. For example, a task running from
        // 22:00 the previous day to 02:00 today starts before the end bound and ends after the
        // start bound, so it is included.
        List<MaintenanceTaskBean> taskBeanList = DataSupport.where("MTASK_STIME <= ? and MTASK_ETIME >= ? and MTASK_ITEM = ?",
                endTimeToday, startTimeToday, stationId).find(MaintenanceTaskBean.class);
        LogUtils.log(getClass(), "当前任务集合的长度=" + taskBeanList.size());
        // When no task matches, an empty adapter replaces the old one and the click listener is
        // cleared.
        if (taskBeanList.size() > 0) {
            List<MaintenanceTaskBean> taskBeansExecuting = new ArrayList<>();
            List<MaintenanceTaskBean> taskBeansPublished = new ArrayList<>();
            List<MaintenanceTaskBean> taskBeansUnPublished = new ArrayList<>();
            List<MaintenanceTaskBean> taskBeansSpecial = new ArrayList<>();
            List<MaintenanceTaskBean> taskBeansOutTime = new ArrayList<>();
            List<MaintenanceTaskBean> taskBeansComplete = new ArrayList<>();
            try {
                for (int i = 0; i < taskBeanList.size(); i++) {
                    String estate = taskBeanList.get(i).getMTASK_ESTATE();
                    // The overdue check runs first and ignores the assignee. Any task that is not
                    // completed and whose end time is already past lands here, even if it is
                    // executing or published.
                    if (!"已完成".equals(estate) && dateFormat.parse(taskBeanList.get(i).getMTASK_ETIME()).before(new Date())) {
                        taskBeansOutTime.add(taskBeanList.get(i));
                    } else if ("执行中".equals(estate) && isTaskAssignedToUser(userNo, taskBeanList.get(i), i)) {
                        taskBeansExecuting.add(taskBeanList.get(i));
                    } else if ("已发布".equals(estate) && isTaskAssignedToUser(userNo, taskBeanList.get(i), i)) {
                        taskBeansPublished.add(taskBeanList.get(i));
                    } else if ("未发布".equals(estate)) {
                        taskBeansUnPublished.add(taskBeanList.get(i));
                    } else if ("已完成".equals(estate)) {
                        taskBeansComplete.add(taskBeanList.get(i));
                    } else {
                        taskBeansSpecial.add(taskBeanList.get(i));
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The query result is emptied and refilled group by group. The display order becomes
            // executing, published, unpublished, other, overdue, completed.
            taskBeanList.clear();
            // Start times are compared as strings, which orders "yyyy-MM-dd HH:mm" values
            // chronologically. A null start time sorts after any non-null one, and two nulls count
            // as equal. The other five groups use the same comparator.
            Collections.sort(taskBeansExecuting, new Comparator() {

                @Override
                public int compare(Object o1, Object o2) {
                    return compareByStartTime((MaintenanceTaskBean) o1, (MaintenanceTaskBean) o2);
                }

                public int compareByStartTime(MaintenanceTaskBean o1, MaintenanceTaskBean o2) {
                    if (o1.getMTASK_STIME() != null && o2.getMTASK_STIME() != null) {
                        return o1.getMTASK_STIME().compareTo(o2.getMTASK_STIME());
                    } else {
                        // For example, o1 null and o2 "… 08:00" returns 1, which moves o1 later.
                        // o1 "… 08:00" and o2 null returns -1.
                        return o1.getMTASK_STIME() == null ? (o2.getMTASK_STIME() == null ? 0 : 1) : -1;
                    }
                }
            });
            taskBeanList.addAll(taskBeansExecuting);
            Collections.sort(taskBeansPublished, new Comparator() {

                @Override
                public int compare(Object o1, Object o2) {
                    return compareByStartTime((MaintenanceTaskBean) o1, (MaintenanceTaskBean) o2);
                }

                public int compareByStartTime(MaintenanceTaskBean o1, MaintenanceTaskBean o2) {
                    if (o1.getMTASK_STIME() != null && o2.getMTASK_STIME() != null) {
                        return o1.getMTASK_STIME().compareTo(o2.getMTASK_STIME());
                    } else {
                        return o1.getMTASK_STIME() == null ? (o2.getMTASK_STIME() == null ? 0 : 1) : -1;
                    }
                }
            });
            taskBeanList.addAll(taskBeansPublished);
            Collections.sort(taskBeansUnPublished, new Comparator() {

                @Override
                public int compare(Object o1, Object o2) {
                    return compareByStartTime((MaintenanceTaskBean) o1, (MaintenanceTaskBean) o2);
                }

                public int compareByStartTime(MaintenanceTaskBean o1, MaintenanceTaskBean o2) {
                    if (o1.getMTASK_STIME() != null && o2.getMTASK_STIME() != null) {
                        return o1.getMTASK_STIME().compareTo(o2.getMTASK_STIME());
                    } else {
                        return o1.getMTASK_STIME() == null ? (o2.getMTASK_STIME() == null ? 0 : 1) : -1;
                    }
                }
            });
            taskBeanList.addAll(taskBeansUnPublished);
            Collections.sort(taskBeansSpecial, new Comparator() {

                @Override
                public int compare(Object o1, Object o2) {
                    return compareByStartTime((MaintenanceTaskBean) o1, (MaintenanceTaskBean) o2);
                }

                public int compareByStartTime(MaintenanceTaskBean o1, MaintenanceTaskBean o2) {
                    if (o1.getMTASK_STIME() != null && o2.getMTASK_STIME() != null) {
                        return o1.getMTASK_STIME().compareTo(o2.getMTASK_STIME());
                    } else {
                        return o1.getMTASK_STIME() == null ? (o2.getMTASK_STIME() == null ? 0 : 1) : -1;
                    }
                }
            });
            taskBeanList.addAll(taskBeansSpecial);
            Collections.sort(taskBeansOutTime, new Comparator() {

                @Override
                public int compare(Object o1, Object o2) {
                    return compareByStartTime((MaintenanceTaskBean) o1, (MaintenanceTaskBean) o2);
                }

                public int compareByStartTime(MaintenanceTaskBean o1, MaintenanceTaskBean o2) {
                    if (o1.getMTASK_STIME() != null && o2.getMTASK_STIME() != null) {
                        return o1.getMTASK_STIME().compareTo(o2.getMTASK_STIME());
                    } else {
                        return o1.getMTASK_STIME() == null ? (o2.getMTASK_STIME() == null ? 0 : 1) : -1;
                    }
                }
            });
            taskBeanList.addAll(taskBeansOutTime);
            Collections.sort(taskBeansComplete, new Comparator() {

                @Override
                public int compare(Object o1, Object o2) {
                    return compareByStartTime((MaintenanceTaskBean) o1, (MaintenanceTaskBean) o2);
                }

                public int compareByStartTime(MaintenanceTaskBean o1, MaintenanceTaskBean o2) {
                    if (o1.getMTASK_STIME() != null && o2.getMTASK_STIME() != null) {
                        return o1.getMTASK_STIME().compareTo(o2.getMTASK_STIME());
                    } else {
                        return o1.getMTASK_STIME() == null ? (o2.getMTASK_STIME() == null ? 0 : 1) : -1;
                    }
                }
            });
            taskBeanList.addAll(taskBeansComplete);
            // 获取权限
            String isAlkaPrivilege = "1";
            // Stored as a JSON array of UserMessageBean roles. When nothing is stored, the empty
            // default makes Gson return null, and the flag keeps its value "1".
            String pageRoleJson = PreferenceHelper.getString2(getActivity(), "pageRoleList", "");
            Type listType = new TypeToken<List<UserMessageBean>>() {
            }.getType();
            Gson gson = new Gson();
            List<UserMessageBean> newList = gson.fromJson(pageRoleJson, listType);
            if (newList != null && newList.size() > 0) {
                List<String> temp = new ArrayList<>();
                for (int i = 0; i < newList.size(); i++) {
                    // Each role whose station list contains this station id adds its level.
                    if (newList.get(i).isAtStation(stationId)) {
                        temp.add(newList.get(i).getLEVEL());
                    }
                }
                // When no role matches the station, temp is empty and flag stays true, so the
                // privilege stays "1". With levels "7" and "3", the "3" clears the flag.
                boolean flag = true;
                for (int j = 0; j < temp.size(); j++) {
                    // Levels are kept as strings, so a non-numeric level makes parseInt throw
                    // NumberFormatException.
                    if (Integer.parseInt(temp.get(j)) < 7) {
                        flag = false;
                        break;
                    }
                }
                // 任一级别低于 7 时为 "0"
                if (!flag) {
                    isAlkaPrivilege = "0";
                }
            }
            // Every load installs a new adapter, click listener, refresh mode and refresh
            // listener, replacing those from the previous call.
            final MaintenanceTaskAdapter adapter = new MaintenanceTaskAdapter(getActivity(), taskBeanList, isAlkaPrivilege, userNo);
            lv_refresh.setAdapter(adapter);
            lv_refresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Read on each tap, with the default name used when none is stored.
                    final String stationName = PreferenceHelper.getString2(getContext(), "stationName", "运营工作站");
                    // The pull-to-refresh list counts a header row at position 0, so the adapter
                    // index is one less than the clicked position.
                    MaintenanceTaskBean selectedTaskBean = (MaintenanceTaskBean) adapter.getItem(position - 1);
                    String startTime = selectedTaskBean.getMTASK_STIME();
                    String endTime = selectedTaskBean.getMTASK_ETIME();
                    String rpId = selectedTaskBean.getMP_ID();
                    String estate = selectedTaskBean.getMTASK_ESTATE();
                    String currentTime = dateFormat.format(new Date());
                    // Both values use the same minute pattern, so text order matches time order.
                    // For example, now "… 08:00" against a start of "… 09:30" gives a negative
                    // result, which shows the toast and opens nothing.
                    int timeFlag = currentTime.compareTo(selectedTaskBean.getMTASK_STIME());
                    if (timeFlag < 0) {
                        Toast.makeText(getActivity(), "任务未到执行时间，请稍后再试", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(getActivity(), AddressMaintenanceActivity.class);
                        try {
                            // "2" goes only to a completed task whose end time has passed. Every
                            // other task gets "1". If the parse fails, no index is put in the
                            // intent.
                            if ("已完成".equals(estate) && dateFormat.parse(endTime).before(new Date())) {
                                intent.putExtra("index", "2");
                            } else {
                                intent.putExtra("index", "1");
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        intent.putExtra("MTASK_ID", selectedTaskBean.getMTASK_ID());
                        intent.putExtra("taskName", selectedTaskBean.getMTASK_NAME());
                        // Passed as true for every task, whatever its end time.
                        intent.putExtra("isOverTime", true);
                        intent.putExtra("startTime", startTime);
                        intent.putExtra("endTime", endTime);
                        intent.putExtra("stationname", stationName);
                        intent.putExtra("stationID", stationId);
                        intent.putExtra("rpId", rpId);
                        startActivity(intent);
                    }
                }
            });
            // Only pull-down is enabled, so the pull-up callback is left empty.
            lv_refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            lv_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    refreshHandler.sendEmptyMessage(0);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                }
            });
        } else {
            // No role check runs for an empty list, so the adapter gets privilege "1". This branch
            // does not set the refresh mode or the refresh listener.
            lv_refresh.setAdapter(new MaintenanceTaskAdapter(getActivity(), taskBeanList, "1", userNo));
            lv_refresh.setOnItemClickListener(null);
        }
    }

    /**
     * Decides whether userID is one of the task's assignees. TASK_USER_ID holds either one id or a
     * comma-separated list of ids.
     */
    private boolean isTaskAssignedToUser(String userID, MaintenanceTaskBean taskBean, int position) {
        boolean isBelongUser = false;
        String allotPeople = taskBean.getTASK_USER_ID();
        // Each entry must match exactly. For example, userID "u1" does not match "u12,u3", but it
        // matches "u3,u1".
        if (allotPeople.contains(",")) {
            String[] peopleArr = allotPeople.split(",");
            for (int j = 0; j < peopleArr.length; j++) {
                if (userID.equals(peopleArr[j])) {
                    isBelongUser = true;
                    break;
                }
            }
        } else if (userID.equals(allotPeople)) {
            isBelongUser = true;
        }
        return isBelongUser;
    }

}
