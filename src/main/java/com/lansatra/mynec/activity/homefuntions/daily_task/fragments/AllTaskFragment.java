/*
 * Shows the user's cached tasks for the current station that overlap today, and rebuilds the list
 * on every resume. loadTasks reads the user and station from preferences, queries the local
 * LitePal store using today's bounds as text, and installs a new DailyTaskAdapter. A tap works out
 * whether the current time falls inside the task's window and stores the answer in the shared
 * isOverTime field. If the task has not started yet it shows a toast; otherwise it opens
 * AddressInformationActivity with the task's details as extras.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Description:全部
 */
public class AllTaskFragment extends BaseFragment {

    @Bind(R.id.lv_pull_to_refresh)
    PullToRefreshListView lv_refresh;

    /**
     * Each item tap writes this just before sending it as the isOverTime extra; it is true when
     * the current time lies outside the task's start–end window.
     */
    private boolean isOverTime = false;  //是否超过执行时间
    private SimpleDateFormat dateFormat;
    private Date date;

    @Override
    public int getLayoutId() {
        return R.layout.layout_pull_to_refresh_list_view;
    }

    @Override
    public void initPage(Bundle saveBundle) {
        dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        date = new Date();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 返回更新数据
        loadTasks();
    }

    private void loadTasks() {
        //根据站点过滤 根据userNo过滤
        String stationId = PreferenceHelper.getString2(getContext(), "stationId", new String[]{"-1"});
        String userNo = PreferenceHelper.getString2(getActivity(), "userNo");

        String str = "yyyy年MM月dd日 HH:mm:ss";
        SimpleDateFormat d = new SimpleDateFormat(str);
        String timeX = d.format(new Date());

        SimpleDateFormat f = new SimpleDateFormat("yyyy年MM月dd日");
        String timeY = f.format(new Date());
        String startTime = timeY + " 00:00:00";
        // The upper bound uses 24:00:00, so as a string it sorts after every time of the same day,
        // such as 23:59:59.
        String endTime = timeY + " 24:00:00";
        // This keeps tasks that start no later than the end of today and end no earlier than its
        // start, so a task running from 22:00 yesterday to 01:00 today matches. Comparing text
        // gives time order because every field in the pattern is fixed-width with leading zeros.
        // The true flag asks LitePal to load associated models eagerly.
        List<TaskCacheBean> tasks1 = DataSupport.where("userId = ? and RTASK_STIME <= ? and RTASK_ETIME >= ? and RTASK_ITEM = ?", userNo,endTime,startTime ,stationId).find(TaskCacheBean.class, true);//获取今天的任务
        // With no tasks an empty adapter replaces the old one and the click listener is cleared.
        if (tasks1.size()>0){
            final DailyTaskAdapter adapter = new DailyTaskAdapter(getActivity(), tasks1);
            lv_refresh.setAdapter(adapter);
            lv_refresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions are offset by one, so a tap at position 1 reads the adapter's item
                    // 0.
                    TaskCacheBean taskCache = (TaskCacheBean) adapter.getItem(position - 1);
                    //处理是否超过执行时间的逻辑
                    try {
                        String startTime = taskCache.getRTASK_STIME();
                        // initPage is the only other place this field is set.
                        if (dateFormat == null) {
                            dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                        }
                        Date startTimeDate = dateFormat.parse(startTime);
                        Date endTimeDate = dateFormat.parse(taskCache.getRTASK_ETIME());
                        // Compared against the time of the tap.
                        Date now = new Date();
                        // Both checks are strict, so a tap at exactly the start or end instant
                        // counts as over time.
                        if (startTimeDate.before(now) && endTimeDate.after(now)) {
                            isOverTime = false;
                        } else {
                            isOverTime = true;
                        }
                    } catch (ParseException e) {
                        // If parsing fails, isOverTime keeps the value left by the previous tap.
                        e.printStackTrace();
                    }
                    String rp_id = taskCache.getRP_ID();
                    String taskId = taskCache.getRTASK_ID();
                    String hasChanged = taskCache.getHASCHANGED();
                    String taskStateType = taskCache.getRTASK_ESTATE();
                    SimpleDateFormat f = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                    String str = f.format(new Date());
                    // Strings in the same format compare in time order, so a start of 09:00:00
                    // against a current 08:59:59 gives a negative result and blocks the task.
                    // Tasks that have already ended still pass, flagged through isOverTime.
                    if (str.compareTo(taskCache.getRTASK_STIME())<0){
                        Toast.makeText(getActivity(), "任务未到执行时间，请稍后再试", Toast.LENGTH_SHORT).show();
                    }else {
                        Intent intent = new Intent(getActivity(), AddressInformationActivity.class);
                        intent.putExtra("rpId", rp_id);
                        intent.putExtra("taskId", taskId);
                        intent.putExtra("taskName", taskCache.getRTASK_NAME());
                        intent.putExtra("hasChanged", hasChanged);
                        intent.putExtra("type", taskCache.getRTASK_TYPE());
                        intent.putExtra("isOverTime", isOverTime);
                        intent.putExtra("stationID", taskCache.getRTASK_ITEM());
                        intent.putExtra("stationname", taskCache.getStationname());
                        intent.putExtra("startTime", taskCache.getRTASK_STIME());
                        intent.putExtra("endTime", taskCache.getRTASK_ETIME());
                        // Only this screen sends taskState; CurrentTaskFragment leaves it out.
                        intent.putExtra("taskState", taskStateType);
                        startActivity(intent);
                    }
                }
            });
        } else {
            lv_refresh.setAdapter(new DailyTaskAdapter(getActivity(), tasks1));
            lv_refresh.setOnItemClickListener(null);
        }
    }

}
