/*
 * Contract that BaseFragment relies on: the layout to inflate and the initialization step that
 * runs after binding.
 */
package com.lansatra.mynec.base;

import android.os.Bundle;

public interface FragmentPage {
    int getLayoutId();
    void initPage(Bundle savedInstanceState);
}
