/*
 * Contract for loading the help text into a HelperView.
 */
package com.ralreza.yywy.presenter.info;

public interface HelperPresenter {

    void loadHelper();
    
}
