package com.lansatra.mynec.image;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 把请求参数拼接到链接上
 */
public class UrlParamHelper {

    private static UrlParamHelper instance;

    public static synchronized UrlParamHelper getInstance(Context context) {
        if (instance == null) {
            instance = new UrlParamHelper();
        }
        return instance;
    }

    public String buildUrl(HashMap<String, String> params, String url) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder urlSb = new StringBuilder(url).append("?");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            urlSb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        return urlSb.substring(0, urlSb.length() - 1);
    }
}
