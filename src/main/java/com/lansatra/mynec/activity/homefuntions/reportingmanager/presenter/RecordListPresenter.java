/*
 * Sits between a page view and RecordListModel: requestData forwards parameters to the model with
 * itself as callback, and the model's results go back to the view tagged with the request code.
 */
package com.lansatra.mynec.activity.homefuntions.reportingmanager.presenter;

import android.content.Context;

import com.lansatra.mynec.activity.homefuntions.reportingmanager.recordlist.RecordListModel;
import com.lansatra.mynec.base.callback.PageListener;
import com.lansatra.mynec.base.datasource.RequestManager;
import com.lansatra.mynec.base.presenter.DataCallback;

import java.util.HashMap;

/**
 * 巡 抄 工 警 设 时（routing meter order warning device workHours）的presenter
 */

public class RecordListPresenter implements DataCallback {
    private RequestManager model;
    private PageListener view;
    private Context context;
    private int requestCode;

    public RecordListPresenter(Context context, PageListener view) {
        this.context = context;
        this.view = view;
        model = new RecordListModel();
    }

    @Override
    public void requestData(HashMap<String, String> params, int requestCode) {
        // Only the latest code is kept, so when requests overlap every reply is tagged with the
        // code of the most recent call.
        this.requestCode = requestCode;
        model.requestData(params, RecordListPresenter.this, context);
    }

    @Override
    public void onSuccess(Object o) {
        view.onSuccess(o, requestCode);
    }

    @Override
    public void noData(int type) {
        view.noData(type, requestCode);
    }

    @Override
    public void onFailed() {
        // Failures carry no request code.
        view.onFailed();
    }
}
