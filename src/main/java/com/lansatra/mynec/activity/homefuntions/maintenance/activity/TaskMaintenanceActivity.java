/*
 * Hosts the maintenance task screen: three tabs for current, all and overtime tasks inside a view
 * pager. A title-bar sync action opens MaintenanceTaskSychronizedActivity and passes it a title
 * extra. initPage runs setupViews, which builds the fragment list, deletes expired tasks together
 * with their related local records, and then attaches the pager adapter and links the tabs to it.
 * The purge always runs before the adapter is set on the pager.
 */
package com.lansatra.mynec.activity.homefuntions.maintenance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.AddressMaintenanceBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.BuildMaintenanceBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.DeviceMaintenanceBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceCommitBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceStandardBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceTaskBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.fragments.AllMaintenanceFragment;
import com.lansatra.mynec.activity.homefuntions.maintenance.fragments.CurrentMaintenanceFragment;
import com.lansatra.mynec.activity.homefuntions.maintenance.fragments.OvertimeMaintenanceFragment;
import com.lansatra.mynec.activity.homefuntions.daily_task.adapter.TaskPagerAdapter;
import com.lansatra.mynec.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

public class TaskMaintenanceActivity extends BaseActivity {
    @Bind(R.id.tv_title_bar)
    TextView tvTitleBar;
    @Bind(R.id.tl_vp_with_tab)
    TabLayout tlApproval;
    @Bind(R.id.vp_vp_with_tab)
    ViewPager vpApproval;
    private List<Fragment> fragments;
    private TaskPagerAdapter pagerAdapter;

    private CurrentMaintenanceFragment currentFragment;
    private AllMaintenanceFragment allFragment;
    private OvertimeMaintenanceFragment overtimeFragment;
    @Bind(R.id.tv_right_text_title_bar)
    TextView tv_right;

    @Override
    public int getLayoutId() {
        return R.layout.layout_vp_with_tab;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        setupViews();
    }

    @OnClick({R.id.iv_left_icon_title_bar,R.id.tv_right_text_title_bar})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left_icon_title_bar:
                finish();
                break;
            case R.id.tv_right_text_title_bar:
                // The heading text travels under the key "title" for the opened screen to read.
                Intent intent  = new Intent(TaskMaintenanceActivity.this, MaintenanceTaskSychronizedActivity.class);
                intent.putExtra("title", "维保任务同步");
                startActivity(intent);
                break;
        }
    }

    private void setupViews() {
        tvTitleBar.setText("维保任务");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("同步");
        // initFragments must run before the adapter is built, because the adapter is given the
        // fragments list it fills.
        initFragments();
        deleteExpiredTasks();
        // Titles pair with fragments by position, so this order must match initFragments: current,
        // all, overtime.
        String[] titles = new String[]{"当前任务", "所有任务", "超时任务"};
        pagerAdapter = new TaskPagerAdapter(getSupportFragmentManager(), fragments, titles);

        vpApproval.setAdapter(pagerAdapter);
        // Both calls take the tab labels from pagerAdapter, so the titles array decides the text
        // shown on each tab.
        tlApproval.setupWithViewPager(vpApproval);
        tlApproval.setTabsFromPagerAdapter(pagerAdapter);
    }

    private void initFragments() {
        fragments = new ArrayList<>();
        currentFragment = new CurrentMaintenanceFragment();
        allFragment = new AllMaintenanceFragment();
        overtimeFragment = new OvertimeMaintenanceFragment();
        fragments.add(currentFragment);
        fragments.add(allFragment);
        fragments.add(overtimeFragment);
    }

    //删除过期的任务
    private void deleteExpiredTasks() {
        // SimpleDateFormat uses the device's default time zone, so the cutoff below is the start
        // of the local day.
        SimpleDateFormat dtFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String curDate = dtFormat.format(date);
        // The cutoff is today's date followed by " 00:00". A task ending exactly at midnight today
        // is removed, and one ending later today is kept. The true argument asks LitePal to load
        // associated models eagerly.
        List<MaintenanceTaskBean> tasks = DataSupport.where("MTASK_ETIME <= ?", curDate + " 00:00").find(MaintenanceTaskBean.class, true);
        Log.i("info", "任务长度" + tasks.size());
        // Each expired task id is removed from six tables, the task table and five related ones.
        // This includes commit records, so unsubmitted results for that task are deleted too.
        for (int i = 0; i < tasks.size(); i++) {
            MaintenanceTaskBean task = tasks.get(i);
            String mTask_ID = task.getMTASK_ID();
            // Deletes go by MTASK_ID rather than by the loaded row, so every row sharing the id is
            // removed. Repeated ids in tasks only repeat deletes that then match nothing.
            DataSupport.deleteAll(MaintenanceTaskBean.class, "MTASK_ID=?", mTask_ID);
            DataSupport.deleteAll(BuildMaintenanceBean.class, "MTASK_ID=?", mTask_ID);
            DataSupport.deleteAll(AddressMaintenanceBean.class,"MTASK_ID=?", mTask_ID);
            DataSupport.deleteAll(DeviceMaintenanceBean.class, "MTASK_ID=?", mTask_ID);
            DataSupport.deleteAll(MaintenanceStandardBean.class, "MTASK_ID=?", mTask_ID);
            DataSupport.deleteAll(MaintenanceCommitBean.class, "MTASK_ID=?", mTask_ID);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
