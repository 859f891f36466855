/*
 * Plain holder for a single public string field named nr.
 */
package com.ralreza.yywy.model;

public class ExPlainModel {
    
    public String nr;
    
}
