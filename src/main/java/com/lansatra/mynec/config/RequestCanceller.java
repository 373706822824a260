package com.lansatra.mynec.config;

import a.e;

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
        for (e call:httpUtils.getClient().t().b()) {
            if (object.equals(call.a().e())){
                call.b();
            }
        }
        for (e call:httpUtils.getClient().t().c()) {
            if (object.equals(call.a().e())){
                call.b();
            }
        }
    }
}
