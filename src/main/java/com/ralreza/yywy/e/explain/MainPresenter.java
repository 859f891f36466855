/*
 * Contract for the main screen presenter: a data availability check and date loading.
 */
package com.ralreza.yywy.e.explain;

public interface MainPresenter {

    void checkAvailability();

    void loadDate();
}
