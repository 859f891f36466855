/*
 * Holds the nr text that HelperPresenterImpl passes to HelperView.showHelp.
 */
package com.ralreza.yywy.model;

public class HelperModel {

    public String nr;
    
}
