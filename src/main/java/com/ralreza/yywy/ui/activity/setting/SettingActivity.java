/*
 * Shows the settings screen as a vertical RecyclerView whose rows all come from SettingAdapter;
 * the activity itself only sets the title and adds no listeners.
 */
package com.ralreza.yywy.ui.activity.setting;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ralreza.yywy.R;
import com.ralreza.yywy.adapter.SettingAdapter;
import com.ralreza.yywy.ui.base.BaseActivity;

/**
 * 描述：设置
 */

public class SettingActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SettingAdapter adapter;

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void bindViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
    }

    @Override
    protected void initData() {
        setTitleText("设置");
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // SettingAdapter gets this activity as its context; this activity does not set the rows or
        // their click handling.
        adapter = new SettingAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {

    }
}
