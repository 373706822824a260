/*
 * Shows the station's tasks that can be claimed, lets the user tick unclaimed rows and claim them,
 * then uploads the locally stored unsubmitted work while a progress HUD tracks it. loadTasks
 * builds the presenter and request, and results come back through the PageListener callbacks.
 * onSuccess rebuilds the sorted list and adapter, and noData with type 4 starts the upload.
 * startCommit reads pending records from the LitePal database, commitNextBean sends the first one,
 * and commitHandler takes each callback, fans out the rest and moves the progress, sharing the
 * counters that onClick resets.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.daily_task.upload.OfflineSubmitter;
import com.lansatra.mynec.activity.homefuntions.daily_task.upload.TaskCacheManager;
import com.lansatra.mynec.activity.homefuntions.daily_task.upload.TaskUploader;
import com.lansatra.mynec.activity.homefuntions.daily_task.adapter.TaskInfoAdapter;
import com.lansatra.mynec.activity.homefuntions.daily_task.presenter.TaskRequestPresenter;
import com.lansatra.mynec.base.BaseFragment;
import com.lansatra.mynec.base.callback.PageListener;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.javaBean.AbnormalOrderBean;
import com.lansatra.mynec.javaBean.MeterCommitBean;
import com.lansatra.mynec.javaBean.MeterRuleChildBean;
import com.lansatra.mynec.javaBean.RouteStandardsChildBean;
import com.lansatra.mynec.javaBean.RouteTaskCommitBean;
import com.lansatra.mynec.javaBean.TaskInfoBean;
import com.lansatra.mynec.javaBean.UpdateServerStaticBean;
import com.lansatra.mynec.sql.TaskCountBean;
import com.lansatra.mynec.utils.DateUtils;
import com.lansatra.mynec.utils.ToastUtils;
import com.lansatra.mynec.view.svprogresshud.ProgressHud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 待领取的任务
 */

public class GetTaskFragment extends BaseFragment implements PageListener {

    /**
     * Rows of this list sit one position after their index in taskList, so the item click handler
     * uses position - 1.
     */
    @Bind(R.id.lv_task_not_get)
    PullToRefreshListView lv_refresh;

    @Bind(R.id.bt_not_get_task_commit)
    Button bt_commit;

    private TaskInfoAdapter adapter;
    private TaskRequestPresenter presenter;
    /**
     * Replaced on every onSuccess; onClick removes the claimed rows from it before the claim
     * request is sent.
     */
    private List<TaskInfoBean.Arr0Bean> taskList;
    private HashMap<String, String> requestParams;
    private boolean refreshing;
    private ProgressHud progressHud;
    /**
     * Comma-joined RTASK_ID values of the selected rows; there is no trailing comma.
     */
    private String selectedTaskIds;
    /**
     * Holds only rows whose receiver name is null, because the item click handler ignores the
     * other rows. It is cleared on each onSuccess and after a claim.
     */
    private List<TaskInfoBean.Arr0Bean> selectedTasks = new ArrayList<>();
    /**
     * Set to false only when the fragment becomes visible before it has an activity. initPage then
     * runs the load that setUserVisibleHint could not run.
     */
    private boolean pendingLoad = true;
    private String userNo;
    private List<RouteTaskCommitBean> routeCommits;
    private List<MeterCommitBean> meterCommits;
    private List<AbnormalOrderBean> abnormalOrders;
    /**
     * Counts handler messages with what 0. Each one is worth 25 percent, and the fourth one ends
     * the claim and reloads the list.
     */
    private int finishedStepCount = 0;
    /**
     * Set by buildUpdateStatics to 0, 1 or 2. It is added to both sides of the upload progress
     * ratio.
     */
    private int needUpdateTaskCount;
    private List<UpdateServerStaticBean> meterUpdateBeans;
    private List<UpdateServerStaticBean> routeUpdateBeans;

    private int commitState = 0; //0：未提交；1：正在提交；2：提交完成并准备继续提交
    private int commitNumber = 0; //提交完成的数量
    private int needCommitCount;// 待提交的数量

    /**
     * Messages with what 0 or 1 go to onCommitResult. Messages with what 3 are upload callbacks
     * carrying a sendNext flag in obj and the record kind in arg1.
     */
    @SuppressLint("HandlerLeak")
    private Handler commitHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int progress;
            switch (msg.what) {

                case 1:
                    onCommitResult(1);
                    break;
                case 0:
                    onCommitResult(0);
                    break;
                case 3:  // 上传成功的回调后
                    boolean sendNext = (boolean) msg.obj;  // 是否需要发送下一条
                    int type = msg.arg1;  // 任务种类

                    // Only the first upload of a run is sent with sendNext true, so the remaining
                    // records are queued once and not again for each callback.
                    if (sendNext) {
                        uploadPending(type);
                    }

                    commitNumber++;
                    Log.e("GetTaskFragment", "commitNumber==" + commitNumber + "  needCommitCount== " + needCommitCount + "  needUpdateTaskCount== " + needUpdateTaskCount);
                    // The uploading flag is cleared after the callback count reaches the number of
                    // records found by queryUnsubmitted.
                    if (commitNumber == needCommitCount) {
                        OfflineSubmitter.getInstance(getContext()).uploading = false;     //提交完毕，上传标志归零
                    }

                    // Integer percentage, for example with 3 records and needUpdateTaskCount 2:
                    // after the first callback (1+2)*100/(3+2) = 60, and after the third
                    // (3+2)*100/5 = 100.
                    progress = ((commitNumber + needUpdateTaskCount) * 100) / (needCommitCount + needUpdateTaskCount);

                    progressHud.getProgressBar().setProgress(progress);
                    progressHud.setText("进度 " + progress + "%");
                    // The check is at least 100 rather than equal, so the run still ends if the
                    // counter goes past the total.
                    if (progress >= 100) {
                        onCommitAllDone();
                    }
                    break;
            }
        }
    };
    private int progressValue = 0;

    /**
     * Reloads the list each time the fragment becomes visible while attached. Without an activity,
     * it only flags the load for initPage.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            if (getActivity() != null) {
                loadTasks();
            } else {
                pendingLoad = false;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_not_get_task;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        // Both values must exist before loadTasks runs, because the commit flow uses progressHud
        // and queryUnsubmitted filters by userNo.
        progressHud = new ProgressHud(getContext());
        userNo = PreferenceHelper.getString2(getContext(), "userNo");
        if (!pendingLoad) {
            loadTasks();
        }
    }


    // 获取要领取的任务
    private void loadTasks() {
        // A new presenter is made on every load, and onClick reuses it, so a claim needs a
        // previous loadTasks call.
        presenter = new TaskRequestPresenter(getActivity(), this);
        requestParams = new HashMap<>();
        requestParams.put("mobile", "android");

        String station_id = PreferenceHelper.getString2(getActivity(), "stationId");
        Log.i("GetTaskFragment", "initPage: station_id" + station_id);
        requestParams.put("STATION_ID", station_id);
        requestParams.put("style", "draw"); //代表要领取的任务
        // Type 1 is the list request. Its outcome arrives in onSuccess, noData or onFailed.
        presenter.requestData(requestParams, 1);

        // Only pull-down triggers a reload. A pull-up only logs.
        lv_refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The flag tells the result callbacks to end the refresh animation.
                refreshing = true;
                presenter.requestData(requestParams, 1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.e("====", "onPullUpToRefresh: 加载更多？");
            }
        });
    }

    @OnClick(R.id.bt_not_get_task_commit)
    public void onClick() {
        // Clicks stay blocked until an empty selection, a failure, a final progress step or a
        // result of what 1 enables the button again.
        bt_commit.setClickable(false);
        finishedStepCount = 0;
        commitNumber = 0;
        needCommitCount = 0;
        needUpdateTaskCount = 0;
        // With nothing ticked no request is made and the button is enabled again at once.
        if (selectedTasks.size() < 1) {
            bt_commit.setClickable(true);
            com.lansatra.mynec.image.ToastUtils.showToast(getActivity(), "您还未选择相应任务");
        } else {
            selectedTaskIds = "";    // 提交给服务器的字段
            // For example, selected ids 7, 9 and 12 give "7,9,12". Each selected row is also taken
            // out of taskList so it disappears when the adapter is next refreshed.
            for (int i = 0; i < selectedTasks.size(); i++) {
                TaskInfoBean.Arr0Bean selected = selectedTasks.get(i);
                taskList.remove(selected);
                String id = selected.getRTASK_ID();
                if (i < (selectedTasks.size() - 1)) {
                    selectedTaskIds += id + ",";
                } else {
                    selectedTaskIds += id;
                }
            }
            adapter.checkedMap.clear();   //  清空复选框

            // 把要领取的任务 封装到 领取任务的接口中
            HashMap<String, String> params = new HashMap<>();
            params.put("tasks", selectedTaskIds);  // 选中的任务参数
            Log.e("GetTaskFragment====", "选中的任务selectList.size =" + selectedTasks.size());
            // The claim's outcome arrives in noData with type 4 or in onFailed.
            presenter.requestData(params, 4);  // 领取任务时 的type 为4；
        }
    }

    @Override
    public void onSuccess(Object object, int type) {

        // Ends the pull-down animation before the list is rebuilt.
        if (refreshing) {
            if (lv_refresh != null) {
                lv_refresh.onRefreshComplete();
            }
        }
        System.out.println("object ==== " + object.toString());
        TaskInfoBean bean = (TaskInfoBean) object;


        taskList = bean.getArr0();
        // The selection refers to the old rows and the old adapter's checkboxes, so it is dropped
        // along with them.
        selectedTasks.clear();
        System.out.println("list ==== " + taskList.size());
        if (taskList.size() > 0) {
            List<TaskInfoBean.Arr0Bean> list1 = new ArrayList<>();
            List<TaskInfoBean.Arr0Bean> list2 = new ArrayList<>();
            for (int i = 0; i < taskList.size(); i++) {     // 对taskList重新排序    RECEIVE_NAME==null未领取的在上方
                TaskInfoBean.Arr0Bean task = taskList.get(i);
                if (task.getRECEIVER_NAME() == null) {
                    list1.add(task);
                } else {
                    list2.add(task);
                }
            }
            taskList.clear();
            // Sorts newest start time first: for times 1000 and 3000 the result is 3000 - 1000 =
            // 2000, which is positive, so the later task comes first.
            Collections.sort(list1, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    TaskInfoBean.Arr0Bean task1 = (TaskInfoBean.Arr0Bean) lhs;
                    TaskInfoBean.Arr0Bean task2 = (TaskInfoBean.Arr0Bean) rhs;
                    return (int) (DateUtils.parseChineseDate(task2.getRTASK_STIME()) - DateUtils.parseChineseDate(task1.getRTASK_STIME()));
                }
            });
            // Unclaimed rows go in first and claimed rows after them, each group in its own time
            // order.
            taskList.addAll(list1);
            Collections.sort(list2, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    TaskInfoBean.Arr0Bean task1 = (TaskInfoBean.Arr0Bean) lhs;
                    TaskInfoBean.Arr0Bean task2 = (TaskInfoBean.Arr0Bean) rhs;
                    return (int) (DateUtils.parseChineseDate(task2.getRTASK_STIME()) - DateUtils.parseChineseDate(task1.getRTASK_STIME()));
                }
            });
            taskList.addAll(list2);
        }

        // An empty result gets a new adapter too, so no old rows stay.
        adapter = new TaskInfoAdapter(getActivity(), taskList);
        if (lv_refresh != null) {
            lv_refresh.setAdapter(adapter);
        }

        if (lv_refresh != null) {
            lv_refresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Rows that already have a receiver cannot be ticked. For other rows, the
                    // checkbox state and selectedTasks are toggled together so that they stay in
                    // step.
                    if (taskList.get(position - 1).getRECEIVER_NAME() == null) {
                        boolean isChecked = adapter.isChecked(position - 1);

                        if (!isChecked) {
                            selectedTasks.add(taskList.get(position - 1));
                        } else {
                            selectedTasks.remove(taskList.get(position - 1));
                        }
                        adapter.setChecked(position - 1, !isChecked);
                    }
                }
            });
        }


    }

    @Override
    public void noData(int msgCode, int type) {
        Log.i("info", "没有数据");
        if (refreshing) {
            lv_refresh.onRefreshComplete();
        }

        if (type == 4) {  // 提交任务到服务器
            selectedTasks.clear();
            adapter.notifyDataSetChanged();
            // startCommit runs first and resetProgress then shows the HUD at 0%. The handler
            // callbacks update that HUD afterwards.
            startCommit();
            resetProgress();
        } else {
            bt_commit.setClickable(true);
            com.lansatra.mynec.image.ToastUtils.showToast(getActivity(), "该工作站暂无待领取任务数据");
        }

    }

    /**
     * Shows the HUD in progress mode from 0. The handler then writes straight to the same progress
     * bar.
     */
    public void resetProgress() {
        progressValue = 0;
        progressHud.getProgressBar().setProgress(progressValue);
        progressHud.showWithProgress("进度 " + progressValue + "%", ProgressHud.HudStyle.Black);
    }


    /**
     * Ends an upload run. With commitState 2, startCommit runs again and queries the database
     * again. Otherwise the state returns to idle.
     */
    private void onCommitAllDone() {
        // 提交完成
        progressHud.dismiss();
        ToastUtils.showToast("任务领取成功");
        if (commitState == 2) {  // 重新提交
            startCommit();
        } else {
            commitState = 0;
        }
    }


    /**
     * Runs after the first record's callback and uploads every other record with sendNext false,
     * so these callbacks do not start another round. For the kind that was sent first, the loop
     * starts at index 1. For example, after a first meter record all route records, meter records
     * from index 1 and all abnormal orders are sent.
     */
    private void uploadPending(int type) {
        disableCommitButton();
        if (type == 1) {            // RouteTask刚刚上传完   还有 Meter 和 abnormal
            for (int i = 1; i < routeCommits.size(); i++) {
                TaskUploader.getInstance(getContext()).uploadRouteTaskToHandler(commitHandler, routeCommits.get(i), false, 1);
            }
            for (MeterCommitBean meterCommitBean : meterCommits) {
                TaskUploader.getInstance(getContext()).uploadMeterTaskToHandler(commitHandler, meterCommitBean, false, 2);
            }
            for (AbnormalOrderBean abnormalOrderBean : abnormalOrders) {
                TaskUploader.getInstance(getContext()).uploadAbnormalOrderToHandler(commitHandler, abnormalOrderBean, false, 3);
            }

        } else if (type == 2) {           // meter从index=1 继续

            for (RouteTaskCommitBean routeTaskCommitBean : routeCommits) {
                TaskUploader.getInstance(getContext()).uploadRouteTaskToHandler(commitHandler, routeTaskCommitBean, false, 1);
            }
            for (int i = 1; i < meterCommits.size(); i++) {
                TaskUploader.getInstance(getContext()).uploadMeterTaskToHandler(commitHandler, meterCommits.get(i), false, 2);
            }
            for (AbnormalOrderBean abnormalOrderBean : abnormalOrders) {
                TaskUploader.getInstance(getContext()).uploadAbnormalOrderToHandler(commitHandler, abnormalOrderBean, false, 3);
            }
        } else {          // abnormal从index=1 继续
            for (RouteTaskCommitBean routeTaskCommitBean : routeCommits) {
                TaskUploader.getInstance(getContext()).uploadRouteTaskToHandler(commitHandler, routeTaskCommitBean, false, 1);
            }
            for (MeterCommitBean meterCommitBean : meterCommits) {
                TaskUploader.getInstance(getContext()).uploadMeterTaskToHandler(commitHandler, meterCommitBean, false, 2);
            }
            for (int i = 1; i < abnormalOrders.size(); i++) {
                TaskUploader.getInstance(getContext()).uploadAbnormalOrderToHandler(commitHandler, abnormalOrders.get(i), false, 3);
            }
        }

    }


    // 查询未提交的数据
    private void queryUnsubmitted() {
        // 路线任务未提交的数据
        routeCommits = DataSupport.where("COMMIT_STATE != 1 and userId =?",userNo).find(RouteTaskCommitBean.class);
        // 表册任务未提交的数据
        meterCommits = DataSupport.where("COMMIT_STATE != 1 and userId =?",userNo).find(MeterCommitBean.class);
        // 异常数据
        abnormalOrders = DataSupport.findAll(AbnormalOrderBean.class);

        needCommitCount = routeCommits.size() + meterCommits.size() + abnormalOrders.size();
    }


    //开始上传未提交的数据
    private void startCommit() {
        // A run with commitState 1 blocks a new start and only shows a message.
        if (commitState == 1) {
            com.lansatra.mynec.image.ToastUtils.showToast(getContext(), "系统正在提交数据,请稍后更新");
        } else {
            //查询未提交任务
            queryUnsubmitted();
            if (needCommitCount > 0) {
                disableCommitButton();
                // State 2 makes onCommitAllDone call startCommit again after this run, and
                // commitNextBean keeps that state.
                commitState = 2;
                commitNextBean();
                com.lansatra.mynec.image.ToastUtils.showToast(getContext(), "您有未提交的数据,系统正在提交");
            } else {
                // With nothing pending the cache manager loads the tasks and reports through
                // commitHandler with what 0 or 1. onCommitResult then drives the progress.
                TaskCacheManager.getInstance(getContext()).sendMessages = true;
                bt_commit.setClickable(false);
                TaskCacheManager.getInstance(getContext()).loadTasks(commitHandler);
            }
        }

    }


    /**
     * Builds the status beans and then sends exactly one record with sendNext true. The first
     * non-empty list is chosen in the order route, meter, abnormal, and its callback then triggers
     * uploadPending for the rest.
     */
    private void commitNextBean() {
        buildUpdateStatics();

        bt_commit.setClickable(false);

        //立即上传第一条
        if (needCommitCount > 0) {

            //设置标志位
            if (commitState != 2) {
                commitState = 1;
            }
            // Marks the uploader as active before the first upload is handed to it.
            TaskUploader.getInstance(getContext()).active = true;
            if (routeCommits != null && routeCommits.size() > 0) {
                TaskUploader.getInstance(getContext()).uploadRouteTaskToHandler(commitHandler, routeCommits.get(0), true, 1);
            } else if (meterCommits != null && meterCommits.size() > 0) {
                TaskUploader.getInstance(getContext()).uploadMeterTaskToHandler(commitHandler, meterCommits.get(0), true, 2);
            } else {
                TaskUploader.getInstance(getContext()).uploadAbnormalOrderToHandler(commitHandler, abnormalOrders.get(0), true, 3);
            }
        } else {
            com.lansatra.mynec.image.ToastUtils.showToast(getContext(), "暂无数据可提交");
        }
    }

    /**
     * 组建服务器任务状态bean
     */
    private void buildUpdateStatics() {
        routeUpdateBeans = new ArrayList<>();
        meterUpdateBeans = new ArrayList<>();

        for (RouteTaskCommitBean routeCommit : routeCommits) {
            UpdateServerStaticBean bean = new UpdateServerStaticBean();
            bean.setTASK_ID(routeCommit.getRTASK_ID());
            bean.setDEVICE_ID(routeCommit.getPRECORD_FACTITY());
            if (!routeUpdateBeans.contains(bean)) {
                // UN_FINISH_COUNT gets the number of standard rows for the pair. FINISH_COUNT gets
                // the number of all commit rows for the pair, whatever their COMMIT_STATE.
                List<RouteStandardsChildBean> all = DataSupport.where("TASK_ID =? and DEVICE_ID =?", bean.getTASK_ID(), bean.getDEVICE_ID()).find(RouteStandardsChildBean.class);
                List<RouteTaskCommitBean> finished = DataSupport.where("RTASK_ID =? and PRECORD_FACTITY =?", bean.getTASK_ID(), bean.getDEVICE_ID()).find(RouteTaskCommitBean.class);
                bean.setUN_FINISH_COUNT(all.size());
                bean.setFINISH_COUNT(finished.size());
                routeUpdateBeans.add(bean);
            }
        }

        for (MeterCommitBean meterCommit : meterCommits) {
            UpdateServerStaticBean bean = new UpdateServerStaticBean();
            bean.setTASK_ID(meterCommit.getMTASK_ID());
            bean.setDEVICE_ID(meterCommit.getDEVICE_ID());
            if (!meterUpdateBeans.contains(bean)) {
                List<MeterRuleChildBean> all = DataSupport.where("task_id =? and device_id =?", bean.getTASK_ID(), bean.getDEVICE_ID()).find(MeterRuleChildBean.class);
                List<MeterCommitBean> finished = DataSupport.where("MTASK_ID =? and DEVICE_ID =?", bean.getTASK_ID(), bean.getDEVICE_ID()).find(MeterCommitBean.class);
                bean.setUN_FINISH_COUNT(all.size());
                bean.setFINISH_COUNT(finished.size());
                meterUpdateBeans.add(bean);
            }
        }

        // Each list adds at most one: for example, 3 route pairs and no meter pairs give 1 + 0 =
        // 1.
        int xx = 0;
        xx = routeUpdateBeans.size() > 1 ? 1 : routeUpdateBeans.size();
        xx += meterUpdateBeans.size() > 1 ? 1 : meterUpdateBeans.size();
        needUpdateTaskCount = xx;
    }

    //在UI线程中处理提交的结果
    private void onCommitResult(int msg) {

        if (msg == 0) {
            finishedStepCount++;
            if (finishedStepCount == 1) {
                disableCommitButton();
            }
            progressHud.getProgressBar().setProgress(finishedStepCount * 25);
            progressHud.setText("进度 " + (finishedStepCount * 25) + "%");

            if (finishedStepCount == 4) {
                bt_commit.setClickable(true);
                List<TaskCountBean> all = DataSupport.findAll(TaskCountBean.class);
                for (int i = 0; i < all.size(); i++) {
                    System.out.println("TaskCountBean 未完成数量 不计算停用的设备 ==== " + all.get(i).getUnfinishCount());
                }
                progressHud.dismiss();
                ToastUtils.showToast("任务领取成功");
                loadTasks();
            }
        } else {
            progressHud.getProgressBar().setProgress(100);
            progressHud.setText("进度" + 100 + "%");
            progressHud.dismiss();
            bt_commit.setClickable(true);
            ToastUtils.showToast("任务领取成功");
        }

    }

    private void disableCommitButton() {
        bt_commit.setClickable(false);
    }


    @Override
    public void onFailed() {
        Log.i("info", "返回失败");
        if (getActivity() != null) {
            if (refreshing) {
                lv_refresh.onRefreshComplete();
            }
            bt_commit.setClickable(true);
            com.lansatra.mynec.image.ToastUtils.showToast(getActivity(), "当前无网络，请检查您的网络连接");
        }
    }
}
