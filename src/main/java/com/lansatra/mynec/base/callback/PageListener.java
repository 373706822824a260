/*
 * Callback for page results: success and no-data outcomes carry a resultCode, while failure
 * carries none.
 */
package com.lansatra.mynec.base.callback;

/**
 * Description:页面视图接口
 */
public interface PageListener {
    void onSuccess(Object t, int resultCode);

    void onFailed();

    void noData(int code,int resultCode);
}
