/*
 * Shows two tabbed pages of abnormal items, one fragment for tasks and one for devices, in a
 * ViewPager linked to a TabLayout, and puts a count badge on each tab. initPage runs setupViews,
 * which registers with EventBus, reads the station and user from preferences, builds the fragments
 * and adapter, and then draws the badges. Badge counts come from stored AbnormalCountBean rows.
 * Any StringPair posted on EventBus redraws both badges on the main thread.
 */
package com.lansatra.mynec.activity.homefuntions.abnormal_task.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.abnormal_task.fragment.AbnormalDeviceFragment;
import com.lansatra.mynec.activity.homefuntions.abnormal_task.fragment.AbnormalTaskFragment;
import com.lansatra.mynec.activity.homefuntions.daily_task.adapter.TaskPagerAdapter;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.b.StringPair;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.javaBean.AbnormalCountBean;
import com.lansatra.mynec.javaBean.TaskCacheBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

import q.rorbin.badgeview.QBadgeView;

public class AbnormalTaskActivity extends BaseActivity {

    @Bind(R.id.tv_title_bar)
    TextView tvTitleBar;
    @Bind(R.id.tl_vp_with_tab)
    TabLayout tlApproval;
    @Bind(R.id.vp_vp_with_tab)
    ViewPager vpApproval;

    /**
     * Tab labels indexed by tab position; setTabBadge reads them, so they must be assigned before
     * any badge is drawn.
     */
    private String[] tabTitles;
    private List<Fragment> fragments;
    private AbnormalTaskFragment taskFragment;
    private AbnormalDeviceFragment deviceFragment;
    private TaskPagerAdapter pagerAdapter;
    private String stationId;
    private String userNo;

    @Override
    public int getLayoutId() {
        return R.layout.layout_vp_with_tab;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        setupViews();
    }

    private void setupViews() {
        // Registering is what lets onSwithEvent receive StringPair events.
        EventBus.getDefault().register(this);
        tvTitleBar.setText("异常管理");
        // Read before refreshBadges, because both badge queries filter on these two values.
        stationId = PreferenceHelper.getString2(this, "stationId");
        userNo = PreferenceHelper.getString2(this, "userNo");
        logOverdueTasks();
        initFragments();
        tabTitles = new String[]{"异常任务", "异常设备"};
        pagerAdapter = new TaskPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        vpApproval.setAdapter(pagerAdapter);
        // setupWithViewPager creates the tabs from the adapter. The tabs must exist before
        // refreshBadges, otherwise getTabAt returns null and setTabBadge skips the badge.
        tlApproval.setupWithViewPager(vpApproval);
        tlApproval.setTabsFromPagerAdapter(pagerAdapter);
        refreshBadges();
    }

    /**
     * 监听到了徽标变化，则刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwithEvent(StringPair event) {
        // The event's content is not read; every StringPair posted redraws both tabs.
        refreshBadges();
    }

    /**
     * 刷新角标
     */
    private void refreshBadges() {
        // Each tab looks up one count row by its name key, scoped to the current station and user.
        // If no row is found the tab shows 0. Tab 0 takes the abnormalTask count and tab 1 the
        // abnormalDevice count.
        AbnormalCountBean abnormalTaskBean = DataSupport
                .where("name =? and stationId =? and userId =?",
                        "abnormalTask", stationId, userNo)
                .findFirst(AbnormalCountBean.class);
        AbnormalCountBean abnormalDeviceBean = DataSupport
                .where("name =? and stationId =? and userId =?",
                        "abnormalDevice", stationId, userNo)
                .findFirst(AbnormalCountBean.class);
        if (abnormalTaskBean == null) {
            setTabBadge(0, 0);
        } else {
            setTabBadge(0, abnormalTaskBean.getCount());
        }
        if (abnormalDeviceBean == null) {
            setTabBadge(1, 0);
        } else {
            setTabBadge(1, abnormalDeviceBean.getCount());
        }
    }

    @OnClick({R.id.iv_left_icon_title_bar, R.id.tv_right_text_title_bar})
    public void onClick(View view){
        // The right title-bar text has no action; only the left icon closes the screen.
        switch (view.getId()){
            case R.id.iv_left_icon_title_bar:
                finish();
                break;
            case R.id.tv_right_text_title_bar:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void logOverdueTasks() {
        // The cutoff is today's date in the yyyy年MM月dd日 pattern with " 00:00:00" appended. Passing
        // true to find also loads the associated models.
        List<TaskCacheBean> tasks =
                DataSupport.where("RTASK_ETIME <= ?", new SimpleDateFormat("yyyy年MM月dd日").format(new Date()) + " 00:00:00")
                        .find(TaskCacheBean.class, true);
        Log.i("info", "任务长度" + tasks.size());
        for (int i = 0; i < tasks.size(); i++) {
            tasks.get(i).getRTASK_ID();
        }
    }

    /**
     * 初始化fragments
     */
    private void initFragments() {
        // List order sets tab order: index 0 pairs with the first title and badge 0, and index 1
        // with the device tab and badge 1.
        fragments = new ArrayList<>();
        taskFragment = new AbnormalTaskFragment();
        deviceFragment = new AbnormalDeviceFragment();
        fragments.add(taskFragment);
        fragments.add(deviceFragment);
    }

    /**
     * 设置角标
     */
    private void setTabBadge(int pos, int count) {
        TabLayout.Tab tabAt = tlApproval.getTabAt(pos);
        if (tabAt != null) {
            // The old custom view is dropped, so each refresh builds a fresh title view and badge
            // instead of stacking a new badge on the previous one.
            if (tabAt.getCustomView() != null) {
                tabAt.setCustomView(null);
            }
            View view = LayoutInflater.from(this).inflate(R.layout.layout_tab_title, null);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvTitle.setText(tabTitles[pos]);
            tabAt.setCustomView(view);
            // A new badge is attached to the title text on every refresh. The true flag tells
            // QBadgeView to treat the 25 horizontal offset as dp.
            QBadgeView badgeView = new QBadgeView(this);
            badgeView.bindTarget(tvTitle);
            badgeView.setGravityOffset(25.0F, 0.0F, true);
            badgeView.setBadgeNumber(count);
        }
    }
}
