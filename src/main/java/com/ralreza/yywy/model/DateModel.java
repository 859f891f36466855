/*
 * Wraps one public integer field, shijian, as a plain data holder.
 */
package com.ralreza.yywy.model;

public class DateModel {

    public int shijian;
    
}
