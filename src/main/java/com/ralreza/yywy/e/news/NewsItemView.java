/*
 * View for one news item: its content text or a detail error message.
 */
package com.ralreza.yywy.e.news;

import com.ralreza.yywy.mvp.BaseView;

public interface NewsItemView extends BaseView {

    void showContent(String data);

    void showDetailError(String msg);
}
