/*
 * Callback with three outcome methods (data, a no-data code, failure) plus a requestData hook that
 * takes parameters and an id.
 */
package com.lansatra.mynec.base.presenter;

import java.util.HashMap;

public interface DataCallback {

    void requestData(HashMap<String, String> param, int id);

    void onSuccess(Object data);

    void noData(int code);

    void onFailed();
}
