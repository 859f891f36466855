/*
 * Loads one entry's subjects page by page and follows or unfollows one subject, passing each
 * outcome to LikeView. Follow and unfollow share SelectCallback, and each hands back the list
 * position it was given. Loads stop the refresh spinner whether they succeed or fail.
 */
package com.ralreza.yywy.presenter.like;

import android.support.v4.widget.SwipeRefreshLayout;

import com.lzy.okgo.model.Response;
import com.ralreza.yywy.http.ApiUrls;
import com.ralreza.yywy.http.HttpUtils;
import com.ralreza.yywy.http.callback.JsonCallback;
import com.ralreza.yywy.model.DialogSelectModel;
import com.ralreza.yywy.model.LikeModel;
import com.ralreza.yywy.ui.base.App;

import java.util.List;

public class LikePresenterImpl implements LikePresenter {

    private LikeView view;

    public LikePresenterImpl(LikeView view) {
        this.view = view;
    }

    @Override
    public void loadLikes(String id, int page, final SwipeRefreshLayout refreshLayout) {
        // The body is a bare JSON array of subjects.
        HttpUtils.sendGet(ApiUrls.getCommentUrl(id, page), new JsonCallback<List<LikeModel>>() {
            @Override
            public void onError(Response<List<LikeModel>> response) {
                super.onError(response);
                view.showErrorView();
                // The spinner is stopped on both paths, so a failed pull does not leave it
                // turning.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(Response<List<LikeModel>> response) {
                view.showLikes(response.body());
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void subscribe(String id, final int position) {
        // App.pushToken goes into the follow URL; it stays null until push registration succeeds.
        HttpUtils.sendGet(ApiUrls.getFollowUrl(id, App.pushToken), new SelectCallback() {
            @Override
            void onDone() {
                view.onSubscribe(position);
            }
        });
    }

    @Override
    public void unsubscribe(String id, final int position) {
        HttpUtils.sendGet(ApiUrls.getUnfollowUrl(id), new SelectCallback() {
            @Override
            void onDone() {
                view.onUnsubscribe(position);
            }
        });
    }

    /**
     * err "0" is done; another err shows the server's message.
     */
    private abstract class SelectCallback extends JsonCallback<DialogSelectModel> {

        /**
         * Called only when the server reports err "0"; each request supplies its own view update.
         */
        abstract void onDone();

        @Override
        public void onError(Response<DialogSelectModel> response) {
            super.onError(response);
            // A transport failure gives a fixed network message, while a server refusal goes to
            // showErrorMessage instead.
            view.showMessage("请检查网络");
        }

        @Override
        public void onSuccess(Response<DialogSelectModel> response) {
            // Here err is a string, so the check is equals("0") rather than a numeric compare.
            if (response.body().err.equals("0")) {
                onDone();
            } else {
                view.showErrorMessage(response.body().errmsg);
            }
        }
    }
}
