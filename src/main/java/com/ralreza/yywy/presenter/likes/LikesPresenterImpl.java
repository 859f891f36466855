/*
 * Fetches one page of entries as a GET and hands the parsed list, or a failure, to LikesView. The
 * refresh spinner stops either way.
 */
package com.ralreza.yywy.presenter.likes;

import android.support.v4.widget.SwipeRefreshLayout;

import com.lzy.okgo.model.Response;
import com.ralreza.yywy.http.ApiUrls;
import com.ralreza.yywy.http.HttpUtils;
import com.ralreza.yywy.http.callback.JsonCallback;
import com.ralreza.yywy.model.LikeModel;

import java.util.List;

public class LikesPresenterImpl implements LikesPresenter {

    private LikesView view;

    public LikesPresenterImpl(LikesView view) {
        this.view = view;
    }

    @Override
    public void loadLikes(int page, final SwipeRefreshLayout refreshLayout) {
        // The body is a bare JSON array of entries.
        HttpUtils.sendGet(ApiUrls.getListUrl(page), new JsonCallback<List<LikeModel>>() {
            @Override
            public void onError(Response<List<LikeModel>> response) {
                super.onError(response);
                // showError comes from presenter.BaseView, which LikesView extends.
                view.showError();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(Response<List<LikeModel>> response) {
                // Only the page given by the caller is fetched and forwarded; the view decides
                // what to do with it.
                view.showLikes(response.body());
                refreshLayout.setRefreshing(false);
            }
        });
    }
}
