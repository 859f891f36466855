/*
 * View side of the explain flow, receiving the loaded text as a plain string.
 */
package com.ralreza.yywy.e.explain;

import com.ralreza.yywy.mvp.BaseView;

public interface ExplainView extends BaseView{

    void onExplainLoaded(String data);
}
