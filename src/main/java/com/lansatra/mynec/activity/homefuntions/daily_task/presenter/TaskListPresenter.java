/*
 * Passes a paged task request to an ApprovalTaskRequest and reports the outcome to a PageListener.
 * loadData stores the page index before it requests, so onCancelledWithCode can hand that index
 * back to noData along with the code, while onCancelled reports a plain failure. Only one index is
 * held, so it always reflects the most recent loadData call.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.presenter;

import android.content.Context;

import com.lansatra.mynec.activity.homefuntions.daily_task.request.ApprovalTaskRequest;
import com.lansatra.mynec.base.callback.PageListener;
import com.lansatra.mynec.base.datasource.RequestHandler;
import com.lansatra.mynec.base.presenter.CancelableCallback;

import java.util.HashMap;
import java.util.List;

public class TaskListPresenter implements CancelableCallback {
    private PageListener view;
    private Context context;
    private RequestHandler model;
    private int pageIndex;

    public TaskListPresenter(Context context, PageListener view) {
        this.context = context;
        this.view = view;
        this.model = new ApprovalTaskRequest();
    }

    public void loadData(HashMap<String, String> params, List<String> list, int pageIndex) {
        this.pageIndex = pageIndex;
        model.request(params, list, this, context, pageIndex);
    }

    @Override
    public void onCancelledWithCode(int i) {
        view.noData(i, pageIndex);
    }

    @Override
    public void onCancelled() {
        view.onFailed();
    }
}
