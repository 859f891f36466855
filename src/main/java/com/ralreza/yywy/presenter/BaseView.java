package com.ralreza.yywy.presenter;

/**
 * Views whose load can fail; a failed request shows their error layout.
 */
public interface BaseView {

    /**
     * LikesView extends this. LikesPresenterImpl calls it when the list request fails.
     */
    void showError();

}
