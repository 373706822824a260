/*
 * Receiver for TypedResponseCallback, which parses the response body into T as found on the
 * subclass's generic superclass.
 */
package com.lansatra.mynec.network;

import okhttp3.Call;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 返回Json的回调
 */

public abstract class TypedCallback<T> {

    public TypedCallback() {
    }

    /**
     * The cast assumes the direct superclass is parameterized, so a raw subclass throws
     * ClassCastException; a generic T such as List<User> is normalized through TypeToken.
     */
    Type getResponseType() {
        Type superType = getClass().getGenericSuperclass();
        Type finalNeedType;
        ParameterizedType parameterized = (ParameterizedType) superType;
        finalNeedType = parameterized.getActualTypeArguments()[0];
        if (!(finalNeedType instanceof Class)) {
            finalNeedType = com.google.gson.reflect.TypeToken.get(finalNeedType).getType();
        }
        return finalNeedType;
    }

    public abstract void onFailure(Call call, Exception e);

    public abstract void onSuccess(Call call, T response);

}
