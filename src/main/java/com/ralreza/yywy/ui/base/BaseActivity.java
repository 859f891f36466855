package com.ralreza.yywy.ui.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Runs initLayout, bindViews, initData and initListeners in that order, so the views are bound
 * before any reply arrives and the adapters exist before the listeners are set.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initLayout must set the content view, because bindViews looks the views up next.
        initLayout(savedInstanceState);
        bindViews();
        initData();
        initListeners();
    }

    protected abstract void initLayout(Bundle savedInstanceState);

    protected abstract void bindViews();

    protected abstract void initData();

    protected abstract void initListeners();

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
