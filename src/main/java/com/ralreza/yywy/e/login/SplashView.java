/*
 * Single callback, where true signals that the session cannot be used.
 */
package com.ralreza.yywy.e.login;

public interface SplashView {

    void onSessionResult(boolean sessionErr);

}
