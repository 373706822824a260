/*
 * Supplies BaseFragment with the layout R.layout.fragment_main_address and does no setup in
 * initPage. MainFragmentSwitcher creates it through newInstance as the tab with tag "3".
 */
package com.lansatra.mynec.fragment;

import android.os.Bundle;

import com.lansatra.mynec.R;
import com.lansatra.mynec.base.BaseFragment;

/**
 * 通讯录页面.
 */

public class AddressFragment extends BaseFragment {

    public static AddressFragment newInstance() {
        return new AddressFragment();
    }

    public AddressFragment() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_address;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {

    }
}
