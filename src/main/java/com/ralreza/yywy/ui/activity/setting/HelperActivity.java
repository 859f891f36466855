/*
 * Shows the usage guide: HelperPresenter loads HTML text and calls showHelp to render it in the
 * web view, or calls showError to show the error layout instead. The load starts in initLayout.
 */
package com.ralreza.yywy.ui.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.ralreza.yywy.R;
import com.ralreza.yywy.presenter.info.HelperPresenter;
import com.ralreza.yywy.presenter.info.HelperPresenterImpl;
import com.ralreza.yywy.presenter.info.HelperView;
import com.ralreza.yywy.ui.base.BaseActivity;

/**
 * 描述：使用指南
 */

public class HelperActivity extends BaseActivity implements HelperView {

    private HelperPresenter presenter;

    private WebView webView;
    private LinearLayout errorLayout;

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_helper);
        presenter = new HelperPresenterImpl(this);
        presenter.loadHelper();
    }

    @Override
    public void showHelp(String help) {
        // Only one of the web view and the error layout is visible at a time; showError swaps them
        // back.
        webView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        // loadDataWithBaseURL takes the text as plain HTML, '%' and '#' included; the page is not
        // fetched from a URL.
        webView.loadDataWithBaseURL(null, help, "text/html", "UTF-8", null);
    }

    @Override
    public void showError() {
        webView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void bindViews() {
        webView = (WebView) findViewById(R.id.webView);
        errorLayout = (LinearLayout) findViewById(R.id.error);
    }

    @Override
    protected void initData() {
        // Only sets the title; the content arrives later through showHelp.
        setTitleText("使用指南");
    }

    @Override
    protected void initListeners() {

    }
}
