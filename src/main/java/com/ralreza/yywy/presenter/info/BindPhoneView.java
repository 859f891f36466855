/*
 * View callbacks for binding: a message to show and a success signal.
 */
package com.ralreza.yywy.presenter.info;

public interface BindPhoneView {

    void onBindSuccess();

    void showBindMessage(String message);

}
