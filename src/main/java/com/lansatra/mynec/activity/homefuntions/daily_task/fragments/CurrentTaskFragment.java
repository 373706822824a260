/*
 * Lists the user's cached tasks for the current station whose window contains the moment of
 * loading, and reloads them on every resume. loadTasks reads the user and station from
 * preferences, queries the LitePal store with the current time as both bounds, and installs a new
 * DailyTaskAdapter. Unless the task's start time is still ahead, a tap opens
 * AddressInformationActivity with the task's details.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import butterknife.Bind;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.AddressInformationActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.adapter.DailyTaskAdapter;
import com.lansatra.mynec.base.BaseFragment;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.javaBean.TaskCacheBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Description: 当前任务
 */
public class CurrentTaskFragment extends BaseFragment {

    @Bind(R.id.lv_pull_to_refresh)
    PullToRefreshListView lv_refresh;

    @Override
    public int getLayoutId() {
        return R.layout.layout_pull_to_refresh_list_view;
    }

    @Override
    public void initPage(Bundle saveBundle) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // 返回更新数据
        loadTasks();
    }

    private void loadTasks() {
        String stationId = PreferenceHelper.getString2(getContext(), "stationId",new String[]{"-1"});
        SimpleDateFormat f = new SimpleDateFormat("yyyy年MM月dd日");
        String timeY = f.format(new Date());
        String startTime = timeY + " 00:00:00";

        SimpleDateFormat din = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        String time = din.format(new Date());

        List<TaskCacheBean> tasks;
        //根据站点过滤
        String userNo = PreferenceHelper.getString2(getActivity(), "userNo");
        // Passing the same timestamp as both bounds keeps only tasks with a start at or before now
        // and an end at or after now. A task running from 08:00:00 to 12:00:00 appears at 10:00:00
        // but not at 12:00:01. The text comparison orders correctly because the pattern is
        // fixed-width.
        tasks = DataSupport.where("userId = ? and RTASK_STIME <= ? and RTASK_ETIME >= ? and RTASK_ITEM = ?", userNo, time, time, stationId).find(TaskCacheBean.class, true); //获取当前时间内的任务
        // An empty result replaces any earlier adapter and clears the listener.
        if (tasks.size() > 0) {
            final DailyTaskAdapter adapter = new DailyTaskAdapter(getActivity(), tasks);
            lv_refresh.setAdapter(adapter);
            // Each load creates a new listener that captures this adapter and reads item position
            // - 1, so a tap at position 1 gives the first task.
            lv_refresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //讲任务的相关信息传给下一个页面
                    TaskCacheBean taskCache = (TaskCacheBean) adapter.getItem(position - 1);
                    String rp_id = taskCache.getRP_ID();
                    String taskId = taskCache.getRTASK_ID();
                    String hasChanged = taskCache.getHASCHANGED();
                    SimpleDateFormat f = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                    String str = f.format(new Date());
                    // The time is checked again when the list is tapped, because the list may stay
                    // on screen after loading. If the start is later than now as a string, a toast
                    // appears instead of the task opening.
                    if (str.compareTo(taskCache.getRTASK_STIME())<0){
                        Toast.makeText(getActivity(), "任务未到执行时间，请稍后再试", Toast.LENGTH_SHORT).show();
                    }else {
                        Intent intent = new Intent(getActivity(), AddressInformationActivity.class);
                        intent.putExtra("rpId", rp_id);
                        intent.putExtra("taskId", taskId);
                        intent.putExtra("taskName", taskCache.getRTASK_NAME());
                        intent.putExtra("hasChanged", hasChanged);
                        intent.putExtra("type", taskCache.getRTASK_TYPE());
                        // Always false here, because every listed task was inside its window when
                        // the list was loaded.
                        intent.putExtra("isOverTime", false);
                        intent.putExtra("stationID", taskCache.getRTASK_ITEM());
                        intent.putExtra("stationname", taskCache.getStationname());
                        intent.putExtra("startTime", taskCache.getRTASK_STIME());
                        intent.putExtra("endTime", taskCache.getRTASK_ETIME());
                        // Unlike AllTaskFragment, no taskState extra is sent.
                        startActivity(intent);
                    }
                }
            });
        } else {
            lv_refresh.setAdapter(new DailyTaskAdapter(getActivity(), tasks));
            lv_refresh.setOnItemClickListener(null);
        }
    }
}
