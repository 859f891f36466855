/*
 * Adds showHelp to BaseView for displaying the loaded help string.
 */
package com.ralreza.yywy.presenter.info;

import com.ralreza.yywy.presenter.BaseView;

public interface HelperView extends BaseView {
    
    void showHelp(String help);
    
}
