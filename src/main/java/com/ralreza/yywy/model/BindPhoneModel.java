/*
 * Carries the numeric err code and errmsg that BindPhonePresenterImpl switches on.
 */
package com.ralreza.yywy.model;

public class BindPhoneModel {

    public int err;

    public String errmsg;
    
}
