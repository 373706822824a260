/*
 * Sends task requests through a TaskRequester and relays each callback to a PageListener, tagged
 * with the stored page type. requestData records the type first, then calls requestData for type 1
 * or againRequest for type 4. Any other type sends nothing but still replaces the stored type.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.presenter;

import android.content.Context;

import com.lansatra.mynec.activity.homefuntions.daily_task.request.TaskRequester;
import com.lansatra.mynec.base.callback.PageListener;
import com.lansatra.mynec.base.datasource.RequestManager;
import com.lansatra.mynec.base.presenter.DataCallback;

import java.util.HashMap;

public class TaskRequestPresenter implements DataCallback {
    private PageListener view;
    private Context context;
    private RequestManager model;
    private int pageType;
    public TaskRequestPresenter(Context context, PageListener view) {
        this.context = context;
        this.view = view;
        model = new TaskRequester();
    }

    @Override
    public void requestData(HashMap<String, String> params, int pageType) {
        this.pageType = pageType;
        if (pageType == 1) {
            model.requestData(params, this, context);
        } else if (pageType == 4) {
            model.againRequest(params, this, context);
        }
    }

    @Override
    public void onSuccess(Object o) {
        // Uses the type from the latest requestData call.
        view.onSuccess(o, pageType);
    }

    @Override
    public void noData(int i) {
        view.noData(i, pageType);
    }

    @Override
    public void onFailed() {
        // Failures reach the view without any page type.
        view.onFailed();
    }
}
