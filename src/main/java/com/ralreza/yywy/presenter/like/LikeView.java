/*
 * Receives the subject list, load failures, follow results by list position, and two kinds of
 * message.
 */
package com.ralreza.yywy.presenter.like;

import com.ralreza.yywy.model.LikeModel;

import java.util.List;

public interface LikeView {

    void showLikes(List<LikeModel> list);

    void showErrorView();

    void onSubscribe(int pos);

    void onUnsubscribe(int pos);

    void showErrorMessage(String error);

    void showMessage(String info);

}
