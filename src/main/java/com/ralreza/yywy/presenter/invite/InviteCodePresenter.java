/*
 * Declares the invite screen's one action, submitting a code.
 */
package com.ralreza.yywy.presenter.invite;

public interface InviteCodePresenter {

    void submitInviteCode(String code);

}
