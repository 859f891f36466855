/*
 * Contract for checking for a newer version and opening an app store.
 */
package com.ralreza.yywy.presenter.update;

public interface UpdatePresenter {

    void checkUpdate();

    void openStore();

}
