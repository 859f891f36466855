/*
 * View for the news list: a page of items, or a numeric status code from the server.
 */
package com.ralreza.yywy.e.news;

import com.ralreza.yywy.mvp.BaseView;
import com.ralreza.yywy.model.NewsModel;

import java.util.List;

public interface NewsView extends BaseView {

    void showNewsList(List<NewsModel> list);

    void showStatus(int err);

}
