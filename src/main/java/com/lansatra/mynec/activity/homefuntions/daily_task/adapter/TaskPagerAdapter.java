/*
 * Supplies a support-library ViewPager with a list of fragments and their tab titles. Both are
 * indexed by page position, so titles needs at least as many entries as fragments.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 每日任务详情页的ViewPager适配器
 */

public class TaskPagerAdapter extends FragmentPagerAdapter {

    //页面中传递过来的fragment集合
    private List<Fragment> fragments;
    //以数组的形式接收fragment的title--字符串
    private String[] titles;

    //构造函数--用来接收在页面中的参数
    public TaskPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    //根据所在的位置获取相应的fragment
    @Override
    public Fragment getItem(int position) {
        return fragments.get( position );
    }

    //获取页面的数量
    @Override
    public int getCount() {
        // A null fragment list counts as zero pages; otherwise the page count is the list size.
        return fragments==null ? 0 : fragments.size();
    }
    //重写获取对应的题目的方法
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

}
