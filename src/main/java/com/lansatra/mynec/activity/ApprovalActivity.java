package com.lansatra.mynec.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.daily_task.adapter.TaskPagerAdapter;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.fragment.FromMeApprovalFragment;
import com.lansatra.mynec.fragment.SendToMeApprovalFragment;
import com.lansatra.mynec.fragment.WaitApprovalFragment;

import java.util.ArrayList;
import java.util.List;

public class ApprovalActivity extends BaseActivity {

    @Bind(R.id.tv_title_bar)
    TextView tvTitleBar;
    @Bind(R.id.tl_vp_with_tab)
    TabLayout tlApproval;
    @Bind(R.id.vp_vp_with_tab)
    ViewPager vpApproval;
    /**
     * Public and static, so it is one value shared by every instance and open to other classes.
     */
    public static boolean refreshPending = false;
    private FromMeApprovalFragment fromMeFragment;
    private WaitApprovalFragment waitApprovalFragment;
    private SendToMeApprovalFragment sendToMeFragment;
    private List<Fragment> fragments;
    private TaskPagerAdapter pagerAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.layout_vp_with_tab;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        initViews();
    }

    private void initViews() {
        tvTitleBar.setText("审批管理");
        // Must run before the adapter is built, since the fragments list is null until
        // initFragments fills it.
        initFragments();
        // Titles pair with fragments by index, so both arrays must keep the same length and order.
        String [] titles = {"我发起","待我审批","抄送给我"};
        pagerAdapter = new TaskPagerAdapter(getSupportFragmentManager(),fragments,titles);
        vpApproval.setAdapter(pagerAdapter);
        // Links the tab strip to the pager, so a tab selection changes the page and a swipe
        // changes the selected tab.
        tlApproval.setupWithViewPager(vpApproval);
        tlApproval.setTabsFromPagerAdapter(pagerAdapter);
    }

    @OnClick(R.id.iv_left_icon_title_bar)
    public void onClick() {
        finish();
    }


    /**
     * Creates fresh fragment instances each time it runs, and the order of the add calls sets the
     * page order.
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        fromMeFragment = new FromMeApprovalFragment();
        waitApprovalFragment = new WaitApprovalFragment();
        sendToMeFragment = new SendToMeApprovalFragment();
        fragments.add(fromMeFragment);
        fragments.add(waitApprovalFragment);
        fragments.add(sendToMeFragment);
    }
}
