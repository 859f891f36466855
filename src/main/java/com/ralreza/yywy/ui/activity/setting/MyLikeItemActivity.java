/*
 * Lists the items the user follows in a paged RecyclerView backed by likeList and loaded through
 * LikePresenter by page index. Page 0 comes from the first load, a swipe refresh or a successful
 * unlike, and it replaces the list; each endless-scroll load moves to the next page and appends.
 * Tapping an item's like control opens CancelSubscribeDialog, and onUnlikeSuccess closes it and
 * reloads from page 0. initListeners uses the adapter built in initData, so initData must run
 * first.
 */
package com.ralreza.yywy.ui.activity.setting;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.ralreza.yywy.R;
import com.ralreza.yywy.adapter.MyLikeAdapter;
import com.ralreza.yywy.e.loadmore.EndlessScrollListener;
import com.ralreza.yywy.e.loadmore.LikeClickListener;
import com.ralreza.yywy.model.LikeModel;
import com.ralreza.yywy.presenter.info.LikePresenter;
import com.ralreza.yywy.presenter.info.LikePresenterImpl;
import com.ralreza.yywy.presenter.info.LikeView;
import com.ralreza.yywy.ui.base.BaseActivity;
import com.ralreza.yywy.view.CancelSubscribeDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：我的关注
 */

public class MyLikeItemActivity extends BaseActivity implements LikeView {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout errorLayout;
    private LinearLayout noLikeLayout;
    private LinearLayoutManager layoutManager;
    private MyLikeAdapter adapter;
    private CancelSubscribeDialog cancelDialog;

    private LikePresenter presenter;

    /**
     * Index of the last page requested; 0 means a full reload.
     */
    private int page = 0;
    /**
     * Handed to the adapter in initData, so changes to this list followed by notifyDataSetChanged
     * are what the screen shows.
     */
    private List<LikeModel> likeList = new ArrayList<>();

    @Override
    public void onUnlikeSuccess(int position) {
        cancelDialog.closeDialog();
        showToast("取消订阅成功");
        // Resets the page so that the reload replaces the list instead of appending to it.
        page = 0;
        presenter.loadLikes(0, refreshLayout);
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_like_item);
        presenter = new LikePresenterImpl(this);
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void showLikes(List<LikeModel> likes) {
        recyclerView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        // First page: an empty result shows the no-follow layout in place of the list.
        if (page == 0) {
            if (likes.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                noLikeLayout.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                noLikeLayout.setVisibility(View.VISIBLE);
            }
            likeList.clear();
            System.gc();
            likeList.addAll(likes);
            adapter.notifyDataSetChanged();
        } else {
            // An empty later page adds nothing and moves page back by one, e.g. from 3 to 2, so
            // the next scroll requests page 3 again.
            if (likes.size() == 0) {
                page--;
            } else {
                likeList.addAll(likes);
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
    protected void bindViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        errorLayout = (LinearLayout) findViewById(R.id.error);
        noLikeLayout = (LinearLayout) findViewById(R.id.no_like);
    }

    @Override
    protected void initData() {
        setTitleText("我的关注");
        // Built with the presenter before the first load starts.
        cancelDialog = new CancelSubscribeDialog(this, presenter);
        presenter.loadLikes(page, refreshLayout);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyLikeAdapter(this);
        adapter.setLikes(likeList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        adapter.setListener(new LikeClickListener() {
            @Override
            public void onLikeChanged(LikeModel model, int position, boolean isLike) {
                cancelDialog.showLike(model, position);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                presenter.loadLikes(page, refreshLayout);
            }
        });
        // loadMore bumps page before the request, so a failed request leaves the index one
        // ahead.
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void loadMore() {
                page++;
                presenter.loadLikes(page, refreshLayout);
            }
        });
    }
}
