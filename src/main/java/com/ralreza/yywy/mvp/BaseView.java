package com.ralreza.yywy.mvp;

/**
 * Views whose load can fail; a failed request shows their error layout.
 */
public interface BaseView {

    /**
     * The same contract as presenter.BaseView, under a different method name.
     */
    void showLoadError();

}
