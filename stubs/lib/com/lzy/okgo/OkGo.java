/*
 * Stand-in for OkGo (com.lzy.net:okgo), which no registry here serves: only what the app calls,
 * a GET done for real with OkHttp, answered on the main thread.
 */
package com.lzy.okgo;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkGo {

    private static final OkHttpClient client = new OkHttpClient();

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static class GetRequest<T> {
        private final String url;

        GetRequest(String url) {
            this.url = url;
        }

        public void execute(final Callback<T> callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            client.newCall(new Request.Builder().url(url).build()).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    post(Response.<T>error(e));
                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        post(Response.success(callback.convertResponse(response)));
                    } catch (Throwable e) {
                        post(Response.<T>error(e));
                    } finally {
                        response.close();
                    }
                }

                private void post(final Response<T> result) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only onSuccess or onError is called here, while OkGo's own execute
                            // also calls the callback's onStart before the request and onFinish
                            // after it.
                            if (result.getException() == null) {
                                callback.onSuccess(result);
                            } else {
                                callback.onError(result);
                            }
                        }
                    });
                }
            });
        }
    }
}
