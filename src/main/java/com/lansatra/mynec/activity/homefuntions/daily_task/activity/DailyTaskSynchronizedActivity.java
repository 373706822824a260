/*
 * Drives one screen that uploads locally stored route, meter and fault-order records for the
 * current user and then refreshes task data from the server. Pending rows are loaded from LitePal,
 * the first is sent through the TaskUploader singleton, and its success callback fans out the
 * rest; once the success count equals the pending count, per task and device statistics are sent.
 * OfflineSubmitter, TaskUploader and TaskCacheManager report back as messages on the shared
 * handler, which updates the radar view, counters and progress hud. commitState links the flows:
 * pressing update while data is pending sets it to 2, so finishing the commit starts the update.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.daily_task.upload.OfflineSubmitter;
import com.lansatra.mynec.activity.homefuntions.daily_task.upload.TaskCacheManager;
import com.lansatra.mynec.activity.homefuntions.daily_task.upload.TaskUploader;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceCommitBean;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.image.ToastUtils;
import com.lansatra.mynec.javaBean.AbnormalOrderBean;
import com.lansatra.mynec.javaBean.MeterCommitBean;
import com.lansatra.mynec.javaBean.MeterRuleChildBean;
import com.lansatra.mynec.javaBean.RouteStandardsChildBean;
import com.lansatra.mynec.javaBean.RouteTaskCommitBean;
import com.lansatra.mynec.javaBean.UpdateServerStaticBean;
import com.lansatra.mynec.utils.NetworkUtils2;
import com.lansatra.mynec.utils.NetworkUtils;
import com.lansatra.mynec.view.RadarRound;
import com.lansatra.mynec.view.svprogresshud.ProgressHud;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 同步的Activity
 */
public class DailyTaskSynchronizedActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These fields are assigned by the generated ViewBinder from the ids in the annotations, so
     * they are only usable after binding.
     */
    @Bind(R.id.iv_left_icon_title_bar)
    ImageView ivLeftIconTitleBar;
    @Bind(R.id.tv_title_bar)
    TextView tvTitleBar;
    @Bind(R.id.tv_synchronized_alarm)
    TextView tv_alarm;
    @Bind(R.id.tv_sychronized_task_commit)
    TextView tv_commit;
    @Bind(R.id.tv_sychronized_task_update)
    TextView tv_update;
    @Bind(R.id.ll_bg)
    LinearLayout llBg;
    @Bind(R.id.rl_bg)
    RelativeLayout rlBg;
    @Bind(R.id.tv_task_progress)
    TextView tvTaskProgress;
    @Bind(R.id.round_scan)
    RadarRound roundScan;
    @Bind(R.id.ll_bottom_bg)
    LinearLayout llBottomBg;

    /**
     * OfflineSubmitter singleton; its static uploading flag and its total, success and fail
     * counters decide whether a manual commit may start.
     */
    private OfflineSubmitter commitHelper;
    private TaskUploader updateHelper;
    /**
     * Snapshot of commitHelper.uploading, retaken in initPage and on every click.
     */
    private boolean autoCommitting;
    private List<RouteTaskCommitBean> routeTasks;
    private List<MeterCommitBean> meterCommits;
    private List<AbnormalOrderBean> abnormalOrders;
    private List<UpdateServerStaticBean> routeUpdateStatics;
    private List<UpdateServerStaticBean> meterUpdateStatics;
    private List<MaintenanceCommitBean> maintenanceCommits;
    /**
     * Float so that the progress sums in onCommitSuccess divide without integer truncation; holds
     * route plus meter plus fault-order rows from the last loadPendingData.
     */
    private float needCommitCount;
    /**
     * Zero to two: one for any route statistics and one for any meter statistics, computed in
     * prepareUpdateStatics.
     */
    private int needUpdateTaskCount;
    /**
     * Incremented by both success callbacks and compared with needCommitCount to trigger
     * submitUpdates.
     */
    private float commitNumber = 0;
    private int updateStep = 0;
    /**
     * Value 2 is set only by startUpdate, and both commit starters keep it, so onCommitComplete
     * can chain into startUpdate.
     */
    private int commitState = 0;//0空闲，1提交中，2等待更新
    private int progressValue = 0;
    private ProgressHud progressHud;
    private long lastSyncTime;
    private String userNo;
    @Override
    public int getLayoutId() {
        return com.lansatra.mynec.R.layout.activity_daily_task_synchronized;
    }

    /**
     * userNo is read before loadPendingData because the pending queries filter by it.
     */
    @Override
    public void initPage(Bundle savedInstanceState) {
        commitHelper = OfflineSubmitter.getInstance(this);
        updateHelper = TaskUploader.getInstance(this);
        String title = getIntent().getStringExtra("title");
        tvTitleBar.setText(title);
        commitHelper.setCallbackHandler(handler);
        updateHelper.setHandler(handler);
        userNo = PreferenceHelper.getString2(this, "userNo");
        loadPendingData();
        // Taken after the data load, so a commit already running in OfflineSubmitter blocks the
        // buttons on this screen.
        autoCommitting = commitHelper.uploading;
        progressHud = new ProgressHud(this);
        // With nothing pending the empty-state layout is shown and the commit button is disabled;
        // otherwise the count is shown, for example 3 pending rows give a message containing 3.
        if (needCommitCount > 0) {
            tv_alarm.setVisibility(View.VISIBLE);
            tv_alarm.setText("您有" + (int) needCommitCount + "条数据待提交！");
        } else {
            rlBg.setVisibility(View.VISIBLE);
            llBg.setVisibility(View.GONE);
            llBottomBg.setBackgroundColor(Color.parseColor("#eeeeee"));
            tv_commit.setBackgroundResource(R.drawable.bg_commit_unenable);
            tv_commit.setClickable(false);
        }
        bindClickListeners();
    }

    private void bindClickListeners() {
        ivLeftIconTitleBar.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        tv_update.setOnClickListener(this);
    }

    /**
     * Zeroes the bar and shows the hud in the black style; startUpdate calls this before the four
     * update steps each add 25.
     */
    public void resetProgress() {
        progressValue = 0;
        progressHud.getProgressBar().setProgress(progressValue);
        progressHud.showWithProgress("进度 " + progressValue + "%", ProgressHud.HudStyle.Black);
    }

    @Override
    public void onClick(View v) {
        // Network state is refreshed before it is read, and both upload buttons return early when
        // offline without changing any button state.
        NetworkUtils.getInstance(this).refresh();
        boolean connected = NetworkUtils2.isNetworkConnected(this);
        // This copy is taken before the reset below, so clearing a stale uploading flag only takes
        // effect from the next click.
        autoCommitting = commitHelper.uploading;
        //全部数据已处理完但有失败的，重置上传状态
        if (commitHelper.getInstance(this).totalCount == commitHelper.getInstance(this).successCount + commitHelper.getInstance(this).failCount) {
            if (commitHelper.getInstance(this).failCount > 0) {
                commitHelper.getInstance(this).uploading = false;
            }
        }
        switch (v.getId()) {
            case R.id.iv_left_icon_title_bar:
                finish();
                break;
            case R.id.tv_sychronized_task_commit:
                if (!connected) {
                    com.lansatra.mynec.utils.ToastUtils.showToast("请检查网络连接");
                    return;
                }
                //提交任务数据按钮
                tv_commit.setBackgroundResource(R.drawable.bg_commit_unenable);
                // The button gets the disabled look before this check, even when the automatic
                // commit is running and nothing is started.
                if (!autoCommitting) {
                    commitAll();
                } else {
                    com.lansatra.mynec.image.ToastUtils.showToast(this, "系统正在自动提交");
                }
                break;
            case R.id.tv_sychronized_task_update:
                if (!connected) {
                    com.lansatra.mynec.utils.ToastUtils.showToast("请检查网络连接");
                    return;
                }
                //仅在没有提交数据时可用
                if (!autoCommitting) {
                    startUpdate();
                } else {
                    com.lansatra.mynec.image.ToastUtils.showToast(this, "系统正在提交数据,请稍后更新");
                }
                break;
        }
    }

    /**
     * 开始提交数据
     */
    private void startCommit() {
        // Rebuilds the statistics from the lists as they stand; the caller startUpdate has just
        // reloaded them.
        prepareUpdateStatics();
        //按钮不可用点
        tv_commit.setBackgroundResource(R.drawable.bg_commit_unenable);
        tv_commit.setClickable(false);
        if (needCommitCount > 0) {
            commitNumber = 0;
            // A value of 2 is kept so that completion chains into the update step.
            if (commitState != 2) {
                commitState = 1;
            }
            //选取第一条进行提交
            TaskUploader.getInstance(this).active = true;
            // Only the first row is sent with submitRemaining true; its success callback sends the
            // rest. Route rows go first, then meter rows, then fault orders, and the type number
            // 1, 2 or 3 tells the callback which list that first row came from.
            if (routeTasks != null && routeTasks.size() > 0) {
                TaskUploader.getInstance(this)
                        .uploadDailyRouteTaskCounted(this, routeTasks.get(0), true, 1);
            } else if (meterCommits != null && meterCommits.size() > 0) {
                TaskUploader.getInstance(this)
                        .uploadDailyMeterTaskCounted(this, meterCommits.get(0), true, 2);
            } else {
                TaskUploader.getInstance(this)
                        .uploadDailyAbnormalOrderCounted(this, abnormalOrders.get(0), true, 3);
            }
        } else {
            ToastUtils.showToast(this, "暂无数据可提交");
        }
    }

    /**
     * 提交全部的
     */
    private void commitAll() {
        // Reloads before counting, so rows stored since the screen opened are included.
        loadPendingData();
        prepareUpdateStatics();
        tv_alarm.setVisibility(View.GONE);
        tv_commit.setClickable(false);
        if (needCommitCount > 0) {
            // Resets TaskUploader's counters to the new total; handler message 5 turns these into
            // the percentage and calls onCommitComplete at 100.
            updateHelper.setTotalCount((int) needCommitCount);
            updateHelper.setSuccessCount(0);
            updateHelper.setFailCount(0);
            commitNumber = 0;
            if (commitState != 2) {
                commitState = 1;
            }
            // Starts the radar animation; onCommitComplete toggles it again to stop it.
            roundScan.toggleScan();
            //选取第一条进行提交
            TaskUploader.getInstance(this).active = true;
            // Same first-row choice as startCommit, but through the uploads without the Counted
            // suffix, whose success arrives in onUpdateSuccess.
            if (routeTasks != null && routeTasks.size() > 0) {
                TaskUploader.getInstance(this)
                        .uploadDailyRouteTask(this, routeTasks.get(0), true, 1);
            } else if (meterCommits != null && meterCommits.size() > 0) {
                TaskUploader.getInstance(this)
                        .uploadDailyMeterTask(this, meterCommits.get(0), true, 2);
            } else {
                TaskUploader.getInstance(this)
                        .uploadDailyAbnormalOrder(this, abnormalOrders.get(0), true, 3);
            }
        } else {
            ToastUtils.showToast(this, "暂无数据可提交");
        }
    }

    /**
     * type 1 route 2 meter 3 报障工单
     */
    public void onCommitSuccess(String taskId, boolean submitRemaining, int type) {
        // Only the first row's success carries submitRemaining true, so the remaining rows are
        // queued exactly once.
        if (submitRemaining) {
            submitRemaining(type);
        }
        commitNumber++;
        Log.e("DailyTaskSynchronized", "commitNumber==" + commitNumber + "  needCommitCount== " + needCommitCount + "  needUpdateTaskCount== " + needUpdateTaskCount);
        // Float equality is exact here because both values are small whole numbers; reaching the
        // pending count sends the task and device statistics.
        if (commitNumber == needCommitCount) {
            submitUpdates();
        }
        // Shows the rows still to go, clamped at zero once the count has been passed.
        tv_alarm.setText("" + (int) Math.max(needCommitCount - commitNumber, 0));
        // The denominator adds the update batches; for example 3 pending rows and 2 batches give
        // 60 after three successes, reaching 100 only when commitNumber is 5.
        int progress = (int) (commitNumber * 100 / (needCommitCount + needUpdateTaskCount));
        if (progress >= 100) {
            onCommitComplete();
        }
    }

    /**
     * type 1 route 2 meter
     */
    public void onUpdateSuccess(String taskId, boolean submitRemaining, int type) {
        // Marks OfflineSubmitter as uploading while the rest are queued, so clicks during this
        // time see an automatic commit in progress; submitUpdates clears it again.
        if (submitRemaining) {
            commitHelper.getInstance(this).uploading = true;
            updateRemaining(type);
        }
        commitNumber++;
        Log.e("DailyTaskSynchronized", "commitNumber==" + commitNumber + "  needCommitCount== " + needCommitCount + "  needUpdateTaskCount== " + needUpdateTaskCount);
        // This path has no completion check of its own; handler message 5 calls onCommitComplete
        // when TaskUploader's counts reach 100 percent.
        if (commitNumber == needCommitCount) {
            submitUpdates();
        }
    }

    /**
     * 提交剩余的
     */
    private void submitRemaining(int type) {
        // For the list the first row came from, the loop starts at index 1 to skip that row, and
        // the other two lists are sent whole. When type is 2 or 3 the earlier lists were empty at
        // selection time, so their loops send nothing.
        disableCommit();
        if (type == 1) {
            for (int i = 1; i < routeTasks.size(); i++) {
                TaskUploader.getInstance(this)
                        .uploadDailyRouteTaskCounted(this, routeTasks.get(i), false, 1);
            }
            for (MeterCommitBean taskBean : meterCommits) {
                TaskUploader.getInstance(this)
                        .uploadDailyMeterTaskCounted(this, taskBean, false, 2);
            }
            for (AbnormalOrderBean abnormalOrderBean : abnormalOrders) {
                TaskUploader.getInstance(this)
                        .uploadDailyAbnormalOrderCounted(this, abnormalOrderBean, false, 3);
            }
        } else if (type == 2) {
            for (RouteTaskCommitBean taskBean : routeTasks) {
                TaskUploader.getInstance(this)
                        .uploadDailyRouteTaskCounted(this, taskBean, false, 1);
            }
            for (int i = 1; i < meterCommits.size(); i++) {
                TaskUploader.getInstance(this)
                        .uploadDailyMeterTaskCounted(this, meterCommits.get(i), false, 2);
            }
            for (AbnormalOrderBean abnormalOrderBean : abnormalOrders) {
                TaskUploader.getInstance(this)
                        .uploadDailyAbnormalOrderCounted(this, abnormalOrderBean, false, 3);
            }
        } else {
            for (RouteTaskCommitBean taskBean : routeTasks) {
                TaskUploader.getInstance(this)
                        .uploadDailyRouteTaskCounted(this, taskBean, false, 1);
            }
            for (MeterCommitBean taskBean : meterCommits) {
                TaskUploader.getInstance(this)
                        .uploadDailyMeterTaskCounted(this, taskBean, false, 2);
            }
            for (int i = 1; i < abnormalOrders.size(); i++) {
                TaskUploader.getInstance(this)
                        .uploadDailyAbnormalOrderCounted(this, abnormalOrders.get(i), false, 3);
            }
        }
    }

    /**
     * 更新剩余的
     */
    private void updateRemaining(int type) {
        // Same skipping rule as submitRemaining, using the uploads whose successes arrive in
        // onUpdateSuccess.
        disableCommit();
        if (type == 1) {
            for (int i = 1; i < routeTasks.size(); i++) {
                TaskUploader.getInstance(this).uploadDailyRouteTask(this, routeTasks.get(i), false, 1);
            }
            for (MeterCommitBean taskBean : meterCommits) {
                TaskUploader.getInstance(this).uploadDailyMeterTask(this, taskBean, false, 2);
            }
            for (AbnormalOrderBean abnormalOrderBean : abnormalOrders) {
                TaskUploader.getInstance(this).uploadDailyAbnormalOrder(this, abnormalOrderBean, false, 3);
            }
        } else if (type == 2) {
            for (RouteTaskCommitBean taskBean : routeTasks) {
                TaskUploader.getInstance(this).uploadDailyRouteTask(this, taskBean, false, 1);
            }
            for (int i = 1; i < meterCommits.size(); i++) {
                TaskUploader.getInstance(this).uploadDailyMeterTask(this, meterCommits.get(i), false, 2);
            }
            for (AbnormalOrderBean abnormalOrderBean : abnormalOrders) {
                TaskUploader.getInstance(this).uploadDailyAbnormalOrder(this, abnormalOrderBean, false, 3);
            }
        } else {
            for (RouteTaskCommitBean taskBean : routeTasks) {
                TaskUploader.getInstance(this).uploadDailyRouteTask(this, taskBean, false, 1);
            }
            for (MeterCommitBean taskBean : meterCommits) {
                TaskUploader.getInstance(this).uploadDailyMeterTask(this, taskBean, false, 2);
            }
            for (int i = 1; i < abnormalOrders.size(); i++) {
                TaskUploader.getInstance(this).uploadDailyAbnormalOrder(this, abnormalOrders.get(i), false, 3);
            }
        }
    }

    /**
     * Builds one statistic per distinct task and device pair from the pending rows, pairing the
     * count of standards or rule rows with the count of all stored commit rows for that pair,
     * whatever their commit state.
     */
    private void prepareUpdateStatics() {
        lastSyncTime = System.currentTimeMillis();
        routeUpdateStatics = new ArrayList<>();
        meterUpdateStatics = new ArrayList<>();
        for (RouteTaskCommitBean taskBean : routeTasks) {
            UpdateServerStaticBean serverStaticBean = new UpdateServerStaticBean();
            serverStaticBean.setTASK_ID(taskBean.getRTASK_ID());
            serverStaticBean.setDEVICE_ID(taskBean.getPRECORD_FACTITY());
            // The database queries run only when contains finds no equal bean already in the list.
            if (!routeUpdateStatics.contains(serverStaticBean)) {
                List<RouteStandardsChildBean> beanList = DataSupport.where("TASK_ID =? and DEVICE_ID =?",
                        serverStaticBean.getTASK_ID(), serverStaticBean.getDEVICE_ID())
                        .find(RouteStandardsChildBean.class);
                List<RouteTaskCommitBean> commitBeans = DataSupport.where("RTASK_ID =? and PRECORD_FACTITY =?",
                        serverStaticBean.getTASK_ID(), serverStaticBean.getDEVICE_ID())
                        .find(RouteTaskCommitBean.class);
                serverStaticBean.setUN_FINISH_COUNT(beanList.size());
                serverStaticBean.setFINISH_COUNT(commitBeans.size());
                routeUpdateStatics.add(serverStaticBean);
            }
        }
        for (MeterCommitBean taskBean : meterCommits) {
            UpdateServerStaticBean serverStaticBean = new UpdateServerStaticBean();
            serverStaticBean.setTASK_ID(taskBean.getMTASK_ID());
            serverStaticBean.setDEVICE_ID(taskBean.getDEVICE_ID());
            if (!meterUpdateStatics.contains(serverStaticBean)) {
                List<MeterRuleChildBean> rules = DataSupport.where("task_id =? and device_id =?",
                        serverStaticBean.getTASK_ID(), serverStaticBean.getDEVICE_ID())
                        .find(MeterRuleChildBean.class);
                List<MeterCommitBean> commitBeans = DataSupport.where("MTASK_ID =? and DEVICE_ID =?",
                        serverStaticBean.getTASK_ID(), serverStaticBean.getDEVICE_ID())
                        .find(MeterCommitBean.class);
                serverStaticBean.setUN_FINISH_COUNT(rules.size());
                serverStaticBean.setFINISH_COUNT(commitBeans.size());
                meterUpdateStatics.add(serverStaticBean);
            }
        }

        // Each list adds at most one, since submitUpdates sends it as a single batch; for example
        // 3 route pairs and no meter pairs give 1, and 3 and 2 give 2.
        needUpdateTaskCount = (routeUpdateStatics.size() > 1 ? 1 : routeUpdateStatics.size()) +
                (meterUpdateStatics.size() > 1 ? 1 : meterUpdateStatics.size());

    }

    private void submitUpdates() {
        // Clears the uploading flag set by onUpdateSuccess before sending; an empty list is not
        // sent.
        commitHelper.getInstance(this).uploading = false;
        if (routeUpdateStatics.size() > 0) {
            TaskUploader.getInstance(this).updateDailyRouteTasks(this, routeUpdateStatics);
        }
        if (meterUpdateStatics.size() > 0) {
            TaskUploader.getInstance(this).updateDailyMeterTasks(this, meterUpdateStatics);
        }
    }

    private void onCommitComplete() {
        // Stops the radar started in commitAll and makes the update button clickable again.
        roundScan.toggleScan();
        tv_update.setClickable(true);
        com.lansatra.mynec.utils.ToastUtils.showToast("任务数据提交成功");
        // State 2 means the commit was started from the update button, so the update runs now;
        // otherwise the screen returns to idle.
        if (commitState == 2) {
            startUpdate();
        } else {
            commitState = 0;
            // Records that failed can be committed again.
            tv_commit.setBackgroundResource(R.drawable.bg_update);
            tv_commit.setClickable(true);
        }
    }

    private void startUpdate() {
        // While state is 1 only a toast is shown.
        if (commitState == 1) {
            //提交数据中
            com.lansatra.mynec.image.ToastUtils.showToast(this, "系统正在提交数据,请稍后更新");
        } else {
            loadPendingData();
            //仅在没有待提交数据时可用
            if (needCommitCount > 0) {
                tv_update.setBackgroundResource(R.drawable.bg_commit_unenable);
                tv_update.setClickable(false);
                commitState = 2;
                startCommit();
                com.lansatra.mynec.image.ToastUtils.showToast(this, "您有未提交的数据,系统正在提交");
            } else {
                //开始更新提交的任务
                resetProgress();
                updateStep = 0;
                // Allows TaskCacheManager to post messages 0 and 1 to the handler; onDestroy turns
                // this off again.
                TaskCacheManager.getInstance(this).sendMessages = true;
                tv_update.setBackgroundResource(R.drawable.bg_commit_unenable);
                tv_update.setClickable(false);
                TaskCacheManager.getInstance(this).loadTasks(handler);
            }
        }
    }

    private void onUpdateResult(int result) {
        // Each success message adds 25 percent, so the fourth completes the update, for example 3
        // messages show 75. The first disables committing and the fourth re-enables the commit
        // button.
        if (result == 0) {
            updateStep++;
            if (updateStep == 1) {
                disableCommit();
            }
            progressHud.getProgressBar().setProgress(updateStep * 25);
            progressHud.setText("进度 " + updateStep * 25 + "%");
            if (updateStep == 4) {//所有，4/4
                progressHud.dismiss();
                tv_commit.setBackgroundResource(R.drawable.bg_update);
                tv_commit.setClickable(true);
                com.lansatra.mynec.utils.ToastUtils.showToast("数据更新成功");
            }
        } else {//失败或者无进度
            // Any other result ends the hud at 100 and re-enables the update button; only this
            // branch re-enables it.
            progressHud.getProgressBar().setProgress(100);
            progressHud.setText("进度100%");
            progressHud.dismiss();
            tv_update.setBackgroundResource(R.drawable.bg_update);
            tv_update.setClickable(true);
            com.lansatra.mynec.utils.ToastUtils.showToast("暂无数据可更新");
        }
    }


    private void disableCommit() {
        tv_commit.setClickable(false);
    }

    /**
     * Pending rows are those with COMMIT_STATE other than 1 for the current user. Fault orders are
     * not filtered, so every stored one counts. Maintenance rows are loaded but not added to
     * needCommitCount, as they are not uploaded by this screen.
     */
    private void loadPendingData() {
        // Must run after userNo is set.
        routeTasks = DataSupport.where("COMMIT_STATE != 1 and userId =?", userNo).find(RouteTaskCommitBean.class);
        meterCommits = DataSupport.where("COMMIT_STATE != 1 and userId =?", userNo).find(MeterCommitBean.class);
        abnormalOrders = DataSupport.findAll(AbnormalOrderBean.class);
        maintenanceCommits = DataSupport.where("COMMMIT_STATE != 1 and MRECORD_HANDLE_ID =?", userNo).find(MaintenanceCommitBean.class);
        // For example 2 route rows, 1 meter row and no fault orders give 3.
        needCommitCount = routeTasks.size() + meterCommits.size() + abnormalOrders.size();
    }

    /**
     * Created by the activity on the main thread, so the upload helpers' messages are handled
     * there and may touch the views.
     */
    public Handler handler = new Handler() {
        //处理消息
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int totalCount;
            int successCount;
            int failCount;
            switch (msg.what) {
                // Codes 0 and 1 come from TaskCacheManager, 3 and 4 from OfflineSubmitter, and 5
                // from TaskUploader.
                case 0:
                    onUpdateResult(0);
                    break;
                case 1:
                    onUpdateResult(1);
                    break;
                case 3:
                    //更新进度UI
                    if (commitHelper != null) {
                        totalCount = commitHelper.getTotalCount();
                        failCount = commitHelper.getFailCount();
                    } else {
                        totalCount = 0;
                        failCount = 0;
                    }
                    // msg.obj carries the success count as an Integer; for example 10 total, 4
                    // successes and 1 failure give 50 percent.
                    int successConut = (int) msg.obj;
                    Log.e("info", "已提交的数据" + successConut);
                    // The first result, success or failure, first sets the progress text to 0.
                    if (failCount + successConut == 1) {
                        if (tvTaskProgress != null) {
                            tvTaskProgress.setText(0 + "");
                        }
                    }
                    if (tv_alarm != null) {
                        tv_alarm.setText("您有" + totalCount + "条数据提交中...请稍后\n"
                                + "已提交" + successConut + "条，提交中" + (totalCount - successConut) + "条");
                    }
                    int progress = (successConut + failCount) * 100 / (totalCount);
                    if (tvTaskProgress != null) {
                        tvTaskProgress.setText("" + progress);
                    }
                    break;
                case 4:
                    // OfflineSubmitter has finished, so its static flag is cleared and msg.obj
                    // holds the rows still pending, shown when above zero.
                    OfflineSubmitter.uploading = false;
                    if (tvTaskProgress != null) {
                        tvTaskProgress.setText("100");
                    }
                    int s = (int) msg.obj;
                    if (tv_alarm != null) {
                        if (s > 0) {
                            tv_alarm.setText("您有" + s + "条数据待提交");
                        } else {
                            tv_alarm.setText("数据提交成功");
                        }
                    }
                    break;
                case 5:
                    if (updateHelper != null) {
                        totalCount = updateHelper.getTotalCount();
                        successCount = updateHelper.getSuccessCount();
                        failCount = updateHelper.getFailCount();
                    } else {
                        totalCount = 0;
                        successCount = 0;
                        failCount = 0;
                    }
                    Log.e("info", "未提交的数据" + failCount + "已提交的数据" + successCount + "所有的数据" + totalCount);
                    if(tv_alarm!=null) {
                        tv_alarm.setText("您有" + totalCount + "条数据提交中...请稍后\n" + "已提交" + successCount + "条，提交中" + (totalCount - successCount) + "条");
                    }
                    // Failures count toward completion; for example 4 total, 3 successes and 1
                    // failure reach 100, call onCommitComplete and show 1 row still pending.
                    int succes = (successCount + failCount) * 100 / totalCount;
                    if (tvTaskProgress != null) {
                        tvTaskProgress.setText(succes + "");
                    }
                    if (succes >= 100) {
                        onCommitComplete();
                        if (tv_alarm != null) {
                            tv_alarm.setVisibility(View.VISIBLE);
                            if (failCount > 0) {
                                tv_alarm.setText("您有" + failCount + "条数据待提交");
                            } else {
                                tv_alarm.setText("数据提交成功");
                            }
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flags set by the commit starters and startUpdate, then releases the cache
        // manager.
        TaskUploader.getInstance(this).active = false;
        TaskCacheManager.getInstance(this).sendMessages = false;
        TaskCacheManager.getInstance(this).release();
    }

}
