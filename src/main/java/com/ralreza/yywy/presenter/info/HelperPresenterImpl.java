/*
 * Loads help text with one GET and forwards it to HelperView, calling showError when the request
 * fails.
 */
package com.ralreza.yywy.presenter.info;

import com.ralreza.yywy.http.ApiUrls;
import com.ralreza.yywy.http.HttpUtils;
import com.ralreza.yywy.http.callback.JsonCallback;
import com.ralreza.yywy.model.HelperModel;
import com.lzy.okgo.model.Response;

public class HelperPresenterImpl implements HelperPresenter {

    private HelperView view;

    public HelperPresenterImpl(HelperView view) {
        this.view = view;
    }

    @Override
    public void loadHelper() {
        // The help text comes from the guide endpoint; only its nr field is passed to the view.
        HttpUtils.sendGet(ApiUrls.getGuideUrl(), new JsonCallback<HelperModel>() {
            @Override
            public void onError(Response<HelperModel> response) {
                super.onError(response);
                view.showError();
            }

            @Override
            public void onSuccess(Response<HelperModel> response) {
                // Nothing is cached here, unlike the about screen, so every failed request shows
                // the error state.
                view.showHelp(response.body().nr);
            }
        });
    }

}
