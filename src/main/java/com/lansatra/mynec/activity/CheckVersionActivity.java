/*
 * Returns layout id 0 from getLayoutId and leaves initPage empty, so this screen does no work of
 * its own.
 */
package com.lansatra.mynec.activity;

import android.os.Bundle;

import com.lansatra.mynec.base.BaseActivity;

public class CheckVersionActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {

    }
}
