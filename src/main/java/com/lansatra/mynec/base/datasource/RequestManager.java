/*
 * Contract for starting, repeating and cancelling data requests. The two request methods report
 * through a DataCallback, and all three methods take a Context.
 */
package com.lansatra.mynec.base.datasource;

import android.content.Context;

import java.util.HashMap;

import com.lansatra.mynec.base.presenter.DataCallback;

public interface RequestManager {

    void requestData(HashMap<String, String> params, DataCallback callback,Context context);

    void cancelRequest(Context context);

    void againRequest(HashMap<String, String> params, DataCallback callback, Context context);

}
