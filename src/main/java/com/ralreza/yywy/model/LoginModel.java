/*
 * Holds string err and errmsg plus uid, sjh, gqsj and two integer fields.
 */
package com.ralreza.yywy.model;

public class LoginModel {

    public String err;

    public String errmsg;

    public String uid;

    public String sjh;

    public String gqsj;

    public int bdsj;

    public int yqm;
    
}
