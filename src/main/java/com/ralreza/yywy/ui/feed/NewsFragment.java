/*
 * Shows the news list with pull-to-refresh and endless scrolling, fed by a NewsPresenter, and
 * reloads from the first page whenever a broadcast with the new-message action arrives. The news
 * list is given to the adapter and changed in place before each notify. Four views share the
 * screen: the list, an error layout and two empty-state layouts chosen by showStatus. Each show
 * method sets their visibility so one kind of content is in front. The receiver is registered in
 * initData and unregistered in onDestroyView.
 */
package com.ralreza.yywy.ui.feed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralreza.yywy.R;
import com.ralreza.yywy.adapter.NewsAdapter;
import com.ralreza.yywy.model.NewsModel;
import com.ralreza.yywy.e.news.NewsPresenter;
import com.ralreza.yywy.e.news.NewsPresenterImpl;
import com.ralreza.yywy.e.news.NewsView;
import com.ralreza.yywy.e.loadmore.EndlessScrollListener;
import com.ralreza.yywy.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends BaseFragment implements NewsView {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private NewsAdapter adapter;
    private NewsPresenter presenter;

    private LinearLayout errorLayout;
    /**
     * Empty-state layouts, made visible only by showStatus types 2 and 3 respectively.
     */
    private LinearLayout noMessageLayout;
    private LinearLayout noLikeLayout;

    /**
     * Zero-based page index; 0 means the reply replaces the list, higher values append.
     */
    private int page = 0;

    private List<NewsModel> news = new ArrayList<>();

    @Override
    protected View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_news, null);
        presenter = new NewsPresenterImpl(this);
        return rootView;
    }

    @Override
    public void showNewsList(List<NewsModel> news) {
        recyclerView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        noMessageLayout.setVisibility(View.GONE);
        noLikeLayout.setVisibility(View.GONE);

        // Example: after pages 0 and 1 load, scrolling sets page to 2; if page 2 is empty, page
        // returns to 1 and the list is unchanged.
        if (page == 0) {
            this.news.clear();
            System.gc();
            this.news.addAll(news);
            adapter.notifyDataSetChanged();
        } else {
            if (news.size() == 0) {
                page--;
            } else {
                this.news.addAll(news);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showLoadError() {
        // Hides only the list and shows the error; the two empty-state layouts keep whatever
        // visibility they had.
        recyclerView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showStatus(int type) {
        recyclerView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);

        // Type 2 shows the no-message layout and type 3 the no-like layout; any other type leaves
        // both as they were, while the list and error stay hidden.
        switch (type) {
            case 2:
                noMessageLayout.setVisibility(View.VISIBLE);
                noLikeLayout.setVisibility(View.GONE);
                break;
            case 3:
                noMessageLayout.setVisibility(View.GONE);
                noLikeLayout.setVisibility(View.VISIBLE);
                break;
        }

        // On the first page the old items are dropped so the adapter shows nothing; on later pages
        // the loaded items are kept.
        if (page == 0){
            news.clear();
        }
        adapter.notifyDataSetChanged();
    }

    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The null check skips intents without an action; only the exact new-message action
            // resets to page 0, so the reply replaces the list.
            if (intent.getAction() != null && intent.getAction().equals("com.ralreza.yywy.new.message")) {
                page = 0;
                presenter.loadNewsList(page, refreshLayout);
            }
        }
    };

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleView);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        errorLayout = (LinearLayout) rootView.findViewById(R.id.error);
        noMessageLayout = (LinearLayout) rootView.findViewById(R.id.no_message);
        noLikeLayout = (LinearLayout) rootView.findViewById(R.id.no_like);
    }

    @Override
    protected void initData() {
        // The action string must match the one checked in messageReceiver, or registered
        // broadcasts are never acted on.
        IntentFilter filter = new IntentFilter("com.ralreza.yywy.new.message");
        // Registered here and unregistered in onDestroyView(); the two must stay paired or the receiver leaks.
        getActivity().registerReceiver(messageReceiver, filter);
        // As in the list setup below, the request starts before the adapter is set, so its reply
        // must arrive after this method finishes.
        presenter.loadNewsList(page, refreshLayout);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NewsAdapter(getActivity());
        adapter.setNews(news);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        // layoutManager is created in initData, so this must run after it or the scroll listener
        // receives null.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets to the first page; showNewsList then clears and replaces the list.
                page = 0;
                presenter.loadNewsList(page, refreshLayout);
            }
        });

        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void loadMore() {
                // page is advanced before the request and rolled back in showNewsList if the page
                // comes back empty.
                page++;
                presenter.loadNewsList(page, refreshLayout);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // this depends on initData having run.
        getActivity().unregisterReceiver(messageReceiver);
    }

}
