/*
 * Callback fired when the server's version is higher than the installed one.
 */
package com.ralreza.yywy.presenter.update;

public interface UpdateView {

    void onNewVersion();

}
