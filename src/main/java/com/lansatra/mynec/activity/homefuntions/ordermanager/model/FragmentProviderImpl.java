/*
 * Builds the three order-list pages fresh on each call and returns them in tab order.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.model;

import android.support.v4.app.Fragment;

import com.lansatra.mynec.activity.homefuntions.ordermanager.fragment.AllOrderListFragment;
import com.lansatra.mynec.activity.homefuntions.ordermanager.fragment.PendingOrderListFragment;
import com.lansatra.mynec.activity.homefuntions.ordermanager.fragment.UntreatedOrderListFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentProviderImpl implements FragmentProvider
{

	@Override
	public List<Fragment> getFragments()
	{
		Fragment untreatedOrderListFragment = new UntreatedOrderListFragment();
		Fragment pendingOrderListFragment = new PendingOrderListFragment();
		Fragment allOrderListFragment = new AllOrderListFragment();

		// The list order differs from the creation order: pending comes first, then untreated,
		// then all, so the pager shows them at positions 0, 1 and 2.
		List<Fragment> fragments = new ArrayList<>();
		fragments.add(pendingOrderListFragment);
		fragments.add(untreatedOrderListFragment);
		fragments.add(allOrderListFragment);
		
		return fragments;
	}
}
