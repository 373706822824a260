/*
 * Backs a view pager with a list of fragments supplied by the caller, pairing each position with
 * one of three fixed tab titles.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 我的工单fragment的适配器
 */
public class OrderPagerAdapter extends FragmentPagerAdapter{


    private String[] titles = {
        "\u5f85\u63a5\u5355","\u5f85\u5904\u7406","\u5168\u90e8"
    };
    private List<Fragment> fragments;

    public OrderPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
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
        // Titles are matched by position, so the fragment list must hold at most three entries or
        // this index goes out of bounds.
        return titles[position];
    }
}
