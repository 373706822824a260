/*
 * Shows which locally stored maintenance results for the current user still await upload, and lets
 * the user start a commit or an update check. initPage loads the records whose commit state is not
 * 1 for the user number kept in preferences, counts them, and asks MaintenanceUploader whether an
 * upload is already running. If one is running, it hands over messageHandler so the remaining
 * count can be shown as it changes. The syncing flag read at that moment gates both the commit and
 * update actions in onClick. startCommit gathers the distinct task ids of the pending records and
 * shows progress, while startUpdate resets the status list to a single line.
 */
package com.lansatra.mynec.activity.homefuntions.maintenance.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.MaintenanceUploader;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceCommitBean;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.image.ToastUtils;
import com.lansatra.mynec.view.NumberProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 说明:同步维保数据界面
 */
public class SynchronizedMaintenanceActivity extends BaseActivity {
    /**
     * Distinct MTASK_IDs of the pending records, filled by collectTaskIds; taskCount holds their
     * number.
     */
    private List<String> taskIds;
    private int taskCount;
    private float progressFraction = 0f;
    // 维保结果列表
    private List<MaintenanceCommitBean> commitBeans;
    // 未提交记录数量
    private int unsyncCount;
    // 是否正在同步
    private boolean syncing;
    private int pendingRetries = 0;
    @Bind(R.id.tv_sychronized_task_commit)
    TextView tv_commit;
    @Bind(R.id.tv_synchronized_alarm)
    TextView tv_alarm;
    private ArrayAdapter adapter;
    @Bind(R.id.lv_sychronized_data)
    ListView listView;
    private List<String> listItems;
    @Bind(R.id.pb_synchronized_update)
    NumberProgressBar progress;
    @Bind(R.id.fl_sychronized_top)
    FrameLayout fl_top_container;
    @Bind(R.id.tv_sychronized_task_update)
    TextView tv_update;

    private long startTime;
    @Override
    public int getLayoutId() {
        return R.layout.activity_synchronized_task_data;
    }
    @Bind(R.id.tv_synchronized_title)
    TextView tv_title;
    @Override
    public void initPage(Bundle savedInstanceState) {
        String str_title = getIntent().getStringExtra("title");
        tv_title.setText(str_title);
        //step1:取出未上传完成数据
        String IDNumber = PreferenceHelper.getString2(this, "userNo");
        // Keeps rows whose COMMMIT_STATE is anything but 1 and whose MRECORD_HANDLE_ID equals the
        // stored user number; unsyncCount below is just this list's size.
        commitBeans = DataSupport.where("COMMMIT_STATE !=1 and MRECORD_HANDLE_ID =?", IDNumber).find(MaintenanceCommitBean.class);
        listItems = new ArrayList<>();
        adapter = new ArrayAdapter<>(SynchronizedMaintenanceActivity.this, android.R.layout.simple_list_item_1, listItems);
        listView.setAdapter(adapter);
        unsyncCount = commitBeans.size();
        MaintenanceUploader.getInstance(this);
        // syncing is assigned only here, so every later check in onClick uses the value read when
        // the page opened.
        syncing = MaintenanceUploader.isUploading;
        if (!syncing) {
            // 没有数据传递
            if (unsyncCount > 0) {
                tv_alarm.setVisibility(View.VISIBLE);
                tv_alarm.setText("您有" + unsyncCount + "条数据需要提交");
            }
        } else {
            // 有数据在传递
            tv_alarm.setVisibility(View.VISIBLE);
            // messageHandler expects what 1 with an Integer remaining count in obj, and that count
            // replaces the text set just below.
            MaintenanceUploader.getInstance(SynchronizedMaintenanceActivity.this).setHandler(messageHandler);
            tv_alarm.setText("系统服务正在提交您的本地数据,剩余维保记录"+unsyncCount+"条");
        }
    }

    @OnClick({R.id.tv_sychronized_task_commit, R.id.tv_sychronized_task_cancel, R.id.tv_sychronized_task_update})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sychronized_task_commit:
                // While an upload is running, a second commit is refused with a toast.
                if (!syncing) {
                    tv_commit.setTextColor(getResources().getColor(R.color.text_funtions));
                    startTime = System.currentTimeMillis();
                    startCommit();
                } else {
                    ToastUtils.showToast(SynchronizedMaintenanceActivity.this, "系统正在提交数据");
                }
                break;
            case R.id.tv_sychronized_task_update:
                if (!syncing) {
                    tv_update.setTextColor(getResources().getColor(R.color.text_funtions));
                    startTime = System.currentTimeMillis();
                    startUpdate();
                } else {
                    ToastUtils.showToast(SynchronizedMaintenanceActivity.this, "系统正在提交数据,请稍后更新");
                }
                break;
            case R.id.tv_sychronized_task_cancel:
                finish();
                break;
        }
    }



    /**
     * 说明:开始提交
     */
    private void startCommit() {
        // The commit view becomes unclickable before the count check, so further presses do
        // nothing even when there was nothing to commit.
        tv_alarm.setVisibility(View.GONE);
        tv_commit.setClickable(false);
        if (unsyncCount > 0) {
            // For example, pending records with task ids A, A and B give taskIds [A, B] and
            // taskCount 2.
            collectTaskIds();
            progress.setVisibility(View.VISIBLE);
            // The adapter wraps listItems directly, so appending here needs notifyDataSetChanged
            // before the list view shows the new line.
            listItems.add("正在提交任务数据...");
            adapter.notifyDataSetChanged();
        } else {
            ToastUtils.showToast(SynchronizedMaintenanceActivity.this, "暂无数据可提交");
        }
    }

    /**
     * 说明:收集任务ID
     */
    private void collectTaskIds() {
        taskIds = new ArrayList<>();
        for (int i = 0; i < commitBeans.size(); i++) {
            String taskId = commitBeans.get(i).getMTASK_ID();
            // Keeps the order in which ids first appear and drops repeats; ArrayList.contains also
            // matches null, so a null id is kept only once.
            if (!taskIds.contains(taskId)) {
                taskIds.add(taskId);
            }
        }
        taskCount = taskIds.size();
    }

    /**
     * 说明:开始更新
     */
    private void startUpdate() {
        progress.setVisibility(View.VISIBLE);
        // Clearing first leaves only the update status line, unlike startCommit, which appends to
        // what is already shown.
        listItems.clear();
        listItems.add("正在检查更新...");
        adapter.notifyDataSetChanged();
    }
    /**
     * Created with the no-argument constructor on the thread that builds the activity, so
     * handleMessage runs on the main thread and may touch views directly.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The cast unboxes obj, so a message with what 1 must carry an Integer; null
                    // or another type throws here.
                    int unCommedCount = (int) msg.obj;
                    // tv_alarm becomes null once the binder's unbind has run, so this guards
                    // messages that arrive after the views are released.
                    if(tv_alarm!=null){
                        tv_alarm.setText("系统服务正在提交您的本地数据,当前剩余"+unCommedCount+"条");
                        // A count of 0 hides the alarm entirely instead of showing a zero
                        // remaining.
                        if(unCommedCount==0){
                            tv_alarm.setVisibility(View.GONE);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
