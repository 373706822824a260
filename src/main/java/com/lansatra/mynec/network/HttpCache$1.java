package com.lansatra.mynec.network;

import a.ab;
import a.e;

import java.io.IOException;

// 将响应内容按TypedCallback的泛型类型解析后回调
class HttpCache$1 extends ResponseCallback {
    TypedCallback val$callback;
    HttpCache val$httpCache;

    @Override
    public void a(e call, IOException e) {
        if (val$callback != null) {
            val$callback.onFailure(call, e);
        }
    }

    @Override
    public void a(e call, ab response) {
        // A null response yields no callback at all, neither success nor failure.
        if (val$callback != null && response != null) {
            val$callback.onSuccess(call, val$httpCache.gson.a(response.h().f(), val$callback.getResponseType()));
        }
    }
}
