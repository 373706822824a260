/*
 * Gives fragments a fixed setup order through FragmentPage. onCreateView inflates getLayoutId(),
 * then onViewCreated binds the ButterKnife fields to that view and only afterwards calls initPage,
 * so bound views are ready inside it. onDestroy unbinds them. The context field is set in
 * onAttach, and getContext falls back to the application context while the field is unset.
 */
package com.lansatra.mynec.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.lansatra.mynec.config.MyApplication;

/**
 * Description:Fragment基类
 */

public abstract class BaseFragment extends Fragment implements FragmentPage {

    protected Context context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's XML layout parameters are not resolved
        // against the container.
        return inflater.inflate(getLayoutId(),null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this,view);
        initPage(savedInstanceState);
    }

    @Override
    public Context getContext() {
        return context == null ? MyApplication.getAppContext() : context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
