package com.lansatra.mynec.network;

import a.aa;
import a.ab;
import a.c;
import a.e;
import a.t;
import a.u;
import a.v;
import a.w;
import a.z;

import android.content.Context;

import b.d;
import b.k;
import b.n;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Wraps one client built once in the constructor; instances come only from HttpCacheBuilder.
 */
public class HttpCache {

    private boolean retryOnFailure = true;
    private w client = null;
    private int retryCount = 3;
    private u cookieJar = v.e;
    private GzipRequestInterceptor gzipInterceptor = new GzipRequestInterceptor();
    com.a.a.e gson;

    private HttpCache() {

    }

    /**
     * A null cacheFile falls back to the context cache directory, so context must be non-null in
     * that case.
     */
    private HttpCache(Context context, int cacheSize, File cacheFile,
                      int retryCount, List<t> interceptors,
                      List<t> networkInterceptors, boolean gzipEnabled, long timeout, boolean retryOnFailure) {
        w.a_2 builder = new w.a_2();
        this.retryOnFailure = retryOnFailure;

        this.retryCount = retryCount;
        gson = new com.a.a.e();

        if (cacheFile != null) {
            builder.a(new c(cacheFile, cacheSize));
        } else {
            builder.a(new c(context.getCacheDir(), cacheSize));
        }
        // The contains check compares against the field instance while a fresh interceptor is
        // added, so the check never matches and only prevents nothing; gzip is added once per
        // construction.
        if (gzipEnabled) {
            if (!builder.a().contains(gzipInterceptor)) {
                builder.a(new GzipRequestInterceptor());
            }
        }
        if (interceptors != null && !interceptors.isEmpty()) {
            builder.b().addAll(interceptors);
        }
        if (networkInterceptors != null && !networkInterceptors.isEmpty()) {
            builder.a().addAll(networkInterceptors);
        }
        // A single timeout, in milliseconds, applied through the builder.
        builder.a(timeout, TimeUnit.MILLISECONDS);

        client = builder.c();


    }

    /**
     * Runs on the calling thread; onStart and onFinish fire only when both response and callback
     * are non-null. If the callback itself throws IOException, its failure overload runs and
     * onFinish still follows.
     */
    private void executeSync(z request, ResponseCallback callback) {
        final ab response = client.g().a(request);
        if (response != null) {
            if (callback != null) {
                callback.onStart();
                try {
                    callback.a(null, response);
                } catch (IOException e) {
                    callback.a(null, e);
                }
                callback.onFinish();
            }
        }
    }

    /**
     * With a null callback nothing is sent at all. onStart fires before queueing, but onFinish is
     * left to the callback.
     */
    private void enqueue(final z request, final ResponseCallback callback) {
        if (callback != null) {
            callback.onStart();
            client.a(request).a(callback);
        }
    }

    /**
     * 根据请求方式分配请求路线
     */

    public void requestByMode(final z request, int mode, final ResponseCallback callback) {
        switch (mode) {
            case 0:
                enqueue(request, callback);
                break;
            case 1:
                executeSync(request, callback);
                break;
            case 2:
                executeSync(request, new ResponseCallback() {
                    @Override
                    public void a(e call, IOException e) {
                        // A synchronous failure falls back to the queued path, so the caller's
                        // onStart fires a second time there.
                        enqueue(request, callback);
                    }

                    @Override
                    public void a(e call, final ab response) throws IOException {
                        if (response != null) {
                            // Only status 200 counts as success; any other code is retried through
                            // the queue rather than reported.
                            if (response.c() == 200) {
                                if (callback != null) {
                                    callback.a(call, response);
                                    callback.onFinish();
                                }
                            } else {
                                enqueue(request, callback);
                            }
                        }
                    }
                });
                break;

            case 3:
                // onStart fires here and again if the fallback executeSync reaches the callback.
                if (callback != null) {
                    callback.onStart();
                }
                enqueue(request, new ResponseCallback() {

                    @Override
                    public void a(e call, IOException e) {
                        executeSync(request, callback);
                    }

                    @Override
                    public void a(e call, final ab response) throws IOException {
                        if (response != null) {
                            if (response.c() == 200) {
                                if (callback != null) {
                                    callback.a(call, response);
                                    callback.onFinish();
                                }
                            } else {
                                executeSync(request, callback);
                            }
                        }
                    }
                });
                break;
        }
    }

    //请求gzip压缩
    static class GzipRequestInterceptor implements t {


        @Override
        public ab a(a_2 chain) throws IOException {
            z originalRequest = chain.a();
            // Bodiless requests and requests already carrying Content-Encoding pass through
            // unchanged, so a body is never compressed twice.
            if (originalRequest.d() == null || originalRequest.a("Content-Encoding") != null) {
                return chain.a(originalRequest);
            }

            // Rebuilds the request with the same method and a gzip-wrapping body.
            z compressedRequest = originalRequest.f()
                    .a("Accept-Encoding", "gzip")
                    .a(originalRequest.b(), gzipRequestBody(originalRequest.d()))
                    .a();
            return chain.a(compressedRequest);
        }


        private aa gzipRequestBody(final aa body) {
            return new aa() {
                @Override
                public u a() {
                    return body.a();
                }

                @Override
                public long b() {
                    // Returning -1 means the length is unknown, since the compressed size is only
                    // known after writing.
                    return -1; // 无法预测压缩的大小
                }

                @Override
                public void a(d sink) throws IOException {
                    d gzipSink = n.a(new k(sink));
                    body.a(gzipSink);
                    // Closing the gzip sink writes the gzip trailer; without it the body would be
                    // truncated.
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
         * 5 * 1024 * 1024 = 5242880 bytes of cache by default.
         */
        private int cacheSize = 5 * 1024 * 1024;
        private File cacheDir;
        private int retryCount = 3;
        private List<t> interceptors;
        private List<t> networkInterceptors;
        private boolean gzipEnabled = false;
        /**
         * Default timeout of 5000 ms, passed to the single timeout setting.
         */
        private long timeoutMillis = 5000L;
        private boolean retryOnFailure = false;

        public HttpCacheBuilder(Context context) {
            this.context = context;
        }

        private HttpCacheBuilder() {
        }

        public HttpCache build() {
            return new HttpCache(context, cacheSize, cacheDir, retryCount,
                    interceptors, networkInterceptors, gzipEnabled, timeoutMillis, retryOnFailure);

        }

    }
}
