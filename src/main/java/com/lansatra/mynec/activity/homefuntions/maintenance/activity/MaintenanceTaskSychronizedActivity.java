/*
 * Screen that lets the current user push locally stored maintenance records to the server and pull
 * fresh maintenance data down. On start it counts the user's records whose commit state is not 1,
 * and shows either a pending alarm or a greyed-out commit button. A manual commit sends the first
 * record through MaintenanceCommitter, and onItemCommitted sends the rest, triggers per-task
 * device updates and ends the radar animation once its counter covers both records and tasks.
 * OfflineSubmitter and TaskUploader report through the shared handler, and data updates report to
 * onUpdateResult in 25 percent steps.
 */
package com.lansatra.mynec.activity.homefuntions.maintenance.activity;

import android.content.Context;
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
import com.lansatra.mynec.activity.homefuntions.daily_task.upload.TaskUploader;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.MaintenanceCommitter;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.MaintenanceSyncManager;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.DeviceMaintenanceBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceCommitBean;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.image.ToastUtils;
import com.lansatra.mynec.utils.NetworkUtils;
import com.lansatra.mynec.utils.NetworkUtils2;
import com.lansatra.mynec.view.RadarRound;
import com.lansatra.mynec.view.svprogresshud.ProgressHud;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class MaintenanceTaskSychronizedActivity extends BaseActivity implements View.OnClickListener {

    private OfflineSubmitter taskSyncManager;//任务提交管理类
    private String userNo;
    private TaskUploader taskCounter;
    private ProgressHud progressHud;
    /**
     * Only resetProgress writes this; onUpdateResult works out its own percentage from
     * updatedCount.
     */
    private int progress = 0;

    /**
     * Does nothing until initPage has created the HUD; after that it shows the HUD at 0 percent in
     * the black style.
     */
    public void resetProgress() {
        if (progressHud != null) {
            progress = 0;
            progressHud.getProgressBar().setProgress(progress);
            progressHud.showWithProgress("进度 " + progress + "%", ProgressHud.HudStyle.Black);
        }
    }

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

    @Override
    public int getLayoutId() {
        return R.layout.activity_maintenance_task_sychronized;
    }

    /**
     * Distinct task ids of the pending records, filled by collectTaskIds. taskCount is their
     * number, and it is added to pendingCount to give the total that commit completion is measured
     * against.
     */
    private List<String> taskIds;
    private List<MaintenanceCommitBean> pendingCommits;
    private int pendingCount;
    private int taskCount;
    /**
     * Copy of the submitter's uploading flag, taken on each click, that blocks a manual commit or
     * update while a background upload runs.
     */
    private boolean autoCommitting;

    @Override
    public void initPage(Bundle savedInstanceState) {
        String title = getIntent().getStringExtra("title");
        tvTitleBar.setText(title);
        //获取用户信息
        userNo = PreferenceHelper.getString2(this, "userNo");

        taskSyncManager = OfflineSubmitter.getInstance(this);
        taskCounter = TaskUploader.getInstance(this);
        // Both singletons are given this activity's handler, whose cases 3, 4 and 5 refresh the
        // alarm text and the progress label.
        taskSyncManager.setCallbackHandler(handler);
        taskCounter.setHandler(handler);

        // Init progress
        progressHud = new ProgressHud(this);

        //查询当前用户下需要提交的数据
        pendingCommits = DataSupport.where("COMMMIT_STATE !=1 and MRECORD_HANDLE_ID =?", userNo).find(MaintenanceCommitBean.class);
        pendingCount = pendingCommits.size();

        if (pendingCount > 0) {
            tv_alarm.setVisibility(View.VISIBLE);
            tv_alarm.setText("您有" + pendingCount + "条数据待提交！");
        } else {
            // With nothing pending, the empty-state layout replaces the main one, and the commit
            // button is greyed out and made unclickable.
            rlBg.setVisibility(View.VISIBLE);
            llBg.setVisibility(View.GONE);
            llBottomBg.setBackgroundColor(Color.parseColor("#eeeeee"));
            tv_commit.setBackgroundResource(R.drawable.bg_commit_unenable);
            tv_commit.setClickable(false);
        }

        bindListeners();
    }

    //绑定监听事件
    private void bindListeners() {
        ivLeftIconTitleBar.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        tv_update.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NetworkUtils.getInstance(this).refresh();
        //判断网络是否连接
        boolean wifiPresent = NetworkUtils2.isNetworkConnected(this);
        autoCommitting = taskSyncManager.uploading;
        // The submitter counts as finished when success plus fail equals total, e.g. total 5 with
        // 4 succeeded and 1 failed. autoCommitting was read just above, so clearing the flag here
        // changes behaviour only from the next click.
        boolean pendingCompleted = taskSyncManager.getInstance(this).totalCount == taskSyncManager.getInstance(this).successCount + taskSyncManager.getInstance(this).failCount;
        boolean hasCommitFailed = pendingCompleted && taskSyncManager.getInstance(this).failCount > 0;
        if (hasCommitFailed) {
            taskSyncManager.getInstance(this).uploading = false;
        }
        switch (v.getId()) {
            case R.id.tv_sychronized_task_commit:

                //检查网络的连接
                if (!wifiPresent) {
                    com.lansatra.mynec.utils.ToastUtils.showToast("请检查网络连接");
                    return;
                }
                tv_commit.setBackgroundResource(R.drawable.bg_commit_unenable);
                //防止重复提交
                if (!autoCommitting) {
                    commitPending();
                } else {
                    ToastUtils.showToast(this, "系统正在自动提交");
                }
                break;
            case R.id.tv_sychronized_task_update:

                //检查网络的连接
                if (!wifiPresent) {
                    com.lansatra.mynec.utils.ToastUtils.showToast("请检查网络连接");
                    return;
                }
                if (!autoCommitting) {
                    startUpdate();
                } else {
                    ToastUtils.showToast(this, "系统正在提交数据,请稍后更新");
                }


                break;
            case R.id.iv_left_icon_title_bar:

                this.finish();

                break;
        }
    }

    /**
     * 开始提交数据
     */
    private void commitPending() {
        // Re-queried so that the records, their count and the task ids all reflect commit states
        // at the moment of the click.
        pendingCommits = DataSupport.where("COMMMIT_STATE !=1 and MRECORD_HANDLE_ID =?", userNo).find(MaintenanceCommitBean.class);
        pendingCount = pendingCommits.size();
        tv_alarm.setVisibility(View.GONE);
        tv_commit.setClickable(false);
        if (pendingCount > 0) {
            // collect all pending taskIds from records that are to be committed
            collectTaskIds();

            // TaskUploader's counters are reset to the new total, because handler case 5 reads
            // them to build the progress text.
            taskCounter.setTotalCount(pendingCount);
            taskCounter.setSuccessCount(0);
            taskCounter.setFailCount(0);
            committedCount = 0;
            // start commit
            //开始轮询加载
            roundScan.toggleScan();
            // onDestroy sets this flag to true, so it has to be cleared before each new commit
            // run.
            MaintenanceCommitter.getInstance(this).cancelled = false;
            // Only the first record is sent here, with autoCommit true. When onItemCommitted
            // receives true, it sends the records from index 1 onward, so pendingCommits must stay
            // unchanged between the two calls.
            MaintenanceCommitter.getInstance(this).commit(this, pendingCommits.get(0), true);
        } else {
            ToastUtils.showToast(this, "暂无数据可提交");
        }
    }


    /**
     * Counts every completion. Device updates are sent once the count equals pendingCount, and
     * onAllCommitted runs once it reaches pendingCount plus taskCount. For example, 3 records in 2
     * tasks: 3 calls give 3*100/5 = 60 percent, and a fifth call is needed to reach 100.
     */
    public void onItemCommitted(String taskId, boolean autoCommit) {
        // 直接提交剩余数据
        if (autoCommit) {
            // The remaining records are sent before this call is counted, so the first record's
            // completion starts the rest of the batch.
            commitRemainingRecords();
        }

        committedCount += 1;

        // Update task status
        if (committedCount == pendingCount) {
            submitTaskDevices();
        }

        // Check completion
        int completedPct = committedCount * 100 / (pendingCount + taskCount);
        if (completedPct >= 100) {
            onAllCommitted();
        }
    }

    private int committedCount = 0;
    private int updatedCount = 0;

    /**
     * 依次提交所有的数据
     */
    private void commitRemainingRecords() {
        disableButtons();
        // Starts at index 1 because commitPending already sent index 0.
        for (int i = 1; i < pendingCommits.size(); i++) {
            MaintenanceCommitter.getInstance(this).commit(this, pendingCommits.get(i), false);
        }
    }

    /**
     * 收集待提交记录所属的任务ID
     */
    private void collectTaskIds() {
        taskIds = new ArrayList<>();
        for (MaintenanceCommitBean bean : pendingCommits) {
            String taskId = bean.getMTASK_ID();
            // contains keeps the list free of duplicates, so taskCount counts each task once
            // however many records share it.
            if (!taskIds.contains(taskId)) {
                taskIds.add(taskId);
            }
        }
        taskCount = taskIds.size();
    }

    private void submitTaskDevices() {
        for (String taskId : taskIds) {
            //查询出当前任务ID所在的所有的设备ID
            List<DeviceMaintenanceBean> deviceIDS = DataSupport.where("MTASK_ID =?", taskId).find(DeviceMaintenanceBean.class);
            StringBuffer stringBuffer = new StringBuffer();
            // Joins the device ids with commas and no trailing comma, e.g. A, B, C gives "A,B,C";
            // a task with no devices gives an empty string.
            for (int i = 0; i < deviceIDS.size(); i++) {
                if (i < deviceIDS.size() - 1) {
                    stringBuffer.append(deviceIDS.get(i).getDEVICE_ID() + ",");
                } else {
                    stringBuffer.append(deviceIDS.get(i).getDEVICE_ID());
                }
            }
            MaintenanceCommitter.getInstance(this).updateTaskStatus(this, taskId, "" + stringBuffer);
        }
    }

    private void disableButtons() {
        tv_commit.setClickable(false);
        tv_update.setClickable(false);
    }

    private void onAllCommitted() {
        taskSyncManager.getInstance(this);
        // Clearing the submitter's flag lets later clicks commit or update again, and the second
        // toggleScan stops the animation that commitPending started.
        taskSyncManager.uploading = false;
        //结束轮询加载
        roundScan.toggleScan();
        com.lansatra.mynec.utils.ToastUtils.showToast("任务数据提交成功");
        tv_update.setClickable(true);
    }

    // *************************************************************
    // Update
    // *************************************************************

    /**
     * 开始更新数据
     */
    private void startUpdate() {
        // The counter and the HUD are reset before the sync starts, so each run's progress begins
        // at 0.
        updatedCount = 0;
        resetProgress();
        MaintenanceSyncManager.getInstance((Context) this).startSync(this);
    }

    /**
     * resultCode 0 counts as one finished step worth 25 percent, and the fourth step dismisses the
     * HUD and re-enables commit. Any other code jumps straight to 100 percent, dismisses the HUD
     * and re-enables update instead.
     */
    public void onUpdateResult(int resultCode) {
        if (resultCode == 0) {
            updatedCount += 1;
            // Both buttons are locked from the first successful step until the run ends.
            if (updatedCount == 1) {
                disableButtons();
            }
            progressHud.getProgressBar().setProgress(updatedCount * 25);
            progressHud.setText("进度 " + updatedCount * 25 + "%");
            if (updatedCount == 4) {
                progressHud.dismiss();
                tv_commit.setBackgroundResource(R.drawable.bg_update);
                tv_commit.setClickable(true);
                com.lansatra.mynec.utils.ToastUtils.showToast("数据更新成功");
            }
        } else {
            progressHud.getProgressBar().setProgress(100);
            progressHud.setText("进度" + 100 + "%");
            progressHud.dismiss();
            tv_update.setBackgroundResource(R.drawable.bg_update);
            tv_update.setClickable(true);
            com.lansatra.mynec.utils.ToastUtils.showToast("暂无数据可更新");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //Cancel all commit requests
        MaintenanceCommitter.getInstance(this).cancelRequests(this);
        MaintenanceCommitter.getInstance(this).cancelled = true;
    }


    /**
     * Created with the no-argument constructor while the activity is being built, so messages are
     * handled on that thread's looper. The views are null-checked because the binder's unbind sets
     * them to null.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Reports progress from the submitter: msg.obj is the success count, and total and
                // fail come from the submitter. For example, total 8 with 3 succeeded and 1 failed
                // gives (3+1)*100/8 = 50. When the first result arrives (fail plus success equals
                // 1), the label is reset to 0.
                case 3:
                    //更新待提交数据
                    int totalCount = 0;
                    int failCount = 0;
                    if (taskSyncManager != null) {
                        totalCount = taskSyncManager.getTotalCount();

                        failCount = taskSyncManager.getFailCount();
                    }
                    int successCount = (int) msg.obj;
                    Log.e("info","已提交的数据"+successCount);
                    if (failCount + successCount == 1) {
                        if (tvTaskProgress != null)
                            tvTaskProgress.setText("0");
                    }
                    if (tv_alarm != null)
                        tv_alarm.setText("您有" + totalCount + "条数据提交中...请稍后\n已提交" + (successCount) + "条，提交中" + (totalCount - successCount) + "条");

                    int progress = (successCount + failCount) * 100 / totalCount;
                    if (tvTaskProgress != null)
                        tvTaskProgress.setText("" + progress);
                    break;
                // Marks the end of the background upload. msg.obj is the number of records that
                // still failed, which picks between the pending alarm and the success text.
                case 4:

                    taskSyncManager.uploading = false;

                    if (tvTaskProgress != null)
                        tvTaskProgress.setText("100");
                    int totalfailCount = 0;

                    totalfailCount = (int) msg.obj;
                    if (tv_alarm != null) {
                        if (totalfailCount > 0) {
                            tv_alarm.setText("您有" + totalfailCount + "条数据待提交");
                        } else {
                            tv_alarm.setText("数据提交成功");
                        }
                    }

                    break;
                // Reads the TaskUploader counters that commitPending reset. For example, total 4
                // with 3 succeeded and 1 failed gives 100 percent, which calls onAllCommitted and
                // shows that 1 record is still pending.
                case 5:

                    //获提交成功数据更新待提交数据
                    int allCount = 0;
                    int successedCount = 0;
                    int unSuccessedCount = 0;
                    if (taskCounter != null) {
                        allCount = taskCounter.getTotalCount();
                        successedCount = taskCounter.getSuccessCount();
                        unSuccessedCount = taskCounter.getFailCount();
                    }
                    Log.e("info","未提交的数据"+unSuccessedCount+"已提交的数据"+successedCount+"所有的数据"+allCount);
                    if (tv_alarm != null)
                        tv_alarm.setText("您有" + allCount + "条数据提交中...请稍后\n已提交" + successedCount + "条，提交中" + (allCount - successedCount) + "条");

                    int progresses = (successedCount + unSuccessedCount) * 100 / allCount;
                    if (tvTaskProgress != null)
                        tvTaskProgress.setText("" + progresses);
                    //所有的数据处理完成
                    if (progresses >= 100) {
                        onAllCommitted();
                        if (tv_alarm != null) {
                            tv_alarm.setVisibility(View.VISIBLE);
                            if (unSuccessedCount > 0) {
                                tv_alarm.setText("您有" + unSuccessedCount + "条数据待提交");
                            } else {
                                tv_alarm.setText("数据提交成功");
                            }
                        }

                    }

                    break;
            }
        }
    };


}
