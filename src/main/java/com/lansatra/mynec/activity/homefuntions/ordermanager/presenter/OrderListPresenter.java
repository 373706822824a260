/*
 * Hands the activity its pages: loadFragments asks a FragmentProviderImpl for the fragments and
 * passes them straight to the view's showFragments, synchronously on the calling thread.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.presenter;

import com.lansatra.mynec.activity.homefuntions.ordermanager.model.FragmentProvider;
import com.lansatra.mynec.activity.homefuntions.ordermanager.model.FragmentProviderImpl;
import com.lansatra.mynec.activity.homefuntions.ordermanager.view.OrderListView;

public class OrderListPresenter
{
	private OrderListView view;
	private FragmentProvider fragmentProvider;
	
	public OrderListPresenter(OrderListView view)
	{
		this.view = view;
		fragmentProvider = new FragmentProviderImpl();
	}
	
	public void loadFragments()
	{
		view.showFragments(fragmentProvider.getFragments());
	}
}
