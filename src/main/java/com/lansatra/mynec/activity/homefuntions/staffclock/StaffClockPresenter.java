/*
 * Passes staff clock requests from the page to StaffClockDataSource and returns each outcome to
 * the PageListener, tagged with the request type that started it. A requestType of 1 runs the
 * initial fetch, which takes no params; any other value sends params as a clock update.
 */
package com.lansatra.mynec.activity.homefuntions.staffclock;

import android.content.Context;

import com.lansatra.mynec.base.callback.PageListener;
import com.lansatra.mynec.base.datasource.RequestManager;
import com.lansatra.mynec.base.presenter.DataCallback;

import java.util.HashMap;

public class StaffClockPresenter implements DataCallback {
    private RequestManager dataSource;
    private PageListener view;
    private Context context;
    /**
     * Holds only the type of the latest requestData call, so if two requests overlap, both results
     * are reported with that latest type.
     */
    private int requestType;

    public StaffClockPresenter(PageListener view, Context context) {
        this.context = context;
        this.view = view;
        this.dataSource = new StaffClockDataSource();
    }

    @Override
    public void requestData(HashMap<String, String> params, int requestType) {
        this.requestType = requestType;
        if (requestType == 1) {
            dataSource.requestData(null, this, context);
        } else {
            dataSource.againRequest(params, this, context);
        }
    }

    @Override
    public void onSuccess(Object data) {
        view.onSuccess(data, requestType);
    }

    @Override
    public void noData(int flag) {
        view.noData(flag, requestType);
    }

    @Override
    public void onFailed() {
        view.onFailed();
    }

    public void cancelRequest(Context context) {
        dataSource.cancelRequest(context);
    }
}
