/*
 * Results the login presenter reports: a success for each login method, or an error message.
 */
package com.ralreza.yywy.e.login;

import com.ralreza.yywy.model.LoginModel;

public interface LoginView {

    void onWechatLoginSuccess(LoginModel model);

    void onPhoneLoginSuccess(LoginModel model);

    void showError(String msg);

}
