/*
 * Base class for receivers of HttpUtils results: a subclass fixes T, and the constructor captures
 * that T by reflection so HttpUtils can convert the result field into it. Outcomes arrive through
 * onFailure, onSuccess or serverNoData on the main thread.
 */
package com.lansatra.mynec.network;

import okhttp3.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 返回的不是Json的回调
 */

public abstract class JsonCallback<T> {

    Type mType;

    /**
     * Constructs new instance with type based on actual generic parameter {@code T}.
     */
    public JsonCallback() {
        mType = getSuperclassTypeParameter(getClass());
    }

    //该方法不能减淆
    static Type getSuperclassTypeParameter(Class<?> subclass) {
        // Works only when the direct superclass names T, as in new JsonCallback<User>() {...}; a
        // raw subclass has a plain Class superclass and throws here.
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return com.google.gson.internal.$Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    public abstract void onFailure(Exception e);

    public abstract void onSuccess(T data, Response response);

    public abstract void serverNoData(int resultCode);
}
