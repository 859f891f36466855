/*
 * Talks to the following endpoints for LikeView. loadLikes fetches one page as raw text, parses it
 * as a JSON array and maps each element to a LikeModel with Gson. cancelLike asks the server to
 * unfollow one id. The SwipeRefreshLayout passed to loadLikes is stopped on every outcome:
 * success, request error or parse error. cancelLike carries the list position through to
 * onUnlikeSuccess so the view can remove that row.
 */
package com.ralreza.yywy.presenter.info;

import android.support.v4.widget.SwipeRefreshLayout;

import com.ralreza.yywy.http.ApiUrls;
import com.ralreza.yywy.http.HttpUtils;
import com.ralreza.yywy.http.callback.JsonCallback;
import com.ralreza.yywy.http.callback.StringCallback;
import com.ralreza.yywy.model.DialogSelectModel;
import com.ralreza.yywy.model.LikeModel;
import com.google.gson.Gson;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LikePresenterImpl implements LikePresenter {

    private LikeView view;

    public LikePresenterImpl(LikeView view) {
        this.view = view;
    }

    @Override
    public void loadLikes(int page, final SwipeRefreshLayout refreshLayout) {
        HttpUtils.sendGet(ApiUrls.getFollowingListUrl(page), new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                view.showError();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(Response<String> response) {
                // Each array element is turned back into a string and mapped by Gson, so LikeModel
                // field names must match the JSON keys.
                Gson gson = new Gson();
                List<LikeModel> likes = new ArrayList<>();
                try {
                    JSONArray array = new JSONArray(response.body());
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = (JSONObject) array.get(i);
                        LikeModel model = gson.fromJson(object.toString(), LikeModel.class);
                        likes.add(model);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    view.showError();
                    refreshLayout.setRefreshing(false);
                    return;
                }

                // An empty array still reaches showLikes as an empty list, not as an error.
                view.showLikes(likes);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void cancelLike(String id, final int position) {
        HttpUtils.sendGet(ApiUrls.getFollowingUnfollowUrl(id), new JsonCallback<DialogSelectModel>() {
            @Override
            public void onError(Response<DialogSelectModel> response) {
                super.onError(response);
                view.showMessage("取消订阅失败");
            }

            @Override
            public void onSuccess(Response<DialogSelectModel> response) {
                // Only the string "0" counts as success; any other value shows the failure message
                // and leaves the row in place.
                if (response.body().err.equals("0")) {
                    view.onUnlikeSuccess(position);
                } else {
                    view.showMessage("取消订阅失败");
                }
            }
        });
    }

}
