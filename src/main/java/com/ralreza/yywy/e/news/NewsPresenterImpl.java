/*
 * Requests one page of messages and routes on the integer err code. Code 0 passes the xiaoxi list
 * to showNewsList, and codes 1, 2 and 3 are forwarded to showStatus. The SwipeRefreshLayout passed
 * in stops refreshing after either outcome.
 */
package com.ralreza.yywy.e.news;

import android.support.v4.widget.SwipeRefreshLayout;

import com.ralreza.yywy.http.ApiUrls;
import com.ralreza.yywy.http.HttpUtils;
import com.ralreza.yywy.http.callback.JsonCallback;
import com.ralreza.yywy.model.NewsListModel;
import com.lzy.okgo.model.Response;

public class NewsPresenterImpl implements NewsPresenter {

    private NewsView view;

    public NewsPresenterImpl(NewsView view) {
        this.view = view;
    }

    @Override
    public void loadNewsList(int page, SwipeRefreshLayout refreshLayout) {
        HttpUtils.sendGet(ApiUrls.getMessageListUrl(page), new JsonCallback<NewsListModel>() {
            @Override
            public void onError(Response<NewsListModel> response) {
                super.onError(response);
                view.showLoadError();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(Response<NewsListModel> response) {
                NewsListModel model = response.body();
                // Any code outside 0 to 3 leaves the view unchanged apart from stopping the
                // spinner.
                switch (model.err) {
                    case 0:
                        view.showNewsList(model.xiaoxi);
                        break;
                    case 1:
                        view.showStatus(1);
                        break;
                    case 2:
                        view.showStatus(2);
                        break;
                    case 3:
                        view.showStatus(3);
                        break;
                }
                refreshLayout.setRefreshing(false);
            }
        });
    }
}
