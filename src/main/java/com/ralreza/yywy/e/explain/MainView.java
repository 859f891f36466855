/*
 * Callbacks the main presenter uses for the date labels and the availability flag.
 */
package com.ralreza.yywy.e.explain;

public interface MainView {

    void showDate(String day, String dayAndMonth);

    void setHasData(boolean hasData);
}
