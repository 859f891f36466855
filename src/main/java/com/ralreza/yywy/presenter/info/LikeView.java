package com.ralreza.yywy.presenter.info;

import com.ralreza.yywy.model.LikeModel;
import com.ralreza.yywy.presenter.BaseView;

import java.util.List;

/**
 * Adds callbacks to BaseView for showing the followed list, showing a message and removing one
 * unfollowed row by position.
 */
public interface LikeView extends BaseView {

    void showLikes(List<LikeModel> likes);

    void showMessage(String message);

    void onUnlikeSuccess(int position);

}
