package com.lansatra.mynec.network;

import java.lang.reflect.Type;

/**
 * 定制Json工具类
 */

public class JsonUtils {

    private static com.a.a.e gson = new com.a.a.e();

    public static <T> String toJson(T entity) {
        return gson.a(entity);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.a(json, clazz);

    }

    /**
     * Takes a Type so generic targets such as lists can be parsed.
     */
    public static <T> T fromJson(String json, Type type) {
        return gson.a(json, type);
    }

}
