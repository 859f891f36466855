/*
 * Loads one news item with a GET and passes the nr string inside the response's pro object to
 * showContent. A transport failure calls showLoadError, while a body that does not parse as
 * expected calls showDetailError, so the view can tell the two cases apart.
 */
package com.ralreza.yywy.e.news;

import com.ralreza.yywy.http.HttpUtils;
import com.ralreza.yywy.http.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsItemPresenterImpl implements NewsItemPresenter {

    private NewsItemView view;

    public NewsItemPresenterImpl(NewsItemView view) {
        this.view = view;
    }

    @Override
    public void loadNewsDetail(String id) {
        // id goes to sendGet in the place where the other presenters pass an ApiUrls address.
        HttpUtils.sendGet(id, new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                view.showLoadError();
            }

            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject object = new JSONObject(response.body());
                    JSONObject result = object.getJSONObject("pro");
                    view.showContent(result.getString("nr"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    view.showDetailError("加载失败");
                }
            }
        });
    }
}
