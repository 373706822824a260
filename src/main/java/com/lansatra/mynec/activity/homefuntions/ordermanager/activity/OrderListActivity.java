/*
 * Screen that shows work orders as tabbed pages under a title bar. initPage sets the fixed tab
 * mode and title, then builds an OrderListPresenter. The presenter synchronously calls back into
 * showFragments with the pages, and that call creates the pager adapter and links the tabs to the
 * pager. The back icon closes the screen.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.ordermanager.adapter.OrderPagerAdapter;
import com.lansatra.mynec.activity.homefuntions.ordermanager.presenter.OrderListPresenter;
import com.lansatra.mynec.activity.homefuntions.ordermanager.view.OrderListView;
import com.lansatra.mynec.base.BaseActivity;

import java.util.List;

public class OrderListActivity extends BaseActivity implements OrderListView
{

	@Bind(R.id.tv_title_bar)
	TextView tvTitleBar;
	
	@Bind(R.id.tl_vp_with_tab)
	TabLayout tabLayout;
	@Bind(R.id.vp_vp_with_tab)
	ViewPager vpOrder;
	private OrderPagerAdapter pagerAdapter;
	private OrderListPresenter presenter;
	
	/**
	 * Static, so one flag is shared by every instance of this activity.
	 */
	public static boolean isRefreshing = false;

	@Override
	public int getLayoutId()
	{
		return R.layout.layout_vp_with_tab;
	}

	
	@Override
	public void initPage(Bundle savedInstanceState)
	{
		setupTabs();
		loadOrders();
		
	}

	private void setupTabs()
	{
		tabLayout.setTabMode(TabLayout.MODE_FIXED);
		tvTitleBar.setText("工单列表");
	}

	private void loadOrders()
	{
		presenter = new OrderListPresenter(this);
		
		// 开始加载
		presenter.loadFragments();
	}

	@Override
	public void showFragments(List<Fragment> fragments)
	{
		// Pages keep the provider's list order, so position 0 is the first tab shown.
		pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager(), fragments);
		vpOrder.setAdapter(pagerAdapter);
		tabLayout.setupWithViewPager(vpOrder);
		tabLayout.setTabsFromPagerAdapter(pagerAdapter);
		
	}

	@OnClick(R.id.iv_left_icon_title_bar)
	public void onClick()
	{
		finish();
	}

	
}
