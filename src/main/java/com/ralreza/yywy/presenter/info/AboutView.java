/*
 * Adds showAbout to BaseView so AboutPresenterImpl can display loaded or cached content.
 */
package com.ralreza.yywy.presenter.info;

import com.ralreza.yywy.model.AboutUsModel;
import com.ralreza.yywy.presenter.BaseView;

public interface AboutView extends BaseView {
    void showAbout(AboutUsModel model);
}
