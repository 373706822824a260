/*
 * Gives the app one lazily created, shared cached thread pool: execute hands tasks to it, and
 * getExecutor exposes the same pool.
 */
package com.lansatra.mynec.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池帮助类，后台任务共用一个线程池
 */
public class ThreadPoolHelper {

    private static ThreadPoolHelper instance;
    /**
     * A cached pool reuses idle threads and starts a new thread whenever none is idle, so the
     * thread count has no fixed cap.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized ThreadPoolHelper getInstance() {
        if (instance == null) {
            instance = new ThreadPoolHelper();
        }
        return instance;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
