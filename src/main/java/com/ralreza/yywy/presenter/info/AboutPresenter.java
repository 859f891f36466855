/*
 * Contract for loading the about content into an AboutView.
 */
package com.ralreza.yywy.presenter.info;

public interface AboutPresenter {

    void loadAbout();

}
