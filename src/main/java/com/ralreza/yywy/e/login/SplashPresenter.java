/*
 * Contract for checking whether a saved session id is still valid.
 */
package com.ralreza.yywy.e.login;

public interface SplashPresenter {

    void checkSession(String sid);

}
