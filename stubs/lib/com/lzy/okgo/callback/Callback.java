/*
 * Stand-in for OkGo's callback type (see com.lzy.okgo.OkGo): converts the body, then hears the
 * outcome on the main thread.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public interface Callback<T> {

    T convertResponse(okhttp3.Response response) throws Throwable;

    void onSuccess(Response<T> response);

    void onError(Response<T> response);
}
