/*
 * Contract for loading a page of news while driving a refresh spinner.
 */
package com.ralreza.yywy.e.news;

import android.support.v4.widget.SwipeRefreshLayout;

public interface NewsPresenter {

    void loadNewsList(int page, SwipeRefreshLayout refreshLayout);

}
