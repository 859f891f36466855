/*
 * Builds the fragment's view in a fixed order, and onCreateView returns rootView as the fragment's
 * view.
 */
package com.ralreza.yywy.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * createContentView sets rootView; initViews, initData and initListeners follow in that order.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Subclasses must assign this in createContentView; onCreateView returns this field, not that
     * method's result.
     */
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The View this returns is ignored, so only the rootView assignment counts.
        createContentView(inflater);
        initViews();
        initData();
        initListeners();
        return rootView;
    }

    protected abstract View createContentView(LayoutInflater inflater);

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void initListeners();
}
