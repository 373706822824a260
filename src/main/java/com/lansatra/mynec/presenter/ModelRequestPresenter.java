/*
 * Sends device operation requests through DeviceOperaModel and forwards the results to a page
 * listener. Request type 1 uses the model's first-request path and any other type uses its repeat
 * path. The type is stored and returned with success and no-data results, so it reflects the most
 * recent call. cancelRequest passes straight through to the model.
 */
package com.lansatra.mynec.presenter;

import android.content.Context;

import com.lansatra.mynec.base.callback.PageListener;
import com.lansatra.mynec.base.datasource.RequestManager;
import com.lansatra.mynec.base.presenter.DataCallback;
import com.lansatra.mynec.request.DeviceOperaModel;

import java.util.HashMap;

/**
 * 供外部调用类
 */
public class ModelRequestPresenter implements DataCallback {

    private Context context;
    private PageListener view;
    private RequestManager model;
    private int requestType;

    public ModelRequestPresenter(Context context, PageListener view) {
        this.context = context;
        this.view = view;
        model = new DeviceOperaModel();
    }

    @Override
    public void requestData(HashMap<String, String> map, int requestType) {
        this.requestType = requestType;

        if (requestType == 1) { //首次请求
            model.requestData(map, this, context);
        } else {
            model.againRequest(map, this, context);
        }
    }

    @Override
    public void onSuccess(Object object) {

        view.onSuccess(object, requestType);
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
        model.cancelRequest(context);
    }

}
