/*
 * Shows the daily report screen: a title bar, a fixed tab strip and a pager holding six report
 * fragments. initPage builds the fragments, hands them to a ReportPagerAdapter, links the tabs to
 * the pager, then selects page 0, and the back icon closes the activity.
 */
package com.lansatra.mynec.activity.homefuntions.reportingmanager;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.reportingmanager.adapter.ReportPagerAdapter;
import com.lansatra.mynec.activity.homefuntions.reportingmanager.fragment.DeviceReportFragment;
import com.lansatra.mynec.activity.homefuntions.reportingmanager.fragment.MeterReportFragment;
import com.lansatra.mynec.activity.homefuntions.reportingmanager.fragment.OrderReportFragment;
import com.lansatra.mynec.activity.homefuntions.reportingmanager.fragment.RoutReportFragment;
import com.lansatra.mynec.activity.homefuntions.reportingmanager.fragment.WarningReportFragment;
import com.lansatra.mynec.activity.homefuntions.reportingmanager.fragment.WorkHoursReportFragment;
import com.lansatra.mynec.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 日报表的页面
 */
public class ReportingActivity extends BaseActivity {
    /**
     * Filled in by ReportingActivity$$ViewBinder from ids in layout_vp_with_tab.
     */
    @Bind(R.id.tv_title_bar)
    TextView tvTitleBar;
    @Bind(R.id.tl_vp_with_tab)
    TabLayout tlReportTabs;
    @Bind(R.id.vp_vp_with_tab)
    ViewPager vpReportPage;

    //Tab页切换的适配器
    private ReportPagerAdapter pagerAdapter;
    //放Fragment容器
    private List<Fragment> fragments;
    //巡 抄 工 警 设 时（routing meter order warning device workHours）
    private RoutReportFragment routFragment;//巡检
    private MeterReportFragment meterFragment;//抄表
    private OrderReportFragment orderFragment;//工单
    private WarningReportFragment warningFragment;//报警
    private DeviceReportFragment deviceFragment;//设备
    private WorkHoursReportFragment workHoursFragment;//工时

    @Override
    public int getLayoutId() {
        return R.layout.layout_vp_with_tab;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        initViews();
        selectFirstPage();
    }

    private void initViews() {
        tvTitleBar.setText("日报表");
        // Fixed mode shows every tab at once instead of a scrollable strip.
        tlReportTabs.setTabMode(TabLayout.MODE_FIXED);

        //初始化Fragment，放到list集合里
        initFragments();
        // initFragments must run first, since the adapter keeps this list and reads its size and
        // items from it.
        pagerAdapter = new ReportPagerAdapter(getSupportFragmentManager(), fragments);
        vpReportPage.setAdapter(pagerAdapter);
        // setupWithViewPager keeps tab selection and page swipes in step; the following call then
        // recreates the tab list from the adapter's page titles.
        tlReportTabs.setupWithViewPager(vpReportPage);
        tlReportTabs.setTabsFromPagerAdapter(pagerAdapter);
    }

    private void selectFirstPage() {
        // Page 0 is the routing inspection report, the first fragment added in initFragments.
        vpReportPage.setCurrentItem(0);
    }

    @OnClick(R.id.iv_left_icon_title_bar)
    public void onClick() {
        // Closing the activity is the whole back action; no result is set.
        finish();
    }

    /**
     * List order fixes tab order and must match the titles array in ReportPagerAdapter, which maps
     * position i to the i-th title.
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        routFragment = new RoutReportFragment();
        meterFragment = new MeterReportFragment();
        orderFragment = new OrderReportFragment();
        warningFragment = new WarningReportFragment();
        deviceFragment = new DeviceReportFragment();
        workHoursFragment = new WorkHoursReportFragment();
        //加到容器中
        fragments.add(routFragment);
        fragments.add(meterFragment);
        fragments.add(orderFragment);
        fragments.add(warningFragment);
        fragments.add(deviceFragment);
        fragments.add(workHoursFragment);
    }
}
