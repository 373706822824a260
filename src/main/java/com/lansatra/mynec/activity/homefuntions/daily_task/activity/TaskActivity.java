/*
 * Shows the daily task screen: a title bar with a sync action above a tab strip over a four-page
 * ViewPager. initPage runs setupViews, which sets the title-bar texts, logs a count of cached
 * tasks read through LitePal, and builds the fragment list. It then hands that list, with the tab
 * titles, to TaskPagerAdapter before linking the tabs to the pager.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.activity;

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
import com.lansatra.mynec.activity.homefuntions.abnormal_task.fragment.AbnormalTaskFragment;
import com.lansatra.mynec.activity.homefuntions.daily_task.adapter.TaskPagerAdapter;
import com.lansatra.mynec.activity.homefuntions.daily_task.fragments.AllTaskFragment;
import com.lansatra.mynec.activity.homefuntions.daily_task.fragments.CurrentTaskFragment;
import com.lansatra.mynec.activity.homefuntions.daily_task.fragments.GetTaskFragment;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.javaBean.TaskCacheBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

public class TaskActivity extends BaseActivity {

	@Bind(R.id.tv_title_bar)
	TextView tvTitleBar;
	@Bind(R.id.tl_vp_with_tab)
	TabLayout tlApproval;
	@Bind(R.id.vp_vp_with_tab)
	ViewPager vpApproval;
	private List<Fragment> fragments;
	private TaskPagerAdapter adapter;
	private CurrentTaskFragment currentTaskFragment;
	private AllTaskFragment allTaskFragment;
	private AbnormalTaskFragment abnormalTaskFragment;
	private GetTaskFragment getTaskFragment;
	@Bind(R.id.tv_right_text_title_bar)
	TextView tv_right;
	@Bind(R.id.tv_uncommit_alarm)
	TextView tv_uncommit_alarm;

	@Override
	public int getLayoutId() {
		return R.layout.layout_vp_with_tab;
	}

	@Override
	public void initPage(Bundle savedInstanceState) {
		setupViews();
	}

	/**
	 * The back icon closes the screen. The right-hand sync text opens
	 * DailyTaskSynchronizedActivity and passes that screen's title as the "title" extra.
	 */
	@OnClick({ R.id.iv_left_icon_title_bar, R.id.tv_right_text_title_bar })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_left_icon_title_bar:
			finish();
			break;
		case R.id.tv_right_text_title_bar:
			Intent intent = new Intent(TaskActivity.this,
					DailyTaskSynchronizedActivity.class);
			intent.putExtra("title", "日常任务同步");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void setupViews() {
		tvTitleBar.setText("日常任务");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("同步");
		logTaskCacheSize();
		// The fragments must exist before the adapter is built, because the adapter receives this
		// list on the next lines.
		initFragments();
		// Titles match fragments by index: current, all, timed-out and claimable tasks, in the
		// order initFragments adds them.
		String[] titles = new String[] { "当前任务", "所有任务", "超时任务", "领取任务" };
		adapter = new TaskPagerAdapter(getSupportFragmentManager(), fragments,
				titles);
		vpApproval.setAdapter(adapter);
		tlApproval.setupWithViewPager(vpApproval);
		tlApproval.setTabsFromPagerAdapter(adapter);
	}

	/**
	 * 统计截止时间不晚于今日零点的任务缓存记录数目
	 */
	private void logTaskCacheSize() {
		// The query parameter is today's date in this year-month-day pattern followed by "
		// 00:00:00". The query keeps cache rows whose RTASK_ETIME is at or before that value. The
		// second argument to find asks LitePal to load associated records eagerly.
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
		String date = format.format(new Date());
		String date1 = date + " 00:00:00";
		List<TaskCacheBean> taskCaches = DataSupport.where(
				"RTASK_ETIME <= ?", date1).find(TaskCacheBean.class,true);
		Log.i("info", "任务长度"+taskCaches.size());
		for(int i=0;i<taskCaches.size();i++){
			TaskCacheBean taskCacheBean = taskCaches.get(i);
			taskCacheBean.getRTASK_ID();
		}
	}

	/**
	 * Each call creates a fresh fragment for every tab. The order of the adds fixes each
	 * fragment's page index and must match the titles array.
	 */
	private void initFragments() {
		fragments = new ArrayList<>();
		currentTaskFragment = new CurrentTaskFragment();
		allTaskFragment = new AllTaskFragment();
		abnormalTaskFragment = new AbnormalTaskFragment();
		getTaskFragment = new GetTaskFragment();
		fragments.add(currentTaskFragment);
		fragments.add(allTaskFragment);
		fragments.add(abnormalTaskFragment);
		fragments.add(getTaskFragment);
	}

}
