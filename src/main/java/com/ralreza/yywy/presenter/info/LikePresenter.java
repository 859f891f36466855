/*
 * Contract for paging the followed list and cancelling one follow by id.
 */
package com.ralreza.yywy.presenter.info;

import android.support.v4.widget.SwipeRefreshLayout;

public interface LikePresenter {

    void loadLikes(int page, SwipeRefreshLayout refreshLayout);

    void cancelLike(String id, int position);

}
