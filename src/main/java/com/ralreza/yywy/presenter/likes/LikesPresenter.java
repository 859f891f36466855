package com.ralreza.yywy.presenter.likes;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * The paged list of entries; the presenter stops the refresh spinner when a load ends.
 */
public interface LikesPresenter {

    /**
     * page goes straight into the list URL.
     */
    void loadLikes(int page, SwipeRefreshLayout refreshLayout);

}
