/*
 * Shows three record pages, from RoutOperaFragment, MeterOperaFragment and OrderOperaFragment, in
 * a ViewPager under a TabLayout. initViews first builds the fragment list and stores the deviceId
 * extra in a static field. It then hands the list to ReportPagerAdapter and links the tab strip to
 * the pager.
 */
package com.lansatra.mynec.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.reportingmanager.adapter.ReportPagerAdapter;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.fragment.MeterOperaFragment;
import com.lansatra.mynec.fragment.OrderOperaFragment;
import com.lansatra.mynec.fragment.RoutOperaFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作记录界面，包含三个记录页
 */
public class OperationRecordActivity extends BaseActivity {


    @Bind(R.id.tl_vp_with_tab) TabLayout tlOperaRecord;
    @Bind(R.id.vp_vp_with_tab) ViewPager vpOperaRecord;
    @Bind(R.id.tv_title_bar) TextView tvTitleBar;

    private RoutOperaFragment routFragment;
    private MeterOperaFragment meterFragment;
    private OrderOperaFragment orderFragment;
    private ReportPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    /**
     * Static, so it can be read as OperationRecordActivity.deviceId without a reference to the
     * activity; each run of initViews overwrites it, and it is null if the extra is absent.
     */
    public static String deviceId;
    public static boolean isActive = false;
    @Override
    public int getLayoutId() {
        return R.layout.layout_vp_with_tab;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        initViews();
    }

    private void initViews() {
        tvTitleBar.setText("记录详情");
        initFragments();
        deviceId=getIntent().getStringExtra("deviceId");
        Log.i("tag","----"+deviceId);

        // The adapter receives the fragments in the order initFragments added them, so the tabs
        // follow that order.
        pagerAdapter = new ReportPagerAdapter(getSupportFragmentManager(), fragments);
        vpOperaRecord.setAdapter(pagerAdapter);
        // setupWithViewPager needs the pager to already have an adapter, which is why setAdapter
        // comes first.
        tlOperaRecord.setupWithViewPager(vpOperaRecord);
        // Rebuilds the tabs from the adapter's page titles.
        tlOperaRecord.setTabsFromPagerAdapter(pagerAdapter);

    }

    @OnClick({R.id.iv_left_icon_title_bar})
    public void onClick() {
        finish();
    }

    /**
     * This must run before the adapter is created in initViews, because fragments is null until
     * this method fills it.
     */
    private void initFragments() {
        //Fragment 集合
        fragments = new ArrayList<>();
        routFragment = new RoutOperaFragment();
        meterFragment = new MeterOperaFragment();
        orderFragment = new OrderOperaFragment();
        fragments.add(routFragment);
        fragments.add(meterFragment);
        fragments.add(orderFragment);
    }

}
