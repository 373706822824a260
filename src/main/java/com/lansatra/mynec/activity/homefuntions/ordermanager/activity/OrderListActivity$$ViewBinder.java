/*
 * Wires OrderListActivity's title, tab strip and pager fields, plus its back-icon click, to views
 * found in the inflated layout, and clears those fields on unbind. bind looks up each required
 * view by id, casts it into the matching field, and attaches a debouncing listener that forwards
 * clicks to target.onClick. unbind nulls the three fields but leaves the listener attached to the
 * view.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;

public class OrderListActivity$$ViewBinder<T extends OrderListActivity> implements ButterKnife.ViewBinder<T>
{

	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source)
	{
		View view;
		// The description string names the field in the error ButterKnife raises when the id is
		// missing from the layout.
		view = (View) finder.findRequiredView(source, R.id.tv_title_bar, "field 'tvTitleBar'");
		target.tvTitleBar = finder.castView(view, R.id.tv_title_bar, "field 'tvTitleBar'");
		view = (View) finder.findRequiredView(source, R.id.tl_vp_with_tab, "field 'tabLayout'");
		target.tabLayout = finder.castView(view, R.id.tl_vp_with_tab, "field 'tabLayout'");
		view = (View) finder.findRequiredView(source, R.id.vp_vp_with_tab, "field 'vpOrder'");
		target.vpOrder = finder.castView(view, R.id.vp_vp_with_tab, "field 'vpOrder'");
		// This view is fetched only to attach the click listener; no field keeps it.
		view = (View) finder.findRequiredView(source, R.id.iv_left_icon_title_bar, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{

			@Override
			public void doClick(View v)
			{
				target.onClick();
			}


		});
	}

	@Override
	public void unbind(T target)
	{
		target.tvTitleBar = null;
		target.tabLayout = null;
		target.vpOrder = null;
	}

}
