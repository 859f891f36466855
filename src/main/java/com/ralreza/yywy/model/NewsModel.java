/*
 * Holds one news entry's id, tit, pic and shijian as strings.
 */
package com.ralreza.yywy.model;

public class NewsModel {

    public String id;

    public String tit;

    public String pic;

    public String shijian;
    
}
