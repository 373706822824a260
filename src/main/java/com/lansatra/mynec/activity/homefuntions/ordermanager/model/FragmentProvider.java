/*
 * Supplies the list of fragments that become the order pages.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.model;

import android.support.v4.app.Fragment;

import java.util.List;

public interface FragmentProvider
{
	List<Fragment> getFragments();
}
