/*
 * Contract for sending a phone number and code to the bind endpoint.
 */
package com.ralreza.yywy.presenter.info;

public interface BindPhonePresenter {

    void bindPhone(String phone, String code);
    
}
