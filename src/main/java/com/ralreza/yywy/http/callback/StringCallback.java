/*
 * Gives onSuccess the reply body as plain text read from the OkHttp body, and on failure only logs
 * the exception through LogUtils.
 */
package com.ralreza.yywy.http.callback;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;
import com.ralreza.yywy.util.LogUtils;

/**
 * Hands on the body as text.
 */
public abstract class StringCallback implements Callback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        return response.body().string();
    }

    @Override
    public void onError(Response<String> response) {
        LogUtils.logError(String.valueOf(response.getException()));
    }
}
