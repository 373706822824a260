/*
 * Requests operation records through OperaRecordModel and forwards the outcome to a page listener.
 * Each requestData call stores its request type, which comes back with success and no-data
 * results, so overlapping calls all report the latest type. Failures are reported without a type,
 * and results arrive through the callbacks rather than as a return value.
 */
package com.lansatra.mynec.presenter;

import android.content.Context;

import com.lansatra.mynec.base.callback.PageListener;
import com.lansatra.mynec.base.datasource.RequestManager;
import com.lansatra.mynec.base.presenter.DataCallback;
import com.lansatra.mynec.request.OperaRecordModel;

import java.util.HashMap;

//请求操作记录
public class OperaRecordPresenter implements DataCallback {

    private Context context;
    private PageListener view;
    private RequestManager model;
    private int requestType;

    public OperaRecordPresenter(Context context,PageListener view){
        this.context = context;
        this.view = view;
        model = new OperaRecordModel();
    }

    @Override
    public void requestData(HashMap<String, String> map, int requestType) {
        this.requestType = requestType;

        model.requestData(map, this, context);
    }

    @Override
    public void onSuccess(Object object) {

        view.onSuccess(object,requestType);
    }

    @Override
    public void noData(int flag) {
        view.noData(flag,requestType);
    }

    @Override
    public void onFailed() {
        view.onFailed();
    }

}
