/*
 * Cancels every OkHttp call, waiting or in flight, whose request tag equals the given object, by
 * scanning the client's dispatcher.
 */
package com.lansatra.mynec.config;

import okhttp3.Call;

import com.lansatra.mynec.network.HttpUtils;

/**
 * Web请求辅助类
 */

public class RequestCanceller {
    /**
     * 取消与该object关联的所有请求
     * @param object 请求所关联的对象，如Activity或Fragment
     */
    public static void cancelMatching(Object object,HttpUtils httpUtils){
        for (Call call:httpUtils.getClient().dispatcher().queuedCalls()) {
            // equals is called on the given object, so it must not be null; matching follows its
            // equals.
            if (object.equals(call.request().tag())){
                call.cancel();
            }
        }
        for (Call call:httpUtils.getClient().dispatcher().runningCalls()) {
            if (object.equals(call.request().tag())){
                call.cancel();
            }
        }
    }
}
