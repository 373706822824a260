/*
 * Loads statistics for a URL, optionally for one date, and reports the outcome as messages on the
 * supplied Handler instead of returning it.
 */
package com.lansatra.mynec.request;

import android.content.Context;
import android.os.Handler;

/**
 * Data的数据源接口
 */

public interface DataSource {
    void loadData(Handler handler, Context context,String url);

    void loadDataByDate(Handler handler, Context context, String url,String date);
}
