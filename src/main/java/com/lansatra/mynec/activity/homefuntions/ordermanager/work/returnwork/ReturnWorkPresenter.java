/*
 * Presenter that stores the view, the context and a new ReturnWorkModelImpl when it is
 * constructed, and declares no other behaviour.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.work.returnwork;

import android.content.Context;

public class ReturnWorkPresenter {
    private Context context;
    private ReturnWorkView view;
    private ReturnWorkModel dataSource;
    private int requestCode = 17;

    public ReturnWorkPresenter(ReturnWorkView view,Context context) {
        this.view = view;
        this.dataSource = new ReturnWorkModelImpl();
        this.context = context;

    }
}
