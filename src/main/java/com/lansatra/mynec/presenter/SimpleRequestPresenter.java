/*
 * Fetches notice attachments through NoticeAttachmentLoader and forwards the results to a page
 * listener, tagging success and no-data results with the stored request type.
 */
package com.lansatra.mynec.presenter;

import android.content.Context;

import com.lansatra.mynec.base.callback.PageListener;
import com.lansatra.mynec.base.datasource.RequestManager;
import com.lansatra.mynec.base.presenter.DataCallback;
import com.lansatra.mynec.request.NoticeAttachmentLoader;

import java.util.HashMap;

public class SimpleRequestPresenter implements DataCallback {

    private Context context;
    private PageListener view;
    private RequestManager model;
    /**
     * Set on every requestData call, ignored ones included, so an ignored call changes the type
     * attached to a pending request's result.
     */
    private int requestType;

    public SimpleRequestPresenter(Context context, PageListener view) {
        this.context = context;
        this.view = view;
        model = new NoticeAttachmentLoader();
    }

    // 页面调用该方法请求数据
    @Override
    public void requestData(HashMap<String, String> map, int requestType) {
        this.requestType = requestType;

        // Only type 0 starts a request; any other type is stored but nothing is sent, so the
        // listener never gets a callback for it.
        if (requestType == 0) {
            model.requestData(map, this, context);
        }
    }

    /**
     * 接收请求成功返回的数据
     */
    @Override
    public void onSuccess(Object object) {
        view.onSuccess(object, requestType); //请求成功回调，把接到的数据回传给页面
    }

    @Override
    public void noData(int flag) {
        view.noData(flag, requestType);
    }

    @Override
    public void onFailed() {
        view.onFailed();
    }

}
