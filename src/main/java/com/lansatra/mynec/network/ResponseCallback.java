/*
 * Adds onStart and onFinish hooks, empty by default, to OkHttp's Callback; HttpCache calls them
 * around request completion.
 */
package com.lansatra.mynec.network;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import java.io.IOException;

public abstract class ResponseCallback implements Callback {

    public void onStart() {

    }

    public void onFinish() {

    }

    @Override
    public abstract void onResponse(Call call, Response response) throws IOException;

    @Override
    public abstract void onFailure(Call call, IOException e);
}
