/*
 * Appends a map of parameters to a URL as a query string, and removes one element from a String or
 * boolean array by copying the rest into an array one shorter. Callers share one lazily created
 * instance.
 */
package com.lansatra.mynec.image;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * 把请求参数拼接到链接上
 */
public class UrlParamHelper {

    private static UrlParamHelper instance;

    /**
     * Synchronized so two threads that both find instance null cannot each create one.
     */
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
        // For {a=1, b=x y} the builder holds url?a=1&b=x%20y& and the trailing & is cut below.
        // Only values are encoded, keys go in as given, and the order is the HashMap's iteration
        // order, not insertion order.
        StringBuilder urlSb = new StringBuilder(url).append("?");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            urlSb.append(entry.getKey()).append("=").append(Uri.encode(entry.getValue())).append("&");
        }
        return urlSb.substring(0, urlSb.length() - 1);
    }

    /** 去掉数组中 index 处的一项，返回新数组（列表删掉一行后，按行存的数组跟着缩短） */
    public String[] removeStringAt(String[] array, int index) {
        // index must lie in 0..length-1. For length 4 and index 1, element 0 is copied first, then
        // elements 2 and 3 move to positions 1 and 2. An empty array makes the new length -1 and
        // throws NegativeArraySizeException.
        String[] out = new String[array.length - 1];
        System.arraycopy(array, 0, out, 0, index);
        System.arraycopy(array, index + 1, out, index, array.length - index - 1);
        return out;
    }

    /** 同 removeStringAt，用于 boolean 数组 */
    public boolean[] removeBooleanAt(boolean[] array, int index) {
        boolean[] out = new boolean[array.length - 1];
        System.arraycopy(array, 0, out, 0, index);
        System.arraycopy(array, index + 1, out, index, array.length - index - 1);
        return out;
    }
}
