/*
 * Callbacks that UpdatePresenter uses to give the screen menu data, status changes, uploaded
 * picture paths and request failures.
 */
package com.lansatra.mynec.request;

import com.lansatra.mynec.javaBean.MenuInfoBean;

/**
 * 程序View层接口（处理Presenter的回调）
 */

public interface UpdateView {
    void onRequestDone();

    //人员状态更新结果
    void onStatusChanged(int status);

    void onMenuLoaded(MenuInfoBean result);

    void onStatusReceived(String statu);
}
