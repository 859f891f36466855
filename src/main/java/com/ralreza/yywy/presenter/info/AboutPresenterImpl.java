/*
 * Fetches the about content over HTTP and hands it to AboutView, keeping a JSON copy in CacheUtils
 * under the key "about". On success the body is serialized into the cache before it is shown. On
 * failure the last cached copy is shown instead, and showError runs only when no copy has been
 * stored.
 */
package com.ralreza.yywy.presenter.info;

import android.text.TextUtils;

import com.ralreza.yywy.http.ApiUrls;
import com.ralreza.yywy.http.HttpUtils;
import com.ralreza.yywy.http.callback.JsonCallback;
import com.ralreza.yywy.model.AboutUsModel;
import com.ralreza.yywy.util.CacheUtils;
import com.google.gson.Gson;
import com.lzy.okgo.model.Response;

public class AboutPresenterImpl implements AboutPresenter {

    private AboutView view;
    private Gson gson;

    public AboutPresenterImpl(AboutView view) {
        this.view = view;
        gson = new Gson();
    }

    @Override
    public void loadAbout() {
        HttpUtils.sendGet(ApiUrls.getAboutUsUrl(), new JsonCallback<AboutUsModel>() {
            @Override
            public void onError(Response<AboutUsModel> response) {
                super.onError(response);
                // TextUtils.isEmpty treats both a null and an empty cache entry as no cache, so
                // either falls through to showError.
                if (!TextUtils.isEmpty(CacheUtils.getCache("about"))){
                    AboutUsModel model = gson.fromJson(CacheUtils.getCache("about"), AboutUsModel.class);
                    view.showAbout(model);
                }else {
                    view.showError();
                }
            }

            @Override
            public void onSuccess(Response<AboutUsModel> response) {
                // Caching comes first so that a later failed request can replay this body from the
                // cache.
                CacheUtils.putCache("about", gson.toJson(response.body()));
                view.showAbout(response.body());
            }
        });
    }

}
