/*
 * Holds an integer err code and an errmsg string, like BindPhoneModel.
 */
package com.ralreza.yywy.model;

public class InviteModel {

    public int err;

    public String errmsg;
    
}
