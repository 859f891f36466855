/*
 * Shows the followed list in a RecyclerView with pull-to-refresh and endless scrolling, fed by a
 * LikesPresenter. One likes list is given to the adapter, and updates change it in place before
 * notifying. page starts at 0. Pull-to-refresh resets it to 0 and showLikes replaces the list;
 * scrolling to the end advances it and appends the results, rolling back when a page comes back
 * empty. showError swaps the list for the error layout.
 */
package com.ralreza.yywy.ui.feed;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralreza.yywy.R;
import com.ralreza.yywy.adapter.LikeAdapter;
import com.ralreza.yywy.model.LikeModel;
import com.ralreza.yywy.presenter.likes.LikesPresenter;
import com.ralreza.yywy.presenter.likes.LikesPresenterImpl;
import com.ralreza.yywy.presenter.likes.LikesView;
import com.ralreza.yywy.e.loadmore.EndlessScrollListener;
import com.ralreza.yywy.ui.activity.main.MainActivity;
import com.ralreza.yywy.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class LikesFragment extends BaseFragment implements LikesView {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private LikeAdapter adapter;
    private LikesPresenter presenter;

    private LinearLayout errorLayout;

    /**
     * The same list object is passed to adapter.setLikes; showLikes mutates it and then calls
     * notifyDataSetChanged.
     */
    private List<LikeModel> likes = new ArrayList<>();

    /**
     * Zero-based page index sent to the presenter; 0 means the reply replaces the list, higher
     * values append.
     */
    private int page = 0;

    @Override
    protected View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_like, null);
        presenter = new LikesPresenterImpl(this);
        return rootView;
    }

    @Override
    public void showLikes(List<LikeModel> likes) {
        recyclerView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);

        // Page 0 replaces the contents, which covers both the first load and a pull-to-refresh.
        if (page == 0) {
            this.likes.clear();
            System.gc();
            this.likes.addAll(likes);
            adapter.notifyDataSetChanged();
        } else {
            // Example: at page 2 an empty reply sets page back to 1, so the next scroll asks for
            // page 2 again instead of skipping ahead to 3.
            if (likes.size() == 0) {
                page--;
            } else {
                this.likes.addAll(likes);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showError() {
        recyclerView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMessage(String message) {
        ((MainActivity) getActivity()).showMessage(message);
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleView);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        errorLayout = (LinearLayout) rootView.findViewById(R.id.error);
    }

    @Override
    protected void initData() {
        // The request starts before the layout manager and adapter are set; showLikes uses
        // adapter, so its reply must arrive after this method finishes.
        presenter.loadLikes(page, refreshLayout);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LikeAdapter(getActivity());
        adapter.setLikes(likes);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        // layoutManager is created in initData, so this must run after it or the scroll listener
        // receives null.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets to the first page; showLikes then clears and replaces the list.
                page = 0;
                presenter.loadLikes(page, refreshLayout);
            }
        });

        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void loadMore() {
                // Advanced before the request; showLikes undoes it if the page is empty.
                page++;
                presenter.loadLikes(page, refreshLayout);
            }
        });
    }

}
