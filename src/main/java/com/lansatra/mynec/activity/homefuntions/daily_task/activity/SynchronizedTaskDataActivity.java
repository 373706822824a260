/*
 * Activity screen that submits locally stored route, meter and abnormal-order records and then
 * asks for refreshed task data. loadUnsubmittedData reads the pending rows from the LitePal
 * database into lists and sets needCommitCount. A submit sends the first pending item, and the
 * result callbacks send the rest and then the per-task statistics built by prepareUpdateLists.
 * OfflineSubmitter, TaskUploader and TaskCacheManager report progress as messages to the shared
 * handler, which drives the progress bar, the message list and the alarm text. commitState decides
 * whether a finished submit starts an update automatically, and onDestroy clears the uploader's
 * active flag and releases the cache manager.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.daily_task.upload.OfflineSubmitter;
import com.lansatra.mynec.activity.homefuntions.daily_task.upload.TaskCacheManager;
import com.lansatra.mynec.activity.homefuntions.daily_task.upload.TaskUploader;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceCommitBean;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.javaBean.AbnormalOrderBean;
import com.lansatra.mynec.javaBean.MeterCommitBean;
import com.lansatra.mynec.javaBean.MeterRuleChildBean;
import com.lansatra.mynec.javaBean.RouteStandardsChildBean;
import com.lansatra.mynec.javaBean.RouteTaskCommitBean;
import com.lansatra.mynec.javaBean.UpdateServerStaticBean;
import com.lansatra.mynec.sql.TaskCountBean;
import com.lansatra.mynec.utils.NetworkUtils2;
import com.lansatra.mynec.utils.NetworkUtils;
import com.lansatra.mynec.utils.ToastUtils;
import com.lansatra.mynec.view.NumberProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

// 巡查员提交任务
public class SynchronizedTaskDataActivity extends BaseActivity {
    /**
     * Set by prepareUpdateLists to 0, 1 or 2: at most one for route statistics and one for meter
     * statistics. onCommitResult adds it to needCommitCount in the progress denominator.
     */
    private int needUpdateCount;
    private List<RouteTaskCommitBean> routeTaskList;
    private List<MeterCommitBean> meterCommitList;
    private List<AbnormalOrderBean> abnormalOrderList;
    private List<UpdateServerStaticBean> routeUpdateList;
    private List<UpdateServerStaticBean> meterUpdateList;
    private List<MaintenanceCommitBean> maintenanceList;
    /**
     * Total unsubmitted rows across route, meter and abnormal lists; a float so
     * progress math divides without truncation.
     */
    private float needCommitCount;
    /**
     * Counts result callbacks of the current run, successes and failures alike. It is reset before
     * the first send and compared with needCommitCount to decide when the statistics are sent.
     */
    private float commitNumber = 0;

    // 正在提交的类型 0:既没有提交也没有更新 1:正在提交 2:提交完成后自动更新
    private int commitState = 0;
    /**
     * Set when a submit or update run starts and compared with endTime to show how many seconds
     * the run took.
     */
    private long startTime;
    private long endTime;

    /**
     * Counts "one part updated" messages (what 0). Each adds 25 to the bar, and the fourth ends
     * the update run.
     */
    private int updateFinishedCount = 0;

    /**
     * Copy of the static OfflineSubmitter.uploading flag, refreshed in initPage and on each click.
     * While it is true, the commit and update buttons only show a toast.
     */
    private boolean autoCommitting;
    private String userNo;
    private Context context;
    private List<String> messageList;
    private ArrayAdapter messageAdapter;  // 消息

    /**
     * Shared submitter instance. Its counters are read by handler case 3, and its handler is
     * pointed at this screen in initPage.
     */
    private OfflineSubmitter commitManager;

    /**
     * Shared uploader. Its total, success and fail counters are reset by startUpload and read by
     * handler case 5 to compute the percentage.
     */
    private TaskUploader updateUploader;

    @Bind(R.id.tv_sychronized_task_commit) TextView tv_commit;  // 提交
    @Bind(R.id.lv_sychronized_data) ListView listView;  // 列表
    @Bind(R.id.pb_synchronized_update) NumberProgressBar progress;  // 进度条
    @Bind(R.id.fl_sychronized_top) FrameLayout fl_top_container;  // 顶部容器
    @Bind(R.id.tv_sychronized_task_update) TextView tv_update;  // 更新
    @Bind(R.id.tv_synchronized_title) TextView tv_title;


    /**
     * Not bound by the view binder but looked up in initPage, which is why the handler checks it
     * for null before use.
     */
    TextView alarmText;  // 提示文字


    @Override
    public void initPage(Bundle savedInstanceState) {
        context = this;
        commitManager = OfflineSubmitter.getInstance(this);
        updateUploader = TaskUploader.getInstance(this);

        alarmText = (TextView) findViewById(R.id.tv_synchronized_alarm);

        String title = getIntent().getStringExtra("title");
        tv_title.setText(title);

        // Both helpers post their progress to this activity's handler, so the messages update this
        // screen.
        commitManager.setCallbackHandler(handler);
        updateUploader.setHandler(handler);
        userNo = PreferenceHelper.getString2(this, "userNo");
        // userNo must be read before this call, because the query filters rows by userId.
        loadUnsubmittedData();
        messageList = new ArrayList<>();
        messageAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, messageList);
        listView.setAdapter(messageAdapter);
        autoCommitting = OfflineSubmitter.uploading;
        // For example, 2 route rows, 1 meter row and 0 abnormal orders give needCommitCount 3 and
        // the text "您有3条数据需要提交".
        if (needCommitCount > 0){
            alarmText.setVisibility(View.VISIBLE);
            alarmText.setText("您有" + (int)needCommitCount + "条数据需要提交");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_synchronized_task_data;
    }

    @OnClick({R.id.tv_sychronized_task_cancel, R.id.tv_sychronized_task_commit, R.id.tv_sychronized_task_update})
    public void onClick(View view){
        NetworkUtils net = NetworkUtils.getInstance(context);
        net.refresh();
        // Whether commit or update may start depends only on this connectivity check.
        boolean networkState2 = NetworkUtils2.isNetworkConnected(context);
        autoCommitting = OfflineSubmitter.uploading;
        // When the submitter's counts add up (for example total 5 = success 3 + fail 2) and some
        // item failed, its uploading flag is cleared so a manual commit can start. autoCommitting
        // was already read above, so the cleared flag takes effect on the next click.
        if(OfflineSubmitter.getInstance(this).totalCount == OfflineSubmitter.getInstance(this).successCount
                + OfflineSubmitter.getInstance(this).failCount){
            if (OfflineSubmitter.getInstance(this).failCount > 0){
                OfflineSubmitter.getInstance(this).uploading = false;
            }
        }

        switch (view.getId()){
            case R.id.tv_sychronized_task_commit:  // 提交任务数据
                if (networkState2){
                    // The text colour changes before the check below, so it changes even when the
                    // commit is refused because an automatic submit is running.
                    tv_commit.setTextColor(getResources().getColor(R.color.text_funtions));
                    if (!autoCommitting){
                        startUpload();
                    }else {
                        ToastUtils.showToast("系统正在自动提交");
                    }

                }else {
                    ToastUtils.showToast("请检查网络");
                }
                break;
            case R.id.tv_sychronized_task_update: // 更新任务
                if (networkState2){
                    if (!autoCommitting){
                        updateData();
                    }else {
                        ToastUtils.showToast("系统正在提交数据,请稍后更新");
                    }
                }else {
                    ToastUtils.showToast("请检查网络");
                }
                break;
            case R.id.tv_sychronized_task_cancel: // 返回
                finish();
                break;
        }
    }

    // 先提交未提交的数据，提交完成后再更新
    private void commitData(){
        prepareUpdateLists();
        alarmText.setVisibility(View.GONE);
        tv_commit.setClickable(false);
        // needCommitCount comes from the loadUnsubmittedData call that updateData makes just
        // before this.
        if (needCommitCount > 0) {
            commitNumber = 0;
            // State 2 is kept here so that onCommitComplete goes on to updateData once everything
            // is submitted.
            if (commitState != 2){
                commitState = 1;
            }
            progress.setVisibility(View.VISIBLE);
            messageList.add("正在提交任务数据...");
            messageAdapter.notifyDataSetChanged();
            // Marks the uploader active for the whole run; onDestroy sets it back to false.
            TaskUploader.getInstance(this).active = true;

            // Only the first item of the first non-empty list is sent here; the rest are sent from
            // onCommitResult once this one succeeds. If route and meter lists are empty,
            // abnormalOrderList must hold an item, which needCommitCount above zero
            // guarantees.
            if (routeTaskList != null && routeTaskList.size() > 0) {
                TaskUploader.getInstance(this).uploadRouteTask(this, routeTaskList.get(0), true, 1);
            } else if (meterCommitList != null && meterCommitList.size() > 0) {
                TaskUploader.getInstance(this).uploadMeterTask(this, meterCommitList.get(0), true, 2);
            } else {
                TaskUploader.getInstance(this).uploadAbnormalOrder(this, abnormalOrderList.get(0), true, 3);
            }
        } else {
            ToastUtils.showToast("暂无数据可提交");
        }
    }

    /**
     * Manual submit. It reloads the pending rows, builds the statistics lists, resets the
     * uploader's counters and sends the first item with the counted methods, whose progress
     * handler case 5 turns into a percentage.
     */
    private void startUpload(){
        loadUnsubmittedData();
        prepareUpdateLists();
        alarmText.setVisibility(View.GONE);
        tv_commit.setClickable(false);
        if (needCommitCount > 0) {
            // For example, 4 pending rows give a total of 4, so each finished item moves the bar
            // by 25 in handler case 5.
            updateUploader.setTotalCount((int) needCommitCount);
            updateUploader.setSuccessCount(0);
            updateUploader.setFailCount(0);
            commitNumber = 0;
            if (commitState != 2){
                commitState = 1;
            }
            progress.setVisibility(View.VISIBLE);
            messageList.add("正在提交任务数据...");
            messageAdapter.notifyDataSetChanged();
            TaskUploader.getInstance(this).active = true;

            // Only the first item is sent. Once it succeeds, onUpdateResult sends the remaining
            // ones, and the last argument (1, 2 or 3) tells which list it came from.
            if (routeTaskList != null && routeTaskList.size() > 0) {
                TaskUploader.getInstance(this).uploadRouteTaskCounted(this, routeTaskList.get(0), true, 1);
            } else if (meterCommitList != null && meterCommitList.size() > 0) {
                TaskUploader.getInstance(this).uploadMeterTaskCounted(this, meterCommitList.get(0), true, 2);
            } else {
                TaskUploader.getInstance(this).uploadAbnormalOrderCounted(this, abnormalOrderList.get(0), true, 3);
            }
        } else {
            ToastUtils.showToast("暂无数据可提交");
        }
    }

    /**
     * 单个任务上传回调，继续上传，上传完毕后开始发送更新请求
     */
    public void onCommitResult(String data, boolean ret, int taskType){
        // The remaining items are sent only after the first item succeeds. If it fails, nothing
        // else is sent in this run, and the count still advances.
        if (ret) {  // 提交成功时，循环提交其余数据
            OfflineSubmitter.getInstance(this).uploading = true;
            commitRemainingItems(taskType);
            progress.setProgress(1);
        }

        // Incremented for every callback, so failures still move the run towards completion.
        commitNumber ++;
        Log.e("Synchronized====", "commitNumber==" + commitNumber
                + "  needCommitCount== " + needCommitCount
                + "  needUpdateTaskCount== " + needUpdateCount);
        // Both values only ever hold whole numbers, so this float comparison is exact.
        if (commitNumber == needCommitCount){
            sendUpdateRequests();  // 全部提交后发送任务统计
        }
        // For example, with 3 commits and 2 statistics entries each callback adds 20 percent:
        // after 3 callbacks the bar shows 60, and the run completes when 5 callbacks reach 100.
        float percent = commitNumber * 100.0F /
                (needCommitCount + needUpdateCount);

        // Skips values below 1, so the bar is not reset to 0 by the first callback's ratio.
        if (percent >= 1){
            progress.setProgress((int)percent);
        }

        if (percent >= 100){
            onCommitComplete();
        }

    }

    /**
     * Counterpart of onCommitResult for the counted uploads started by startUpload. It continues
     * with the remaining items and sends the statistics, but leaves the bar to handler case 5.
     */
    public void onUpdateResult(String data, boolean ret, int taskType){
        if (ret) {  // 提交成功时，循环提交其余数据
            OfflineSubmitter.getInstance(this).uploading = true;
            updateRemainingItems(taskType);
        }

        commitNumber ++;
        Log.e("Synchronized====", "commitNumber==" + commitNumber
                + "  needCommitCount== " + needCommitCount
                + "  needUpdateTaskCount== " + needUpdateCount);

        if (commitNumber == needCommitCount){
            sendUpdateRequests();  // 全部提交后发送任务统计
        }

    }

    /**
     * Sends everything except the item that was already sent. For the list it came from, the loop
     * starts at index 1, and the other two lists are sent whole. Each of these calls passes false
     * where the first item passed true.
     */
    private void commitRemainingItems(int taskType){
        disableCommitButton();
        if (taskType == 1) {  // 巡检任务
            for (int i = 1; i < routeTaskList.size(); i++) {
                TaskUploader.getInstance(this).uploadRouteTask(this, routeTaskList.get(i), false, 1);
            }

            for (MeterCommitBean bean : meterCommitList) {
                TaskUploader.getInstance(this).uploadMeterTask(this, bean, false, 2);
            }

            for (AbnormalOrderBean bean : abnormalOrderList) {
                TaskUploader.getInstance(this).uploadAbnormalOrder(this, bean, false, 3);
            }
        }else if (taskType == 2) {  // 抄表任务
            // Type 2 is chosen only when routeTaskList was empty at the first send, so this loop
            // sends nothing unless that list was reloaded in between.
            for (RouteTaskCommitBean bean : routeTaskList) {
                TaskUploader.getInstance(this).uploadRouteTask(this, bean, false, 1);
            }

            for (int i = 1; i < meterCommitList.size(); i++) {
                TaskUploader.getInstance(this).uploadMeterTask(this, meterCommitList.get(i), false, 2);
            }

            for (AbnormalOrderBean bean : abnormalOrderList) {
                TaskUploader.getInstance(this).uploadAbnormalOrder(this, bean, false, 3);
            }
        }else {  // 抄表异常上报任务
            for (RouteTaskCommitBean bean : routeTaskList) {
                TaskUploader.getInstance(this).uploadRouteTask(this, bean, false, 1);
            }

            for (MeterCommitBean bean : meterCommitList) {
                TaskUploader.getInstance(this).uploadMeterTask(this, bean, false, 2);
            }

            for (int i = 1; i < abnormalOrderList.size(); i++) {
                TaskUploader.getInstance(this).uploadAbnormalOrder(this, abnormalOrderList.get(i), false, 3);
            }
        }
    }

    /**
     * Same skipping rule as commitRemainingItems, but using the counted upload methods, so handler
     * case 5 can track progress.
     */
    private void updateRemainingItems(int taskType){
        disableCommitButton();
        if (taskType == 1) {  // 巡检任务
            for (int i = 1; i < routeTaskList.size(); i++) {
                TaskUploader.getInstance(this).uploadRouteTaskCounted(this, routeTaskList.get(i), false, 1);
            }

            for (MeterCommitBean bean : meterCommitList) {
                TaskUploader.getInstance(this).uploadMeterTaskCounted(this, bean, false, 2);
            }

            for (AbnormalOrderBean bean : abnormalOrderList) {
                TaskUploader.getInstance(this).uploadAbnormalOrderCounted(this, bean, false, 3);
            }
        }else if (taskType == 2){  // 抄表任务
            for (RouteTaskCommitBean bean : routeTaskList) {
                TaskUploader.getInstance(this).uploadRouteTaskCounted(this, bean, false, 1);
            }

            for (int i = 1; i < meterCommitList.size(); i++) {
                TaskUploader.getInstance(this).uploadMeterTaskCounted(this, meterCommitList.get(i), false, 2);
            }

            for (AbnormalOrderBean bean : abnormalOrderList) {
                TaskUploader.getInstance(this).uploadAbnormalOrderCounted(this, bean, false, 3);
            }
        }else {  // 抄表异常上报任务
            for (RouteTaskCommitBean bean : routeTaskList) {
                TaskUploader.getInstance(this).uploadRouteTaskCounted(this, bean, false, 1);
            }

            for (MeterCommitBean bean : meterCommitList) {
                TaskUploader.getInstance(this).uploadMeterTaskCounted(this, bean, false, 2);
            }

            for (int i = 1; i < abnormalOrderList.size(); i++) {
                TaskUploader.getInstance(this).uploadAbnormalOrderCounted(this, abnormalOrderList.get(i), false, 3);
            }
        }
    }

    // 构造抄表和巡检数据提交完以后需要更新的任务统计
    private void prepareUpdateLists(){
        // The submit duration shown in onCommitComplete is measured from here.
        startTime = System.currentTimeMillis();
        routeUpdateList = new ArrayList<>();
        meterUpdateList = new ArrayList<>();
        for (RouteTaskCommitBean bean : routeTaskList){
            UpdateServerStaticBean updateBean = new UpdateServerStaticBean();
            updateBean.setTASK_ID(bean.getRTASK_ID());
            updateBean.setDEVICE_ID(bean.getPRECORD_FACTITY());
            // contains relies on UpdateServerStaticBean.equals, so rows for the same pair collapse
            // into one entry only as far as that method compares TASK_ID and DEVICE_ID.
            if (!routeUpdateList.contains(updateBean)){
                List<RouteStandardsChildBean> unfinishBeans = DataSupport.where("TASK_ID =? and DEVICE_ID =?",
                        updateBean.getTASK_ID(), updateBean.getDEVICE_ID())
                        .find(RouteStandardsChildBean.class);
                // This query has no COMMIT_STATE filter, so the finished count includes rows that
                // were already submitted.
                List<RouteTaskCommitBean> finghishBeans = DataSupport.where("RTASK_ID =? and PRECORD_FACTITY =?",
                        updateBean.getTASK_ID(), updateBean.getDEVICE_ID())
                        .find(RouteTaskCommitBean.class);
                updateBean.setUN_FINISH_COUNT(unfinishBeans.size());
                updateBean.setFINISH_COUNT(finghishBeans.size());
                routeUpdateList.add(updateBean);
            }
        }

        for (MeterCommitBean bean : meterCommitList){
            UpdateServerStaticBean updateBean = new UpdateServerStaticBean();
            updateBean.setTASK_ID(bean.getMTASK_ID());
            updateBean.setDEVICE_ID(bean.getDEVICE_ID());
            if (!meterUpdateList.contains(updateBean)){
                List<MeterRuleChildBean> unfinishBeans = DataSupport.where("task_id =? and device_id =?",
                        updateBean.getTASK_ID(), updateBean.getDEVICE_ID())
                        .find(MeterRuleChildBean.class);
                List<MeterCommitBean> finghishBeans = DataSupport.where("MTASK_ID =? and DEVICE_ID =?",
                        updateBean.getTASK_ID(), updateBean.getDEVICE_ID())
                        .find(MeterCommitBean.class);
                updateBean.setUN_FINISH_COUNT(unfinishBeans.size());
                updateBean.setFINISH_COUNT(finghishBeans.size());
                meterUpdateList.add(updateBean);
            }
        }
        // Each list is sent in a single request, so a non-empty list counts as one: for example, 3
        // route entries and no meter entries give needUpdateCount 1.
        int routeTaskCount = routeUpdateList.size() > 1 ? 1 : routeUpdateList.size();
        int meterTaskCount = meterUpdateList.size() > 1 ? 1 : meterUpdateList.size();
        needUpdateCount = routeTaskCount + meterTaskCount;
    }

    /**
     * Clears the submitter's uploading flag and sends each non-empty statistics list in one call.
     */
    private void sendUpdateRequests(){
        OfflineSubmitter.getInstance(this).uploading = false;
        if (routeUpdateList.size() > 0){
            TaskUploader.getInstance(this).updateRouteTasks(this, routeUpdateList);
        }
        if (meterUpdateList.size() > 0){
            TaskUploader.getInstance(this).updateMeterTasks(this, meterUpdateList);
        }
    }

    private void onCommitComplete(){
        messageList.clear();
        endTime = System.currentTimeMillis();
        // Integer division drops the fraction, and anything under a second is shown as 1: for
        // example, 2700 ms shows 2 and 400 ms shows 1.
        long time = (endTime - startTime) / 1000;
        if (time < 1){
            time = 1;
        }
        messageList.add("任务数据提交成功");
        messageList.add("提交耗时" + time + "秒");
        messageAdapter.notifyDataSetChanged();
        // In state 2 the update follows at once. The commit button stays unclickable, and
        // commitState is left at 2 for updateData, which resets it only through its own paths.
        if (commitState == 2){
            updateData();
        }else {
            commitState = 0;
            // Items that failed can be committed again.
            tv_commit.setClickable(true);
        }
    }


    /**
     * 1. 检查DB，如果全部提交了，直接检查更新
     * 2. 如果有未提交的，先提交，提交完成后更新
     */
    private void updateData(){
        if (commitState == 1){  // 正在提交
            ToastUtils.showToast("系统正在提交数据,请稍后更新");
        }else {
            loadUnsubmittedData();
            if (needCommitCount > 0){
                // Setting the flag makes later commit and update clicks show the "正在提交" toast
                // until the run clears it.
                OfflineSubmitter.getInstance(this).uploading = true;
                tv_update.setClickable(false);
                tv_update.setTextColor(getResources().getColor(R.color.text_funtions));
                commitState = 2;  // 提交完成后自动更新
                commitData();
                ToastUtils.showToast("您有未提交的数据,提交后自动更新");
            }else {  // 没有需要提交的数据
                // Lets the cache manager post messages to the handler; onDestroy switches this off
                // again.
                TaskCacheManager.getInstance(this).sendMessages = true;
                tv_update.setClickable(false);
                tv_update.setTextColor(getResources().getColor(R.color.text_funtions));
                startTime = System.currentTimeMillis();
                progress.setVisibility(View.VISIBLE);
                progress.setProgress(0);
                updateFinishedCount = 0;
                messageList.clear();
                messageList.add("正在检查更新...");
                messageAdapter.notifyDataSetChanged();
                TaskCacheManager.getInstance(this).loadTasks(handler);
            }
        }
    }


    /**
     * taskCount 0 means one of four parts finished, and each adds 25 percent. Any other value
     * means there is nothing to update, so the bar is filled at once.
     */
    private void onUpdateProgress(int taskCount){
        if (taskCount == 0){
            updateFinishedCount ++;
            if (updateFinishedCount == 1){
                // The commit button is locked at the first finished part and unlocked again at the
                // fourth.
                disableCommitButton();
            }
            progress.incrementProgressBy(25);
            messageList.clear();
            if (updateFinishedCount == 4){
                endTime = System.currentTimeMillis();
                long time = (endTime - startTime) / 1000;
                if (time < 1){
                    time = 1;
                }
                messageList.add("数据更新成功");
                messageList.add("更新耗时" + time + "秒");
                messageAdapter.notifyDataSetChanged();
                tv_commit.setClickable(true);

                // Only prints the stored unfinished counts; nothing on the screen changes.
                List<TaskCountBean> taskList = DataSupport.findAll(TaskCountBean.class);
                for (int i = 0; i < taskList.size(); i++){
                    System.out.println("TaskCountBean ==== " + taskList.get(i).getUnfinishCount());
                }
            }
        }else {
            progress.incrementProgressBy(100);
            messageList.clear();
            messageList.add("暂无数据可更新");
            messageAdapter.notifyDataSetChanged();
        }

    }



    /**
     * Receives messages from the submitter, uploader and cache manager, chosen by what: 4 pending
     * count, 0 and 1 update progress, 3 background submit progress, 5 counted upload progress.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 4:  // 检测未提交数据
                    OfflineSubmitter.uploading = false;
                    // This local name hides the field, so the count in the message only changes
                    // the alarm text and not needCommitCount.
                    int needCommitCount = (int) msg.obj;
                    if (alarmText != null){
                        if (needCommitCount > 0){
                            alarmText.setVisibility(View.VISIBLE);
                            alarmText.setText("您有"+ needCommitCount + "条数据需要提交");
                        }else{
                            alarmText.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 1:  // 无可更新数据
                    onUpdateProgress(1);
                    break;
                case 0:  // 一项更新完成
                    onUpdateProgress(0);
                    break;
                case 3:
                    int totalCount = 0;
                    int successCount = 0;
                    if (commitManager != null){
                        totalCount = commitManager.getTotalCount();
                        successCount = commitManager.getSuccessCount();
                    }
                    Log.e("info", "未提交的数据" + (int)msg.obj);
                    if (alarmText != null){
                        // Counts come from OfflineSubmitter; msg.obj is only logged.
                        alarmText.setText("您有" + totalCount +"条数据正在提交，已提交" + successCount + "条数据");
                    }
                    break;
                case 5:
                    int totalcount = 0;
                    int successcount = 0;
                    int failcount = 0;
                    if (updateUploader != null) {
                        totalcount = updateUploader.getTotalCount();
                        successcount = updateUploader.getSuccessCount();
                        failcount = updateUploader.getFailCount();
                    }
                    Log.e("info", "未提交的数据" + failcount + "已提交的数据" + successcount + "所有的数据" + totalcount);
                    // Integer percentage: success 2 and fail 0 of 3 give 66, while success 3 and
                    // fail 1 of 4 give 100, which ends the run and shows 1 row still to submit.
                    int progressint = (successcount + failcount) * 100 / totalcount;
                    if (progress != null){
                        progress.setProgress(progressint);
                    }

                    if (progressint >= 100){
                        onCommitComplete();
                        if (alarmText != null){
                            if (failcount>0){
                                alarmText.setVisibility(View.VISIBLE);
                                alarmText.setText("您有"+ failcount + "条数据需要提交");
                            }else{
                                alarmText.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
            }
        }
    };


    /**
     * Only the commit button is locked; tv_update keeps whatever clickable state it had.
     */
    private void disableCommitButton(){
        tv_commit.setClickable(false);
    }


    /**
     * 查询数据库中'userNo'的用户的未提交数据，有几条需要提交就记几条
     */
    private void loadUnsubmittedData(){
        routeTaskList = DataSupport.where("COMMIT_STATE != 1 and userId =?",
                userNo).find(RouteTaskCommitBean.class);
        meterCommitList = DataSupport.where("COMMIT_STATE != 1 and userId =?",
                userNo).find(MeterCommitBean.class);
        abnormalOrderList = DataSupport.findAll(AbnormalOrderBean.class);
        maintenanceList = DataSupport.where("COMMMIT_STATE != 1 and MRECORD_HANDLE_ID =?",
                userNo).find(MaintenanceCommitBean.class);
        System.out.println("maintenanceList ==== " + maintenanceList.size());
        needCommitCount = routeTaskList.size() + meterCommitList.size() + abnormalOrderList.size();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TaskUploader.getInstance(this).active = false;
        TaskCacheManager.getInstance(this).sendMessages = false;
        TaskCacheManager.getInstance(this).release();
    }
}
