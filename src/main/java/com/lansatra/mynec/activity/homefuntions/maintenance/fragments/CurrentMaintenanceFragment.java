/*
 * Shows the signed-in user's current maintenance tasks for the chosen station, read from the local
 * database, grouped by state and sorted by start time within each group. When the device is
 * online, initPage starts an upload through MaintenanceCommitUploader and shows a loading dialog.
 * The handler is passed to that upload and is also used by the pull-down listener, and it
 * dismisses the dialog and reloads the list. loadTasks does the query and the filtering, then
 * binds a new adapter with its click and pull-down listeners. needReload stops the first onResume
 * from repeating the load that initPage has just done.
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.maintenance.activity.AddressMaintenanceActivity;
import com.lansatra.mynec.activity.homefuntions.maintenance.adapter.CurrentMaintenanceAdapter;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.MaintenanceCommitUploader;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceTaskBean;
import com.lansatra.mynec.base.BaseFragment;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.sql.TaskCountBean;
import com.lansatra.mynec.utils.NetworkUtils;
import com.lansatra.mynec.utils.ToastUtils;
import com.lansatra.mynec.view.LoadingDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

/***
 * 当前维保任务
 */
public class CurrentMaintenanceFragment extends BaseFragment {
    /**
     * Filled by the ViewBinder and set to null on unbind, which is why the handler checks it
     * before use.
     */
    @Bind(R.id.lv_pull_to_refresh)
    PullToRefreshListView lv_refresh;
    /**
     * True from initPage until the next onResume, so that resume skips a reload. Every later
     * resume reloads.
     */
    private boolean needReload = true;

    /**
     * 布局
     */
    @Override
    public int getLayoutId() {
        return R.layout.layout_pull_to_refresh_list_view;
    }

    /**
     * 初始化
     */
    @Override
    public void initPage(Bundle savedInstanceState) {
        // Reset on each initPage so that the onResume right after it does not load a second time.
        needReload = true;

        //查询本地数据库中的任务id
        List<TaskCountBean> taskCountBeanList = DataSupport.findAll(TaskCountBean.class);
        // Only logs each stored task count and changes no state.
        for (int i = 0; i < taskCountBeanList.size(); i++) {
            TaskCountBean taskCountBean = taskCountBeanList.get(i);
            int unfinishCount = taskCountBean.getUnfinishCount();
            int type = taskCountBean.getType();
            System.out.println("CurrentMaintenanceFragment unfinishCount ====" + " " + unfinishCount + "," + "任务id ====" + taskCountBean.getRTASK_ID());
        }

        //判断网络
        NetworkUtils networkUtils = NetworkUtils.getInstance(getActivity());
        // When offline, no upload starts and no dialog appears, but the list below still loads
        // from local data.
        if (networkUtils.isConnected()) {
            MaintenanceCommitUploader.getInstance(getActivity()).startUpload(handler);
            // The dialog is made once and then reused. Code paths in the handler other than
            // pull-down dismiss it.
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog.create(getActivity());
                loadingDialog.setMessage("正在初始化维保数据");
            }
            loadingDialog.show();
        } else {
            ToastUtils.showToast("当前网络异常，请检查网络!");
        }

        // Loads local data right away, whether or not an upload started. The handler loads again
        // when its message arrives.
        loadTasks();
    }

    /**
     * Shared by initPage, which shows it, and the handler, which dismisses it.
     */
    private LoadingDialog loadingDialog;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!needReload) {
            loadTasks();
        }
        needReload = false;
    }

    //未完成的任务
    private void loadTasks() {
        //获取sharepreference中的运营站
        String stationId = PreferenceHelper.getString2(getActivity(), "stationId");
        //获取当前时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Uses the same minute-precision pattern as the stored times. The query compares these as
        // text, which orders correctly because each field is zero-padded and the most significant
        // field comes first.
        String currentTime = sdf.format(new Date());
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 00:00";
        //查询出当前用户
        String userId = PreferenceHelper.getString2(getActivity(), "userNo");
        //查询出本地数据库中的数据
        List<MaintenanceTaskBean> allTasks = DataSupport.where("MTASK_STIME <= ? and MTASK_ETIME >= ?" +
                        " and MTASK_ESTATE != ? and MTASK_ITEM = ?"
                , currentTime, currentTime, "未发布", stationId)
                .find(MaintenanceTaskBean.class);

        // The query keeps tasks whose start-to-end window contains the current minute, whose state
        // is not 未发布 and whose MTASK_ITEM equals the station id. If none match, the else branch
        // shows an empty list.
        if (allTasks.size() > 0) {
            List<MaintenanceTaskBean> currentUserTasks = new ArrayList<>();
            //查询出所有和用户id相同的任务，不管是否完成
            for (int i = 0; i < allTasks.size(); i++) {
                // TASK_USER_ID holds one user number or a comma-separated list, and it is
                // dereferenced without a null check. A match needs equality with a whole entry, so
                // userId '12' does not match '123,4'.
                String taskUserId = allTasks.get(i).getTASK_USER_ID();
                //如果此任务是多人任务
                if (taskUserId.contains(",")) {
                    // For example, '3,7' splits into ['3','7'], so user '7' matches on the second
                    // entry.
                    String tempUserId[] = taskUserId.split(",");
                    for (int j = 0; j < tempUserId.length; j++) {
                        //判读所有用户中是否包含当前用户
                        if (userId.equals(tempUserId[j])) {
                            currentUserTasks.add(allTasks.get(i));
                        }
                    }
                } else {
                    if (userId.equals(taskUserId)) {
                        currentUserTasks.add(allTasks.get(i));
                    }
                }
            }

            // Six buckets, later appended in this order: executing, published and assigned, 未发布,
            // published but not assigned, overtime, finished. Go by the comments below rather than
            // the variable names.
            List<MaintenanceTaskBean> doingTaskList = new ArrayList<>();
            List<MaintenanceTaskBean> assignedTasksList = new ArrayList<>();
            List<MaintenanceTaskBean> unPublishedTasks = new ArrayList<>();
            List<MaintenanceTaskBean> unAssignedTasks = new ArrayList<>();
            List<MaintenanceTaskBean> overTimeTasks = new ArrayList<>();
            List<MaintenanceTaskBean> excutedTasks = new ArrayList<>();
            // A ParseException stops the grouping at the bad row. Rows already bucketed are still
            // shown, and all later rows are dropped.
            try {
                //先把所有符合条件的任务归类
                for (int i = 0; i < currentUserTasks.size(); i++) {
                    String MTASK_ESTATE = currentUserTasks.get(i).getMTASK_ESTATE();
                    //现拿结束时间在判断一下，是否过期,如果过期归入过期，并且不判断是否分配
                    //2.执行中 3.已发布已指派  4.未发布 5.已发布未指派  6，超时  7，已完成
                    if (!MTASK_ESTATE.equals("已完成")) {
                        // Any unfinished task whose end has passed goes to overtime, whatever its
                        // state. Because the query needs end >= the current minute, this catches
                        // tasks ending within this minute: an end of 10:30 parses to 10:30:00,
                        // which is before a current time of 10:30:20.
                        Date endTimeDate = sdf.parse(currentUserTasks.get(i).getMTASK_ETIME());
                        if (endTimeDate.before(new Date())) {
                            //只要结束时间超过当前的时间就可以归入过期
                            overTimeTasks.add(currentUserTasks.get(i));
                            continue;
                        }
                    }

                    // Branches are tested in order. A 已发布 task goes to the second or fourth bucket
                    // depending on isAssignedToUser. A state that matches no branch leaves the
                    // task out of the list.
                    if ("执行中".equals(MTASK_ESTATE)) {
                        doingTaskList.add(currentUserTasks.get(i));
                    } else if ("已发布".equals(MTASK_ESTATE) && isAssignedToUser(userId, currentUserTasks.get(i), i)) {
                        assignedTasksList.add(currentUserTasks.get(i));
                    } else if ("未发布".equals(MTASK_ESTATE)) {
                        unAssignedTasks.add(currentUserTasks.get(i));
                    } else if ("已发布".equals(MTASK_ESTATE) && !isAssignedToUser(userId, currentUserTasks.get(i), i)) {
                        unPublishedTasks.add(currentUserTasks.get(i));
                    } else if ("已完成".equals(MTASK_ESTATE)) {
                        excutedTasks.add(currentUserTasks.get(i));
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The same list is reused for output. It is emptied, then refilled one bucket at a
            // time, so rows are ordered by bucket first and by start time within each bucket.
            currentUserTasks.clear();
            //将归类了的数据往list中从上到下的优先级加入，排序

            //1.执行中
            Collections.sort(doingTaskList, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareStartTime((MaintenanceTaskBean) lhs,
                            (MaintenanceTaskBean) rhs);
                }

                // Sorts by the MTASK_STIME string in ascending order, which is time order for
                // yyyy-MM-dd HH:mm. A null start sorts after any non-null start, and two nulls
                // compare as equal.
                public int compareStartTime(MaintenanceTaskBean lhs, MaintenanceTaskBean rhs) {
                    //将list按开始时间排序，升序排列
                    if (lhs.getMTASK_STIME() != null && rhs.getMTASK_STIME() != null) {
                        return lhs.getMTASK_STIME().compareTo(rhs.getMTASK_STIME());
                    } else {
                        return lhs.getMTASK_STIME() == null ? (rhs.getMTASK_STIME() == null ? 0 : 1) : -1;
                    }
                }
            });
            currentUserTasks.addAll(doingTaskList);
            //2.已发布已指派
            Collections.sort(assignedTasksList, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareStartTime((MaintenanceTaskBean) lhs,
                            (MaintenanceTaskBean) rhs);
                }

                public int compareStartTime(MaintenanceTaskBean lhs, MaintenanceTaskBean rhs) {
                    if (lhs.getMTASK_STIME() != null && rhs.getMTASK_STIME() != null) {
                        return lhs.getMTASK_STIME().compareTo(rhs.getMTASK_STIME());
                    } else {
                        return lhs.getMTASK_STIME() == null ? (rhs.getMTASK_STIME() == null ? 0 : 1) : -1;
                    }
                }
            });
            currentUserTasks.addAll(assignedTasksList);
            //3.未发布
            Collections.sort(unAssignedTasks, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareStartTime((MaintenanceTaskBean) lhs,
                            (MaintenanceTaskBean) rhs);
                }

                public int compareStartTime(MaintenanceTaskBean lhs, MaintenanceTaskBean rhs) {
                    if (lhs.getMTASK_STIME() != null && rhs.getMTASK_STIME() != null) {
                        return lhs.getMTASK_STIME().compareTo(rhs.getMTASK_STIME());
                    } else {
                        return lhs.getMTASK_STIME() == null ? (rhs.getMTASK_STIME() == null ? 0 : 1) : -1;
                    }
                }
            });
            currentUserTasks.addAll(unAssignedTasks);
            //4.已发布未指派
            Collections.sort(unPublishedTasks, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareStartTime((MaintenanceTaskBean) lhs,
                            (MaintenanceTaskBean) rhs);
                }

                public int compareStartTime(MaintenanceTaskBean lhs, MaintenanceTaskBean rhs) {
                    if (lhs.getMTASK_STIME() != null && rhs.getMTASK_STIME() != null) {
                        return lhs.getMTASK_STIME().compareTo(rhs.getMTASK_STIME());
                    } else {
                        return lhs.getMTASK_STIME() == null ? (rhs.getMTASK_STIME() == null ? 0 : 1) : -1;
                    }
                }
            });
            currentUserTasks.addAll(unPublishedTasks);
            //5.过期
            Collections.sort(overTimeTasks, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareStartTime((MaintenanceTaskBean) lhs,
                            (MaintenanceTaskBean) rhs);
                }

                public int compareStartTime(MaintenanceTaskBean lhs, MaintenanceTaskBean rhs) {
                    if (lhs.getMTASK_STIME() != null && rhs.getMTASK_STIME() != null) {
                        return lhs.getMTASK_STIME().compareTo(rhs.getMTASK_STIME());
                    } else {
                        return lhs.getMTASK_STIME() == null ? (rhs.getMTASK_STIME() == null ? 0 : 1) : -1;
                    }
                }
            });
            currentUserTasks.addAll(overTimeTasks);
            //6.已完成
            Collections.sort(excutedTasks, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareStartTime((MaintenanceTaskBean) lhs,
                            (MaintenanceTaskBean) rhs);
                }

                public int compareStartTime(MaintenanceTaskBean lhs, MaintenanceTaskBean rhs) {
                    if (lhs.getMTASK_STIME() != null && rhs.getMTASK_STIME() != null) {
                        return lhs.getMTASK_STIME().compareTo(rhs.getMTASK_STIME());
                    } else {
                        return lhs.getMTASK_STIME() == null ? (rhs.getMTASK_STIME() == null ? 0 : 1) : -1;
                    }
                }
            });
            currentUserTasks.addAll(excutedTasks);
            // currentUserTasks is captured by the pull-down listener below, which clears it and
            // notifies this adapter.
            final CurrentMaintenanceAdapter adapter = new CurrentMaintenanceAdapter(getActivity(), currentUserTasks);
            lv_refresh.setAdapter(adapter);
            lv_refresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String stationname = PreferenceHelper.getString2(getContext(), "stationName", "运营工作站");
                    // The position counts the pull-to-refresh header row, so the first task
                    // arrives as position 1 and is item 0.
                    MaintenanceTaskBean taskBean = (MaintenanceTaskBean) adapter.getItem(position - 1);
                    String mtask_id = taskBean.getMTASK_ID();
                    String startTime = taskBean.getMTASK_STIME();
                    String endTime = taskBean.getMTASK_ETIME();
                    String rpId = taskBean.getMP_ID();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    String dateStr = sdf.format(new Date());
                    // Compares the current time and the start time as text. For example, now '…
                    // 09:59' against a start of '… 10:00' is negative, so the task is refused with
                    // a toast. A null start time would throw here.
                    if ((dateStr.compareTo(taskBean.getMTASK_STIME())) < 0) {
                        Toast.makeText(getActivity(), "任务未到执行时间，请稍后再试", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(getActivity(), AddressMaintenanceActivity.class);
                        intent.putExtra("MTASK_ID", mtask_id);
                        intent.putExtra("taskName", taskBean.getMTASK_NAME());
                        intent.putExtra("isOverTime", false);//未过期
                        intent.putExtra("index", "1");
                        intent.putExtra("startTime", startTime);
                        intent.putExtra("endTime", endTime);
                        intent.putExtra("stationname", stationname);
                        intent.putExtra("stationID", stationId);
                        intent.putExtra("rpId", rpId);
                        startActivity(intent);
                    }
                }
            });
            // Only pull-down is enabled, so onPullUpToRefresh is not triggered.
            lv_refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            lv_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Empties the visible rows at once. The reload itself runs when the handler
                    // takes message 2, and the handler then ends the refresh animation.
                    if (currentUserTasks != null && currentUserTasks.size() > 0) {
                        currentUserTasks.clear();
                        adapter.notifyDataSetChanged();
                    }

                    // Goes through the handler, so the reload runs as a later message on the
                    // handler's thread rather than inside this callback.
                    CurrentMaintenanceFragment.this.handler.sendEmptyMessage(2);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                }
            });
        } else {
            // Removing the click listener keeps taps from reaching a listener tied to an earlier
            // adapter.
            lv_refresh.setAdapter(new CurrentMaintenanceAdapter(getActivity(), new ArrayList<MaintenanceTaskBean>()));
            lv_refresh.setOnItemClickListener(null);
        }
    }

    //判断该用户是否被指派了此任务
    private boolean isAssignedToUser(String userId, MaintenanceTaskBean currentUserTask, int i) {
        // Returns true on the first exact match of userId. For example, '7' against '3,7' is true,
        // but against '17' it is false. The index argument is not read.
        String taskUserId = currentUserTask.getTASK_USER_ID();
        if (taskUserId.contains(",")) {
            String tempUserId[] = taskUserId.split(",");
            for (int j = 0; j < tempUserId.length; j++) {
                //判读所有用户中是否包含当前用户
                if (userId.equals(tempUserId[j])) {
                    return true;
                }
            }
        } else {
            if (userId.equals(taskUserId)) {
                return true;
            }
        }
        return false;

    }


    /**
     * Created along with the fragment, so messages are handled on the thread that created it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The upload may report back after the user has left this page.
            if (getActivity() == null) {
                return;
            }
            // Code 2 comes from the pull-down listener and only reloads and ends the pull
            // animation. Every other code dismisses the loading dialog and then reloads.
            switch (msg.what) {
                case 0:
                case 1:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    loadTasks();
                    break;
                case 2://下拉刷新时使用的
                    loadTasks();
                    // Null after unbind, so the pull animation is only ended while the view is
                    // still bound.
                    if (lv_refresh != null) {
                 		lv_refresh.onRefreshComplete();
                    }
                    break;
                default:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    loadTasks();
                    break;
            }
        }
    };
}
