/*
 * Plain data holder whose four public strings Gson reads from and writes to the about cache.
 */
package com.ralreza.yywy.model;

public class AboutUsModel {

    public String qzdh;
    public String dh;
    public String nr;
    public String tupian;
}
