/*
 * Shows one article. The "url" extra from the launching intent goes to NewsItemPresenter in
 * initLayout. The presenter answers through showContent with HTML, showLoadError to swap in the
 * error layout, or showDetailError with a message passed to showToast. showContent and
 * showLoadError toggle the WebView and error layout so only one is visible.
 */
package com.ralreza.yywy.ui.activity.main;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.ralreza.yywy.R;
import com.ralreza.yywy.e.news.NewsItemPresenter;
import com.ralreza.yywy.e.news.NewsItemPresenterImpl;
import com.ralreza.yywy.e.news.NewsItemView;
import com.ralreza.yywy.ui.base.BaseActivity;

public class NewsItemActivity extends BaseActivity implements NewsItemView{
    private WebView webView;
    private LinearLayout errorLayout;

    private String url;

    private NewsItemPresenter presenter;

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_news_item);
        presenter = new NewsItemPresenterImpl(this);
        url = getIntent().getStringExtra("url");
        presenter.loadNewsDetail(url);
    }

    @Override
    public void showContent(String html) {
        webView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        // With no base URL, relative links in the HTML have nothing to resolve against. The data
        // is rendered as UTF-8 text/html.
        webView.loadDataWithBaseURL(null,html,"text/html","UTF-8",null);
    }

    @Override
    public void showLoadError() {
        webView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void bindViews() {
        webView=(WebView)findViewById(R.id.webView);
        errorLayout=(LinearLayout)findViewById(R.id.error);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void showDetailError(String info) {
        showToast(info);
    }

    @Override
    protected void initData() {
        setTitleText("文章详情");
    }
}
