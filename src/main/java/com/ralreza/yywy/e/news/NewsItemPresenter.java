/*
 * Contract for loading one news item's detail by id.
 */
package com.ralreza.yywy.e.news;

public interface NewsItemPresenter {

    void loadNewsDetail(String id);

}
