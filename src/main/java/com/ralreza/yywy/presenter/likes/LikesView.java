/*
 * Shows the entry list or, through BaseView's showError, a failed load.
 */
package com.ralreza.yywy.presenter.likes;

import com.ralreza.yywy.model.LikeModel;
import com.ralreza.yywy.presenter.BaseView;

import java.util.List;

public interface LikesView extends BaseView {

    void showLikes(List<LikeModel> likes);

    void showMessage(String message);

}
