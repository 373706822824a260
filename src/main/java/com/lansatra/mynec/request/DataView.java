/*
 * Receives the DataBean that DataPresenter parsed from a successful load.
 */
package com.lansatra.mynec.request;

import com.lansatra.mynec.javaBean.DataBean;

/**
 * 接收统计数据的View接口
 */

public interface DataView {
    void onDataLoaded(DataBean data);
}
