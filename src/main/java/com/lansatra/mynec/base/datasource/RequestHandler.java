/*
 * Single-method contract that takes request parameters, a list of excepted keys, a
 * CancelableCallback, a context and a resultCode.
 */
package com.lansatra.mynec.base.datasource;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

import com.lansatra.mynec.base.presenter.CancelableCallback;

public interface RequestHandler {

    void request(HashMap<String, String> params, List<String> exceptKeys, CancelableCallback callback, Context context, int resultCode);

}
