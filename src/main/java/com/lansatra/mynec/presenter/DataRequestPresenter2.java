/*
 * Relays page requests to PasswordChangeModel and passes the outcome back to the page listener.
 * The request type given to requestData is stored and attached to success and no-data results, so
 * when calls overlap every result carries the type of the latest request. Failures are reported
 * without a type.
 */
package com.lansatra.mynec.presenter;

import android.content.Context;

import com.lansatra.mynec.base.callback.PageListener;
import com.lansatra.mynec.base.datasource.RequestManager;
import com.lansatra.mynec.base.presenter.DataCallback;
import com.lansatra.mynec.request.PasswordChangeModel;

import java.util.HashMap;

public class DataRequestPresenter2 implements DataCallback {

    private Context context;
    private PageListener view;
    private RequestManager model;
    private int requestType;

    public DataRequestPresenter2(PageListener view,Context context){
        this.context = context;
        this.view = view;
        model = new PasswordChangeModel();
    }

    @Override
    public void requestData(HashMap<String, String> map,int requestType) {
        this.requestType = requestType;

        model.requestData(map,this,context);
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
