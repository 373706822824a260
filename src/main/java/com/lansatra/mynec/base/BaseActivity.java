/*
 * Fixes the start-up order for subclasses: layout (skipped when getLayoutId returns 0),
 * ButterKnife binding, then initPage. The bindings are released in onDestroy.
 */
package com.lansatra.mynec.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * Description:Activity基类
 */

public abstract class BaseActivity extends AppCompatActivity implements FragmentPage {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutId runs before setContentView, so subclasses may set window flags in it.
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        // Binding comes after setContentView so the views exist, and before initPage so it can use
        // the bound fields.
        ButterKnife.bind(this);
        initPage(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
