/*
 * Hosts a bottom bar of four radio buttons and switches among four pages through a
 * MainFragmentSwitcher. initPage creates the switcher, attaches the check listener and picks the
 * start page from the "page" argument, or page 0 when there are no arguments. After that, each
 * checked button passes its index, 0 to 3, to the switcher's select. onDestroy asks the switcher
 * to remove all pages and then drops it.
 */
package com.lansatra.mynec.fragment;

import android.os.Bundle;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;

import com.lansatra.mynec.R;
import com.lansatra.mynec.base.BaseFragment;

public class MainFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    @Bind(R.id.rg_mainActivity)
    RadioGroup rgMainActivity;
    @Bind(R.id.rb_mainActivity_homePage)
    RadioButton rbMainActivityHomePage;
    @Bind(R.id.rb_mainActiviy_message)
    RadioButton rbMainActiviyMessage;
    @Bind(R.id.rb_mainActivity_scanner)
    RadioButton rbMainActivityScanner;
    @Bind(R.id.rb_mainActivity_address)
    RadioButton rbMainActivityAddress;
    /**
     * Created in initPage and set to null in onDestroy; select calls rely on it being non-null in
     * between.
     */
    private MainFragmentSwitcher pageController;
    private MainFragment host;
    private Bundle arguments;

    public static MainFragment newInstance() {
        MainFragment instance = new MainFragment();
        return instance;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        pageController = new MainFragmentSwitcher();
        host = this;
        // The listener is attached before the buttons are checked below. A setChecked(true) that
        // changes the selection therefore also fires onCheckedChanged and calls select a second
        // time with the same index.
        rgMainActivity.setOnCheckedChangeListener(this);
        arguments = getArguments();
        if (arguments != null) {
            Log.i("tag", "page==" + arguments.getInt("page"));
            // Bundle.getInt returns 0 when the key is absent, so arguments without "page" open
            // page 0. A value outside 0 to 3 still reaches select, but the switch below leaves
            // every button as it was.
            pageController.select(arguments.getInt("page"), host);
            switch (arguments.getInt("page")) {
                case 0:
                    rbMainActivityHomePage.setChecked(true);
                    rbMainActiviyMessage.setChecked(false);
                    rbMainActivityScanner.setChecked(false);
                    rbMainActivityAddress.setChecked(false);
                    break;
                case 1:
                    rbMainActivityHomePage.setChecked(false);
                    rbMainActiviyMessage.setChecked(true);
                    rbMainActivityScanner.setChecked(false);
                    rbMainActivityAddress.setChecked(false);
                    break;
                case 2:
                    rbMainActivityHomePage.setChecked(false);
                    rbMainActiviyMessage.setChecked(false);
                    rbMainActivityScanner.setChecked(true);
                    rbMainActivityAddress.setChecked(false);
                    break;
                case 3:
                    rbMainActivityHomePage.setChecked(false);
                    rbMainActiviyMessage.setChecked(false);
                    rbMainActivityScanner.setChecked(false);
                    rbMainActivityAddress.setChecked(true);
                    break;
            }
        } else {
            pageController.select(0, host);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each button id maps to a fixed index: home 0, message 1, scanner 2, address 3. This is
        // the same numbering the "page" argument uses.
        switch (checkedId) {
            case R.id.rb_mainActivity_homePage:
                pageController.select(0, host);
                break;
            case R.id.rb_mainActiviy_message:
                pageController.select(1, host);
                break;
            case R.id.rb_mainActivity_scanner:
                pageController.select(2, host);
                break;
            case R.id.rb_mainActivity_address:
                pageController.select(3, host);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check keeps a destroy that comes without a prior initPage from failing.
        if (pageController != null) {
            pageController.removeAll();
            pageController = null;
        }
    }
}
