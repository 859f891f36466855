/*
 * Contract for a presenter whose one call starts loading the agreement text.
 */
package com.ralreza.yywy.e.explain;

public interface ExplainPresenter {

    void loadExplain();

}
