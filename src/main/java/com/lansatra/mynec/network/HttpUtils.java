/*
 * Holds an OkHttpClient and turns each request's JSON reply into one of three JsonCallback
 * outcomes, each posted to the main thread through a Handler. Replies are expected to be an object
 * with an integer resultCode and a result field; requestByMode parses them in a single Callback
 * and then routes the call through synchronous, asynchronous or fallback paths according to a mode
 * number. A resultCode of 2 skips the JsonCallback and hands the Context to
 * AccountUtil.onLoginExpired instead. HttpUtilsBuilder is one process-wide builder: build()
 * returns a shared HttpUtils kept in a static field, while buildNew() makes a separate one on each
 * call.
 */
package com.lansatra.mynec.network;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import com.lansatra.mynec.utils.AccountUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 请求工具类，解析服务器返回的Json并在主线程回调
 */

public class HttpUtils {

    private boolean retryOnFailure = true;
    private OkHttpClient client = null;
    private GzipInterceptor gzipInterceptor = new GzipInterceptor();
    /**
     * Kept for handleLoginExpired; it is the Context held by the builder when this instance was
     * made.
     */
    private Context context;
    /**
     * Bound to the main Looper so every notify method runs the JsonCallback on the UI thread,
     * whichever thread parsed the response.
     */
    private Handler mainHandler;
    private com.google.gson.Gson gson;
    /**
     * instance is the shared object returned by HttpUtilsBuilder.build and is the client whose
     * running calls cancel() scans; newInstance holds the latest buildNew result.
     */
    private static HttpUtils instance, newInstance;

    private HttpUtils() {

    }

    private HttpUtils(Context context, int cacheSize, File cacheFile,
                      List<Interceptor> interceptors, List<Interceptor> networkInterceptors,
                      boolean gzipEnabled, long connectTimeout,
                      long readTimeout, long writeTimeout, boolean retryOnFailure) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        this.context = context;
        this.retryOnFailure = retryOnFailure;
        gson = new com.google.gson.Gson();
        mainHandler = new Handler(Looper.getMainLooper());

        // A null cacheFile falls back to the app's cache directory, capped at cacheSize bytes.
        if (cacheFile != null) {
            builder.cache(new Cache(cacheFile, cacheSize));
        } else {
            builder.cache(new Cache(context.getCacheDir(), cacheSize));
        }
        if (gzipEnabled) {
            if (!builder.networkInterceptors().contains(gzipInterceptor))
                builder.addNetworkInterceptor(new GzipInterceptor());
        }
        if (interceptors != null && !interceptors.isEmpty()) {
            builder.interceptors().addAll(interceptors);
        }
        if (networkInterceptors != null && !networkInterceptors.isEmpty()) {
            builder.networkInterceptors().addAll(networkInterceptors);
        }
        // All three timeouts are in milliseconds; the builder defaults are 5000 for connect and
        // 10000 for read and write.
        builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        builder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
        builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        client = builder.build();
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * Blocks the calling thread and passes a null Call; execute failures go to onFailure, and an
     * IOException thrown from onResponse is also rerouted to onFailure.
     */
    private void executeSync(Request request, Callback callback) {
        final Response response;
        try {
            response = client.newCall(request).execute();
        } catch (IOException e) {
            if (callback != null) callback.onFailure(null, e);
            return;
        }
        if (response != null) {
            if (callback != null) {
                try {
                    callback.onResponse(null, response);
                } catch (IOException e) {
                    callback.onFailure(null, e);
                }
            }
        }
    }

    // 发请求
    private void enqueue(final Request request, final Callback callback) {
        // A null callback means the request is not sent at all.
        if (callback != null) {
            client.newCall(request).enqueue(callback);
        }
    }

    /**
     * 根据请求方式分配请求路线
     */

    public void requestByMode(final Request request, int mode, final JsonCallback callback) {

        // Shared by every mode, so parsing and notification are the same whether the response
        // arrives synchronously or asynchronously. It runs on whichever thread delivered the
        // response and reports only through the main-thread notify methods.
        final Callback parseCallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // string() reads the whole body into memory and closes it; the raw text is
                    // then logged at error level.
                    String json = response.body().string();
                    Log.e("onResponse===", "服务器返回的原始数据 " + json);
                    // An empty body is reported as no data with code 3.
                    if (json == null || json.equals("")) {
                        notifyNoData(callback, 3);
                    } else {
                        // getInt and getString throw JSONException when a key is missing, and the
                        // catch below reports that as failure; getString returns a non-string
                        // result as its JSON text, so an empty object arrives as "{}".
                        JSONObject jsonObject = new JSONObject(json);
                        // resultCode 0 has data, 1 no data, 2 login expired, 3 no data otherwise;
                        // any other code is also reported as no data.
                        int serverType = jsonObject.getInt("resultCode");       // 0：有数据   1：无数据，2：登录过期 3：其它情况无数据
                        String data = jsonObject.getString("result");
                        if (serverType == 1) {
                            notifyNoData(callback, serverType);
                        } else if (serverType == 2) {
                            // No JsonCallback method is called for an expired login; only
                            // AccountUtil is notified, on the main thread.
                            handleLoginExpired();
                        } else if (serverType == 0) {
                            // An empty result object counts as no data with code 0.
                            if (data == null || data.equals("{}")) {
                                notifyNoData(callback, serverType);
                            } else {
                                // With T = String the result is passed through unparsed, for
                                // example "[1,2]" stays that text; any other T goes through Gson
                                // with mType.
                                if (callback.mType == String.class) { //如果返回数据类型为String类，直接回调
                                    notifySuccess(callback, data, response);
                                } else {// 转化的数据可能为空
                                    // Gson returns null for input such as "null", which is then
                                    // reported as no data rather than success.
                                    Object o = JsonUtils.fromJson(data, (Type) callback.mType);
                                    if (o != null) {
                                        // The Response is passed along with its body already
                                        // consumed and closed by string().
                                        notifySuccess(callback, o, response);
                                    } else {
                                        notifyNoData(callback, serverType);
                                    }
                                }
                            }
                        } else {
                            notifyNoData(callback, serverType);
                        }
                    }
                } catch (Exception e) {
                    // Any parse or conversion error, including JSONException and Gson's
                    // JsonSyntaxException, becomes onFailure on the main thread.
                    notifyFailure(callback, e);
                }
            }

        };

        // Mode 0 is async only, 1 sync only, 2 sync first with an async fallback, 3 async first
        // with a sync fallback; any other value sends nothing.
        switch (mode) {
            case 0:
                enqueue(request, parseCallback);
                break;
            case 1:
                executeSync(request, parseCallback);
                break;
            case 2:
                // Runs on the caller's thread. A non-200 reply is closed and the request is sent
                // once more asynchronously with parseCallback, which parses that second reply
                // whatever its status.
                executeSync(request, new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        enqueue(request, parseCallback);
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        if (response != null) {
                            if (response.code() == 200) {
                                if (parseCallback != null) {
                                    parseCallback.onResponse(call, response);
                                }
                            } else {
                                response.close();
                                enqueue(request, parseCallback);
                            }
                        }
                    }
                });
                break;

            case 3:
                // A transport failure here is reported directly with no synchronous retry, while a
                // non-200 status leads to one synchronous retry on the OkHttp worker thread.
                enqueue(request, new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        parseCallback.onFailure(call, e);
                    }

                    @Override
                    public void onResponse(Call call, final Response response) {
                        if (response != null) {
                            if (response.code() == 200) {
                                if (parseCallback != null) {
                                    try {
                                        // parseCallback handles its own exceptions; this try
                                        // exists because Callback.onResponse declares IOException.
                                        parseCallback.onResponse(call, response);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                response.close();
                                executeSync(request, parseCallback);
                            }
                        }
                    }
                });
                break;
        }
    }

    // 通知失败
    private void notifyFailure(final JsonCallback callback, final Exception e) {
        // The null check on callback happens inside the posted Runnable, on the main thread;
        // notifySuccess and notifyNoData work the same way.
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

        });
    }

    // 通知成功
    private void notifySuccess(final JsonCallback callback, final Object o, final Response response) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(o, response);
                }
            }

        });
    }

    // 无数据
    private void notifyNoData(final JsonCallback callback, final int serverType) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (callback != null) {
                    callback.serverNoData(serverType);
                }
            }
        });
    }

    // token过期
    private void handleLoginExpired() {
        // Uses the Context held by this instance.
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                AccountUtil.onLoginExpired(context);
            }
        });
    }

    /**
     * Queued calls are matched on this object's client, running calls on the shared instance's
     * client. Matching uses tag.equals, so a null tag throws NullPointerException, and calls whose
     * request tag equals it are cancelled.
     */
    public void cancel(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        if (instance != null) {
            OkHttpClient head = instance.getClient();
            if (head != null) {
                for (Call call : head.dispatcher().runningCalls()) {
                    if (tag.equals(call.request().tag())) {
                        call.cancel();
                    }
                }
            }
        }
    }

    // 请求gzip压缩
    static class GzipInterceptor implements Interceptor {

        /**
         * Bodiless or already encoded requests pass through; others are sent with a streamed gzip
         * body of unknown length and gzip Content-Encoding and Accept-Encoding headers.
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

                @Override
                public long contentLength() {
                    return -1; // 无法预测压缩的大小
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    // Closing finishes the deflater and writes the gzip trailer before the request
                    // completes.
                    BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                    body.writeTo(gzipSink);
                    gzipSink.close();
                }
            };
        }
    }

    /**
     * 构建HttpUtils
     */
    public static class HttpUtilsBuilder {
        /**
         * Overwritten on every getInstance call with the class name of the latest Context passed
         * in.
         */
        static String contextName;
        private static HttpUtilsBuilder instance;
        private Context context;
        private int cacheSize = 5 * 1024 * 1024;
        private File cacheDir;
        private List<Interceptor> interceptors;
        private List<Interceptor> networkInterceptors;
        private boolean gzipEnabled = false;
        private long connectTimeout = 5000L;
        private long readTimeout = 10000L;
        private long writeTimeout = 10000L;
        private boolean retryOnFailure = false;

        private HttpUtilsBuilder(Context context) {
            this.context = context;
        }

        /**
         * The constructor is private, so this is the only builder; the Context from the first call
         * is kept for every later build, and later Contexts only update contextName.
         */
        public static HttpUtilsBuilder getInstance(Context context) {
            if (instance == null) {
                instance = new HttpUtilsBuilder(context);
            }
            contextName = context.getClass().toString();

            return instance;
        }

        /**
         * Synchronized on the single builder, so concurrent first calls create one HttpUtils.
         * After that, setter changes do not reach the shared instance; buildNew applies them to a
         * new one.
         */
        public synchronized HttpUtils build() {
            if (HttpUtils.instance == null) {
                HttpUtils.instance = new HttpUtils(context, cacheSize, cacheDir, interceptors, networkInterceptors,
                        gzipEnabled, connectTimeout, readTimeout, writeTimeout, retryOnFailure);
                Log.i("OKHttpUtils", "build: 建立okHttpUtils" + HttpUtils.instance.hashCode());
            }
            return HttpUtils.instance;
        }

        /**
         * Each call makes a new client with the builder's current settings and overwrites
         * HttpUtils.newInstance; nothing is reused.
         */
        public HttpUtils buildNew() {
            newInstance = new HttpUtils(context, cacheSize, cacheDir, interceptors, networkInterceptors,
                    gzipEnabled, connectTimeout, readTimeout, writeTimeout, retryOnFailure);
            return newInstance;
        }

        /**
         * Milliseconds; like the other setters it returns the builder for chaining, and because
         * the builder is shared the value stays for every later caller.
         */
        public HttpUtilsBuilder setConnectTimeout(long connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;

        }

        public HttpUtilsBuilder setWriteTimeout(long writeTimeout) {
            this.writeTimeout = writeTimeout;
            return this;
        }

        public HttpUtilsBuilder setReadTimeout(long readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }
    }
}
