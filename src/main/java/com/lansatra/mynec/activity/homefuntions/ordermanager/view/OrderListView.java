/*
 * Receives the ordered list of fragments to show as pages.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.view;

import android.support.v4.app.Fragment;

import java.util.List;

public interface OrderListView
{
	void showFragments(List<Fragment> fragments);
}
