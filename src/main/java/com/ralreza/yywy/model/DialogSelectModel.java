/*
 * Holds err and errmsg as strings; LikePresenterImpl treats err "0" as success.
 */
package com.ralreza.yywy.model;

public class DialogSelectModel {

    public String err;

    public String errmsg;
    
}
