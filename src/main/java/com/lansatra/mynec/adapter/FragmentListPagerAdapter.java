/*
 * Serves a list of fragments to a ViewPager by index, without page titles. A null list means no
 * pages.
 */
package com.lansatra.mynec.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 无标题的Fragment列表ViewPager适配器
 */
public class FragmentListPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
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

    /**
     * 以Fragment对象区分页面：同一个ViewPager换上新的Fragment列表时显示新的Fragment
     */
    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter finds fragments it has already added by this id. Tying the id to
        // the object rather than the position keeps an old fragment from standing in for a new
        // one.
        return System.identityHashCode(fragments.get(position));
    }
}
