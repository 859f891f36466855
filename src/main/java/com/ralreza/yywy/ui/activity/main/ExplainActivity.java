/*
 * Shows an HTML agreement page. The activity creates an ExplainPresenter and asks it to load the
 * text, and the presenter answers through one of two ExplainView callbacks. onExplainLoaded
 * renders the HTML in the WebView and hides the error layout. showLoadError does the reverse, so
 * only one of the two views is visible at a time.
 */
package com.ralreza.yywy.ui.activity.main;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.ralreza.yywy.R;
import com.ralreza.yywy.e.explain.ExplainPresenter;
import com.ralreza.yywy.e.explain.ExplainPresenterImpl;
import com.ralreza.yywy.e.explain.ExplainView;
import com.ralreza.yywy.ui.base.BaseActivity;

public class ExplainActivity extends BaseActivity implements ExplainView{
    private LinearLayout errorLayout;
    private WebView webView;

    private ExplainPresenter presenter;

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_explain);
        presenter = new ExplainPresenterImpl(this);
        presenter.loadExplain();
    }

    @Override
    public void onExplainLoaded(String html) {
        webView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        // A null base URL leaves relative links or resources in the HTML with no page to resolve
        // against. The string is rendered as UTF-8 text/html.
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
    protected void initData() {
        setTitleText("用户授权协议");
    }
}
