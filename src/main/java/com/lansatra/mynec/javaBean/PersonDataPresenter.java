/*
 * Connects a PageListener view to PersonDataModel. requestData records mark, then fetches when
 * mark is 1 and submits otherwise. Results come back here as the DataCallback and are passed to
 * the view together with the stored mark.
 */
package com.lansatra.mynec.javaBean;

import android.content.Context;

import com.lansatra.mynec.base.callback.PageListener;
import com.lansatra.mynec.base.datasource.RequestManager;
import com.lansatra.mynec.base.presenter.DataCallback;

import java.util.HashMap;

/**
 * @Package: com.lansatra.mynec.javaBean
 * @ClassName: PersonDataPresenter
 * @Description: 描述 --- 用于个人资料
 */

public class PersonDataPresenter implements DataCallback {


    private Context context;
    private RequestManager model;
    private PageListener view;
    /**
     * Shared by all callbacks, so if a second request starts before the first answers, both
     * replies report the newer mark.
     */
    private int mark;

    public PersonDataPresenter(PageListener view,Context context) {
        this.context = context;
        this.view = view;
        // The model is always PersonDataModel; the RequestManager field type is the only
        // abstraction.
        model = new PersonDataModel();
    }

    @Override
    public void requestData(HashMap<String, String> map, int mark) {
        // mark 为 1 时请求个人资料，其他值时提交修改的资料
        this.mark = mark;
        if (mark == 1) {
            model.requestData(map, this, context);
        } else{
            model.againRequest(map, this, context);
        }
    }

    @Override
    public void onSuccess(Object data) {
        // Attaches the stored mark so the view can tell a fetch result (1) from a submit result.
        view.onSuccess(data, mark);
    }

    @Override
    public void noData(int msg) {
        view.noData(msg, mark);
    }

    @Override
    public void onFailed() {
        // Carries no mark, so the view cannot tell which request failed.
        view.onFailed();
    }


    /**
     * 取消请求的方法
     *
     * @param context
     */
    public void cancelRequest(Context context) {
        model.cancelRequest(context);
    }
}
