/*
 * Keeps the four tab fragments of the main screen in one container,
 * R.id.fl_mainActivity_container, and shows at most one of them at a time. select takes the
 * FragmentManager from the given MainFragment's activity, picks up any fragments already
 * registered under tags "0" to "3", and then calls showTab. showTab opens one transaction that
 * hides every known fragment and then either adds the chosen tab's fragment on first use or shows
 * it. It commits that transaction at the end. Fragments are built lazily and kept hidden
 * afterwards, so switching back to a tab shows the same instance instead of creating a new one.
 */
package com.lansatra.mynec.fragment;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lansatra.mynec.R;

/**
 * 这是{@link com.lansatra.mynec.activity.MainActivity}中FrameLayout的控制器,
 * 负责切换各标签页对应的Fragment.
 */
public class MainFragmentSwitcher {
    /**
     * Reassigned on every select call from the activity of the fragment passed in, so showTab and
     * hideAll use the manager from the latest call.
     */
    private FragmentManager fragmentManager;

    private HomePageFragment homePageFragment;
    private MessageFragment messageFragment;
    private ScannerFragment scannerFragment;
    private AddressFragment addressFragment;

    /**
     * Holds the transaction opened by the latest showTab. hideAll adds its hide operations to it,
     * so it must be begun before hideAll runs.
     */
    private FragmentTransaction transaction;

    public void select(int currentPage, MainFragment mainFragment) {
        fragmentManager = mainFragment.getActivity().getSupportFragmentManager();
        // Tabs that the activity restored after a recreation are taken up again, not added twice.
        if (homePageFragment == null) homePageFragment = (HomePageFragment) fragmentManager.findFragmentByTag("0");
        if (messageFragment == null) messageFragment = (MessageFragment) fragmentManager.findFragmentByTag("1");
        if (scannerFragment == null) scannerFragment = (ScannerFragment) fragmentManager.findFragmentByTag("2");
        if (addressFragment == null) addressFragment = (AddressFragment) fragmentManager.findFragmentByTag("3");
        // Example: select(1, f) with only the home tab existing hides tab 0, creates a
        // MessageFragment, adds it under tag "1" and commits both steps together.
        showTab(currentPage);
    }

    private void showTab(int currentPage) {
        transaction = fragmentManager.beginTransaction();
        // The chosen fragment is hidden here too. The show call later in the same transaction
        // makes it visible again, so no case needs to skip it.
        hideAll();
        switch (currentPage) {
            case 0:
                if (homePageFragment == null) {
                    homePageFragment = HomePageFragment.newInstance();
                    // This tag must equal the one select looks up; otherwise a restored fragment
                    // would not be found and a second copy would be added.
                    transaction.add(R.id.fl_mainActivity_container, homePageFragment, "0");
                } else {
                    transaction.show(homePageFragment);
                }
                break;
            case 1:
                if (messageFragment == null) {
                    messageFragment = new MessageFragment();
                    transaction.add(R.id.fl_mainActivity_container, messageFragment, "1");
                } else {
                    transaction.show(messageFragment);
                }
                break;
            case 2:
                if (scannerFragment == null) {
                    scannerFragment = ScannerFragment.newInstance();
                    transaction.add(R.id.fl_mainActivity_container, scannerFragment, "2");
                } else {
                    transaction.show(scannerFragment);
                }
                break;
            case 3:
                if (addressFragment == null) {
                    addressFragment = AddressFragment.newInstance();
                    transaction.add(R.id.fl_mainActivity_container, addressFragment, "3");
                } else {
                    transaction.show(addressFragment);
                }
                break;
            // Any index outside 0 to 3 commits a transaction that only hides, which leaves no tab
            // visible.
            default:
                break;
        }
        // Nothing reaches the fragment manager until this commit, so the hides and the add or show
        // take effect as one step.
        transaction.commit();
    }

    private void hideAll() {
        if (homePageFragment != null)
            transaction.hide(homePageFragment);

        if (messageFragment != null)
            transaction.hide(messageFragment);

        if (scannerFragment != null)
            transaction.hide(scannerFragment);

        if (addressFragment != null)
            transaction.hide(addressFragment);
    }

    /**
     * Uses the last transaction from showTab and never commits it; before any select, transaction
     * is null and this throws if any fragment is non-null, which cannot happen since fragments are
     * only set inside select.
     */
    public void removeAll() {
        if (homePageFragment != null)
            transaction.remove(homePageFragment);

        if (messageFragment != null)
            transaction.remove(messageFragment);

        if (scannerFragment != null)
            transaction.remove(scannerFragment);

        if (addressFragment != null)
            transaction.remove(addressFragment);
    }
}
