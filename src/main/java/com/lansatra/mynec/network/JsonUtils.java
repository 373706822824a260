/*
 * Static helpers sharing one Gson instance to serialize objects and to parse JSON into a Class or
 * a generic Type.
 */
package com.lansatra.mynec.network;

import java.lang.reflect.Type;

/**
 * 定制Json工具类
 */

public class JsonUtils {

    private static com.google.gson.Gson gson = new com.google.gson.Gson();

    public static <T> String toJson(T entity) {
        return gson.toJson(entity);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);

    }

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

}
