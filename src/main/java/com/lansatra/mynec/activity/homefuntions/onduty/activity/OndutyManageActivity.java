/*
 * Hosts the two duty screens in a swipeable pager with tabs: the personal month calendar first,
 * then everyone's week table. The back icon finishes the activity, and tab titles come from
 * DutyPagerAdapter through setupWithViewPager.
 */
package com.lansatra.mynec.activity.homefuntions.onduty.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.onduty.adapter.DutyPagerAdapter;
import com.lansatra.mynec.activity.homefuntions.onduty.fragments.AllCalendarFragment;
import com.lansatra.mynec.activity.homefuntions.onduty.fragments.PersonalCalendarFragment;
import com.lansatra.mynec.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 人员值班：两个Tab，个人的月值班日历和所有人员的周值班表
 */
public class OndutyManageActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.layout_vp_with_tab;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_title_bar)).setText(R.string.duty_title_onduty);
        findViewById(R.id.iv_left_icon_title_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The order of this list is the page order: 0 personal, 1 all staff.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new PersonalCalendarFragment());
        fragments.add(new AllCalendarFragment());
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_vp_with_tab);
        // The activity's own fragment manager owns both pages, so they follow this activity's
        // lifecycle.
        viewPager.setAdapter(new DutyPagerAdapter(getSupportFragmentManager(), fragments));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tl_vp_with_tab);
        // Fixed mode shares the tab bar's width between the two tabs instead of scrolling.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Called after setAdapter so tabs are created from the adapter's pages; it also keeps tab
        // selection and swiping in step both ways.
        tabLayout.setupWithViewPager(viewPager);
    }
}
