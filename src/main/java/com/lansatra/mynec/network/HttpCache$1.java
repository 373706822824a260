package com.lansatra.mynec.network;

import okhttp3.Response;
import okhttp3.Call;

import java.io.IOException;

// 将响应内容按TypedCallback的泛型类型解析后回调
class HttpCache$1 extends ResponseCallback {
    TypedCallback val$callback;
    HttpCache val$httpCache;

    @Override
    public void onFailure(Call call, IOException e) {
        if (val$callback != null) {
            val$callback.onFailure(call, e);
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        // A null response yields no callback at all, neither success nor failure.
        if (val$callback != null && response != null) {
            try {
                if (!response.isSuccessful()) {
                    val$callback.onFailure(call, new IOException("HTTP " + response.code()));
                } else {
                    val$callback.onSuccess(call, val$httpCache.gson.fromJson(response.body().charStream(), val$callback.getResponseType()));
                }
            } finally {
                response.close();
            }
        }
    }
}
