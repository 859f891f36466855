/*
 * Fetches the agreement address with one GET and reports back to the view. On success the body's
 * nr field goes to onExplainLoaded, and on failure showLoadError is called.
 */
package com.ralreza.yywy.e.explain;

import com.ralreza.yywy.http.ApiUrls;
import com.ralreza.yywy.http.HttpUtils;
import com.ralreza.yywy.http.callback.JsonCallback;
import com.ralreza.yywy.model.ExPlainModel;
import com.lzy.okgo.model.Response;

public class ExplainPresenterImpl implements ExplainPresenter {

    /**
     * Held for the presenter's lifetime and called back from both response paths.
     */
    private ExplainView view;

    public ExplainPresenterImpl(ExplainView view) {
        this.view = view;
    }

    @Override
    public void loadExplain() {
        HttpUtils.sendGet(ApiUrls.getAgreementUrl(), new JsonCallback<ExPlainModel>() {
            @Override
            public void onError(Response<ExPlainModel> response) {
                super.onError(response);
                view.showLoadError();
            }

            @Override
            public void onSuccess(Response<ExPlainModel> response) {
                view.onExplainLoaded(response.body().nr);
            }
        });
    }
}
