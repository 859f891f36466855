/*
 * Callback carrying the like model, its list position and a click flag.
 */
package com.ralreza.yywy.e.loadmore;

import com.ralreza.yywy.model.LikeModel;

/**
 * 用来处理点赞点击事件的回调
 */
public interface LikeClickListener {

    void onLikeChanged(LikeModel model, int pos, boolean click);

}
