/*
 * Turns an OkHttp reply into the object a concrete callback asks for. convertResponse finds T and
 * hands the body text to Gson, and onError only logs the failure.
 */
package com.ralreza.yywy.http.callback;

import com.google.gson.Gson;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;
import com.ralreza.yywy.util.LogUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Parses the body with Gson into the type argument the subclass gives, e.g. JsonCallback<LoginModel>.
 */
public abstract class JsonCallback<T> implements Callback<T> {

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        Class<?> subclass = getClass();
        // The loop climbs to the direct subclass of JsonCallback, whose generic superclass holds
        // T. An anonymous SelectCallback steps up once, to SelectCallback, which gives
        // DialogSelectModel.
        while (subclass.getSuperclass() != JsonCallback.class) {
            subclass = subclass.getSuperclass();
        }
        Type type = ((ParameterizedType) subclass.getGenericSuperclass()).getActualTypeArguments()[0];
        return new Gson().fromJson(response.body().string(), type);
    }

    @Override
    public void onError(Response<T> response) {
        LogUtils.logError(String.valueOf(response.getException()));
    }
}
