/*
 * Fetches statistics through a DataSource and hands them to a DataView. load and loadByDate only
 * start the request. NetDataSource later posts what 0 with a DataBean, or a nonzero failure code,
 * to the handler, and handleMessage either passes the bean to the view or shows a toast.
 */
package com.lansatra.mynec.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lansatra.mynec.javaBean.DataBean;
import com.lansatra.mynec.utils.ToastUtils;

/**
 * MVP模式
 * 请求后台统计数据，交给View显示
 */

public class DataPresenter {
    private DataView view;
    private Context context;
    private DataBean data;
    private String date;
    private String requestUrl;
    private DataSource dataSource = new NetDataSource();

    /**
     * Created without a Looper argument, so messages posted from network callbacks are handled on
     * the thread that built the presenter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Any code other than 0, such as the 1 or 2 that NetDataSource sends, only shows the
            // reconnect toast and leaves data unchanged.
            if (msg.what == 0) {
                data = (DataBean) msg.obj;
                view.onDataLoaded(data);
            } else {
                ToastUtils.showToast("连接失败，请重新连接");
            }
        }
    };

    public DataPresenter(DataView view, Context context, String requestUrl) {
        this.view = view;
        this.context = context;
        this.requestUrl = requestUrl;
    }

    public DataPresenter(DataView view, Context context, String url, String date) {
        this.view = view;
        this.context = context;
        this.requestUrl = url;
        // Only this constructor sets date, so loadByDate needs it; the three-argument form leaves
        // date null.
        this.date = date;
    }

    public void load() {
        dataSource.loadData(handler, context,requestUrl);
    }

    public void loadByDate() {
        dataSource.loadDataByDate(handler, context,requestUrl,date);
    }
}
