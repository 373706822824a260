/*
 * Feeds the duty screen's pager a fixed list of fragments and gives its tabs the titles "个人" and
 * "所有".
 */
package com.lansatra.mynec.activity.homefuntions.onduty.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class DutyPagerAdapter extends FragmentPagerAdapter{
    
    /**
     * Indexed by page position, so the fragment list must hold at most two pages or getPageTitle
     * throws.
     */
    private String[] titles = {"个人","所有"};
    private List<Fragment> fragments;
    
    public DutyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments=fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    /**
     * The empty body skips FragmentPagerAdapter's detach, so each page's fragment stays attached
     * after it leaves the pager's window.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }
}
