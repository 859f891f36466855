package com.ralreza.yywy.presenter.like;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * The subjects of one entry, and following or unfollowing one of them.
 */
public interface LikePresenter {

    void loadLikes(String id, int page, SwipeRefreshLayout refreshLayout);

    /**
     * position is handed back to the view so it can update that row.
     */
    void subscribe(String id, int position);

    void unsubscribe(String id, int position);

}
