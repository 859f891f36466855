/*
 * Decides whether the saved session can be reused: onSessionResult(true) means the session is
 * unusable, and false means it is still valid. An empty sid or an empty cached sjh value fails at
 * once without any request. Otherwise a GET by sid returns gqsj and uid, which are cached and then
 * checked against the current time.
 */
package com.ralreza.yywy.e.login;

import android.text.TextUtils;

import com.ralreza.yywy.http.ApiUrls;
import com.ralreza.yywy.http.HttpUtils;
import com.ralreza.yywy.http.callback.StringCallback;
import com.ralreza.yywy.util.CacheUtils;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

public class SplashPresenterImpl implements SplashPresenter {

    private SplashView callback;

    public SplashPresenterImpl(SplashView callback) {
        this.callback = callback;
    }

    @Override
    public void checkSession(String sid) {
        if (TextUtils.isEmpty(sid)) {
            callback.onSessionResult(true);
        } else {
            if (TextUtils.isEmpty(CacheUtils.getCache("sjh"))) {
                callback.onSessionResult(true);
            } else {
                HttpUtils.sendGet(ApiUrls.getLoginByUidUrl(sid), new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        callback.onSessionResult(true);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject object = new JSONObject(response.body());
                            // These casts throw if gqsj is not an int or uid is not a string, and
                            // the catch below turns that into a failed session.
                            int expireTime = (int) object.get("gqsj");
                            String userId = (String) object.get("uid");
                            if (expireTime > 0) {
                                CacheUtils.putCache("uid", userId);
                                CacheUtils.putCache("expire", expireTime + "");
                                // now is in seconds, so gqsj is compared as seconds after being
                                // written to the cache and read back. Example: gqsj 500 with now
                                // at 1000 fails, while gqsj 2000 passes. A gqsj of zero or less
                                // fails without caching anything.
                                long now = System.currentTimeMillis() / 1000;
                                if (now > Integer.parseInt(CacheUtils.getCache("expire"))) {
                                    callback.onSessionResult(true);
                                } else {
                                    callback.onSessionResult(false);
                                }
                            } else {
                                callback.onSessionResult(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onSessionResult(true);
                        }
                    }
                });
            }
        }
    }
}
