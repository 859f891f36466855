/*
 * One followed item; LikePresenterImpl's Gson builds one per JSON array element.
 */
package com.ralreza.yywy.model;

public class LikeModel {

    public String id;

    public String tit;

    public String tite;

    public String nr;

    public int count;

    public int gz;

    public String pic;
    
}
