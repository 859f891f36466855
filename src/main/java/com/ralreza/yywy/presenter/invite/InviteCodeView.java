/*
 * Receives the invite result: acceptance, or a message for the user.
 */
package com.ralreza.yywy.presenter.invite;

public interface InviteCodeView {

    void onInviteSuccess();

    void showMessage(String msg);

}
