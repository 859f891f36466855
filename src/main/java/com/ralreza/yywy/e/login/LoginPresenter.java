/*
 * Contract for WeChat authorization and the two login requests.
 */
package com.ralreza.yywy.e.login;

public interface LoginPresenter {

    void requestWechatAuth();

    void loginWithWechat(String code);

    void loginWithPhone(String phone, String code);
}
