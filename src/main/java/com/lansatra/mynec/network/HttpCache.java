/*
 * Wraps one OkHttpClient, configured once with a disk cache, optional gzip request compression,
 * caller-supplied interceptors and a connect timeout. It routes each request through a synchronous
 * call, an asynchronous call, or one of two fallback combinations chosen by a mode number. Results
 * go to a ResponseCallback, whose onStart and onFinish hooks surround the OkHttp onResponse or
 * onFailure calls on some paths. Outside this class, instances come from HttpCacheBuilder, which
 * passes its fields to the private constructor. TypedResponseCallback adapts a ResponseCallback to
 * a TypedCallback by parsing the body with this instance's Gson.
 */
package com.lansatra.mynec.network;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.content.Context;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HttpCache {

    private boolean retryOnFailure = true;
    private OkHttpClient client = null;
    private int retryCount = 3;
    private GzipRequestInterceptor gzipInterceptor = new GzipRequestInterceptor();
    /**
     * Package-visible so TypedResponseCallback can parse bodies with it; it is created in the full
     * constructor, as is client.
     */
    com.google.gson.Gson gson;

    private HttpCache() {

    }

    private HttpCache(Context context, int cacheSize, File cacheFile,
                      int retryCount, List<Interceptor> interceptors,
                      List<Interceptor> networkInterceptors, boolean gzipEnabled, long timeout, boolean retryOnFailure) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        this.retryOnFailure = retryOnFailure;

        this.retryCount = retryCount;
        gson = new com.google.gson.Gson();

        // A null cacheFile falls back to the app's cache directory; cacheSize is the most bytes
        // OkHttp may keep, 5 * 1024 * 1024 = 5,242,880 with the builder default.
        if (cacheFile != null) {
            builder.cache(new Cache(cacheFile, cacheSize));
        } else {
            builder.cache(new Cache(context.getCacheDir(), cacheSize));
        }
        // Because the gzip interceptor is added first, caller network interceptors appended below
        // see the already compressed request.
        if (gzipEnabled) {
            if (!builder.networkInterceptors().contains(gzipInterceptor)) {
                builder.addNetworkInterceptor(new GzipRequestInterceptor());
            }
        }
        // Null or empty lists are skipped; otherwise interceptors are added in list order.
        if (interceptors != null && !interceptors.isEmpty()) {
            builder.interceptors().addAll(interceptors);
        }
        if (networkInterceptors != null && !networkInterceptors.isEmpty()) {
            builder.networkInterceptors().addAll(networkInterceptors);
        }
        // Only the connect phase gets this millisecond timeout; read and write keep OkHttp's
        // defaults.
        builder.connectTimeout(timeout, TimeUnit.MILLISECONDS);

        client = builder.build();


    }

    /**
     * Blocks the calling thread and always passes a null Call. An IOException from execute goes
     * straight to onFailure without onStart or onFinish; otherwise onStart, onResponse and
     * onFinish run in order, and an IOException thrown by onResponse becomes onFailure before
     * onFinish. The Response is not closed here, so the callback owns it.
     */
    private void executeSync(Request request, ResponseCallback callback) {
        final Response response;
        try {
            response = client.newCall(request).execute();
        } catch (IOException e) {
            if (callback != null) callback.onFailure(null, e);
            return;
        }
        if (response != null) {
            if (callback != null) {
                callback.onStart();
                try {
                    callback.onResponse(null, response);
                } catch (IOException e) {
                    callback.onFailure(null, e);
                }
                callback.onFinish();
            }
        }
    }

    /**
     * A null callback means nothing is sent. onStart runs on the caller's thread, then onResponse
     * or onFailure run on an OkHttp worker thread; onFinish is not called on this path.
     */
    private void enqueue(final Request request, final ResponseCallback callback) {
        if (callback != null) {
            callback.onStart();
            client.newCall(request).enqueue(callback);
        }
    }

    /**
     * 根据请求方式分配请求路线
     */

    public void requestByMode(final Request request, int mode, final ResponseCallback callback) {
        // Mode 0 is async only, 1 sync only, 2 sync first with an async fallback, 3 async first
        // with a sync fallback; any other value does nothing.
        switch (mode) {
            case 0:
                enqueue(request, callback);
                break;
            case 1:
                executeSync(request, callback);
                break;
            case 2:
                // executeSync calls the wrapper's empty onStart and onFinish, so the caller's
                // onStart runs only if the fallback enqueue happens, and its onFinish is called
                // explicitly on success.
                executeSync(request, new ResponseCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        enqueue(request, callback);
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        if (response != null) {
                            // Only status 200 counts as success; for example a 404 or 500 response
                            // is closed to free its connection and the same request is sent again
                            // asynchronously.
                            if (response.code() == 200) {
                                if (callback != null) {
                                    callback.onResponse(call, response);
                                    callback.onFinish();
                                }
                            } else {
                                response.close();
                                enqueue(request, callback);
                            }
                        }
                    }
                });
                break;

            case 3:
                if (callback != null) {
                    // Called here because enqueue below calls onStart on the wrapper, not on the
                    // caller; if the synchronous fallback runs, executeSync calls the caller's
                    // onStart once more.
                    callback.onStart();
                }
                enqueue(request, new ResponseCallback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // The fallback runs synchronously on the OkHttp worker thread that
                        // delivered the failure.
                        executeSync(request, callback);
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        if (response != null) {
                            if (response.code() == 200) {
                                if (callback != null) {
                                    callback.onResponse(call, response);
                                    callback.onFinish();
                                }
                            } else {
                                response.close();
                                executeSync(request, callback);
                            }
                        }
                    }
                });
                break;
        }
    }

    //请求gzip压缩
    static class GzipRequestInterceptor implements Interceptor {


        /**
         * Requests without a body, or already carrying a Content-Encoding header, pass through
         * untouched so a body is not compressed twice. Otherwise the body is wrapped in a gzip
         * stream, Content-Encoding and Accept-Encoding are set to gzip, and the method stays the
         * same.
         */
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
                return chain.proceed(originalRequest);
            }

            Request compressedRequest = originalRequest.newBuilder()
                    .header("Accept-Encoding", "gzip")
                    .header("Content-Encoding", "gzip")
                    .method(originalRequest.method(), gzipRequestBody(originalRequest.body()))
                    .build();
            return chain.proceed(compressedRequest);
        }


        private RequestBody gzipRequestBody(final RequestBody body) {
            return new RequestBody() {
                @Override
                public MediaType contentType() {
                    return body.contentType();
                }

                // Returning -1 makes OkHttp send the body with chunked transfer encoding.
                @Override
                public long contentLength() {
                    return -1; // 无法预测压缩的大小
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    // Closing the gzip sink finishes the deflater and writes the gzip trailer;
                    // without it the server would receive an incomplete stream.
                    BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                    body.writeTo(gzipSink);
                    gzipSink.close();
                }
            };
        }
    }

    /**
     * 构建HttpCache
     */
    public static class HttpCacheBuilder {
        private Context context;
        /**
         * 5 * 1024 * 1024 = 5,242,880 bytes of disk cache.
         */
        private int cacheSize = 5 * 1024 * 1024;
        private File cacheDir;
        private int retryCount = 3;
        private List<Interceptor> interceptors;
        private List<Interceptor> networkInterceptors;
        private boolean gzipEnabled = false;
        /**
         * Used only as the connect timeout, in milliseconds.
         */
        private long timeoutMillis = 5000L;
        private boolean retryOnFailure = false;

        public HttpCacheBuilder(Context context) {
            this.context = context;
        }

        private HttpCacheBuilder() {
        }

        /**
         * Each call creates a new HttpCache and so a new OkHttpClient with its own Cache on the
         * chosen directory.
         */
        public HttpCache build() {
            return new HttpCache(context, cacheSize, cacheDir, retryCount,
                    interceptors, networkInterceptors, gzipEnabled, timeoutMillis, retryOnFailure);

        }

    }

    // 将响应内容按TypedCallback的泛型类型解析后回调
    static class TypedResponseCallback extends ResponseCallback {
        /**
         * Both fields are package-visible and must be set before a response arrives; onResponse
         * reads httpCache.gson on the success path.
         */
        TypedCallback callback;
        HttpCache httpCache;

        @Override
        public void onFailure(Call call, IOException e) {
            if (callback != null) {
                callback.onFailure(call, e);
            }
        }

        @Override
        public void onResponse(Call call, Response response) {
            if (callback != null && response != null) {
                try {
                    // isSuccessful accepts any 200 to 299 code, wider than the 200 check in
                    // requestByMode; other codes become an IOException such as "HTTP 404".
                    if (!response.isSuccessful()) {
                        callback.onFailure(call, new IOException("HTTP " + response.code()));
                    } else {
                        // Gson reads the body's character stream directly instead of first loading
                        // it into a String; getResponseType supplies T from the TypedCallback
                        // subclass.
                        callback.onSuccess(call, httpCache.gson.fromJson(response.body().charStream(), callback.getResponseType()));
                    }
                } finally {
                    // The response is closed even when Gson throws, releasing the connection; the
                    // exception itself still propagates to OkHttp.
                    response.close();
                }
            }
        }
    }
}
