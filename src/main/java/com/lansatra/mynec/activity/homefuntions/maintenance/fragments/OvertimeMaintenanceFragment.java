/*
 * Lists the station's unfinished maintenance tasks whose end time has passed, ordered by start
 * time, and reloads them from the local database on every resume. Unlike the current-task list, it
 * does not filter by user. Instead, loadTasks works out a level flag from the stored role-list
 * JSON and passes it to the adapter together with the user number. Tapping a row opens
 * AddressMaintenanceActivity marked as overtime, with no check on the start time.
 */
package com.lansatra.mynec.activity.homefuntions.maintenance.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.maintenance.adapter.MaintenanceTaskAdapter;
import com.lansatra.mynec.activity.homefuntions.maintenance.activity.AddressMaintenanceActivity;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceTaskBean;
import com.lansatra.mynec.base.BaseFragment;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.javaBean.UserMessageBean;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 过期的维保任务
 */
public class OvertimeMaintenanceFragment extends BaseFragment {
    @Bind(R.id.lv_pull_to_refresh)
    PullToRefreshListView lv_refresh;
    /**
     * Holds the latest query result, which is also the list given to the adapter. Each load
     * replaces it.
     */
    private List<MaintenanceTaskBean> taskList;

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
        // Reloads on every resume, so returning from a task screen refreshes the list. initPage
        // does nothing.
        loadTasks();
    }


    //过期的任务
    private void loadTasks() {
        if (taskList != null && taskList.size() > 0) {
            taskList.clear();
        }
        //获取sharepreference中的运营站
        String stationId = PreferenceHelper.getString2(getActivity(), "stationId");
        //获取当前时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String currentTime = sdf.format(new Date());
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 00:00";
        //查询出当前用户
        String userId = PreferenceHelper.getString2(getActivity(), "userNo");
        //查询出本地数据库中的数据
        taskList = DataSupport.where("MTASK_ETIME <= ?" +
                        " and MTASK_ESTATE != ? and MTASK_ITEM = ?"
                ,currentTime, "已完成", stationId)
                .find(MaintenanceTaskBean.class);

        // The query matched an end time at or before the current minute (compared as text), a
        // state other than 已完成, and the same station, for all users.
        if (taskList != null && taskList.size() > 0) {
            Collections.sort(taskList, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareStartTime((MaintenanceTaskBean) lhs,
                            (MaintenanceTaskBean) rhs);
                }

                // A null start sorts after any non-null start, and two nulls compare as equal.
                public int compareStartTime(MaintenanceTaskBean lhs, MaintenanceTaskBean rhs) {
                    if (lhs.getMTASK_STIME() != null && rhs.getMTASK_STIME() != null) {
                        return lhs.getMTASK_STIME().compareTo(rhs.getMTASK_STIME());
                    } else {
                        return lhs.getMTASK_STIME() == null ? (rhs.getMTASK_STIME() == null ? 0 : 1) : -1;
                    }

                }
            });
            String level = "";
            String pageRoleList = PreferenceHelper.getString2(getActivity(), "pageRoleList", "");
            Gson gson = new Gson();
            Type type = new TypeToken<List<UserMessageBean>>() {
            }.getType();
            // If no role list is stored or none can be parsed, isNormal stays true and the level
            // becomes '1'.
            List<UserMessageBean> userMessageBeanList = gson.fromJson(pageRoleList, type);
            boolean isNormal = true;
            if (userMessageBeanList != null && userMessageBeanList.size() > 0) {
                List<String> levels = new ArrayList<>();
                for (int i = 0; i < userMessageBeanList.size(); i++) {
                    if (userMessageBeanList.get(i).isAtStation(stationId)) {//同一个stationId不同的角色
                        String tempLevel = userMessageBeanList.get(i).getLEVEL();
                        levels.add(tempLevel);
                    }
                }
                // Any role at this station with a LEVEL below 7 sets level '0'. Otherwise the
                // level is '1'. For example, levels ['8','5'] give '0' and ['9'] gives '1'. Each
                // LEVEL must parse as an int, or parseInt throws.
                for (int i = 0; i < levels.size(); i++) {
                    int nLevel = Integer.parseInt(levels.get(i));
                    if (nLevel < 7) {
                        isNormal = false;
                        break;
                    } else {
                        isNormal = true;
                    }
                }
            }

            if (isNormal) {
                level = "1";
            } else {
                level = "0";
            }
            final MaintenanceTaskAdapter adapter = new MaintenanceTaskAdapter(getActivity(), taskList, level, userId);
            lv_refresh.setAdapter(adapter);
            lv_refresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String stationname = PreferenceHelper.getString2(getContext(), "stationName", "运营工作站");
                    String stationID = PreferenceHelper.getString2(getActivity(), "stationId");
                    // The position counts the pull-to-refresh header row, so item 0 arrives as
                    // position 1.
                    MaintenanceTaskBean bean = (MaintenanceTaskBean) adapter.getItem(position - 1);
                    String MTASK_ID = bean.getMTASK_ID();
                    String stime = bean.getMTASK_STIME();
                    String etime = bean.getMTASK_ETIME();
                    String rpId = bean.getMP_ID();
                    Intent intent = new Intent(getActivity(), AddressMaintenanceActivity.class);
                    intent.putExtra("MTASK_ID", MTASK_ID);
                    intent.putExtra("taskName", bean.getMTASK_NAME());
                    // Always marked overtime here, and the task opens without the start-time check
                    // that the current list makes.
                    intent.putExtra("isOverTime", true);//过期
                    intent.putExtra("index", "1");
                    intent.putExtra("startTime", stime);
                    intent.putExtra("endTime", etime);
                    intent.putExtra("stationname", stationname);
                    intent.putExtra("stationID", stationID);
                    intent.putExtra("rpId", rpId);
                    startActivity(intent);
                }
            });
        } else {
            // With no tasks the list gets no adapter, and the click listener from an earlier load
            // stays set.
            lv_refresh.setAdapter(null);
        }
    }
}
