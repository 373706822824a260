/*
 * Supplies the report pager with fragments from a list the caller owns, and gives each position a
 * fixed title from titles.
 */
package com.lansatra.mynec.activity.homefuntions.reportingmanager.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * tablayout+viewpage的适配器
 */

public class ReportPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    //巡 抄 工 警 设 时（routing meter order warning device workHours）
    private String[] titles = {"巡检","抄表","工单","报警","设备","工时"};

    public ReportPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.fragments = list;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    /**
     * Because super is not called, the FragmentManager never detaches a fragment's view here.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //不销毁页面，保留已创建的Fragment
    }
}
