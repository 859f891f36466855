/*
 * Lists items the user can follow and lets each item be subscribed or unsubscribed through
 * SubscribeDialog. LikePresenter loads them in pages for the "id" extra of the launching intent.
 * The page counter is shared by three callers: initData loads page 0, pull-to-refresh resets it to
 * 0, and the endless scroll listener increments it. showLikes then either replaces or appends to
 * likeList, the list handed to the adapter. Subscription results come back through onSubscribe and
 * onUnsubscribe with the item position, which flip that item's gz flag and redraw.
 */
package com.ralreza.yywy.ui.activity.main;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.ralreza.yywy.R;
import com.ralreza.yywy.adapter.LikeItemAdapter;
import com.ralreza.yywy.presenter.like.LikePresenter;
import com.ralreza.yywy.presenter.like.LikePresenterImpl;
import com.ralreza.yywy.presenter.like.LikeView;
import com.ralreza.yywy.e.loadmore.EndlessScrollListener;
import com.ralreza.yywy.e.loadmore.LikeClickListener;
import com.ralreza.yywy.model.LikeModel;
import com.ralreza.yywy.ui.base.BaseActivity;
import com.ralreza.yywy.view.SubscribeDialog;

import java.util.ArrayList;
import java.util.List;

public class LikeItemActivity extends BaseActivity implements LikeView{
    private LinearLayout errorLayout;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    private SubscribeDialog subscribeDialog;
    private LinearLayoutManager layoutManager;
    private LikeItemAdapter adapter;

    private LikePresenter presenter;
    private List<LikeModel> likeList=new ArrayList<>();
    /**
     * Zero-based index of the last page requested; showLikes reads it to choose between replacing
     * and appending.
     */
    private int page=0;

    @Override
    public void onSubscribe(int pos) {
        // 1 marks the item at pos as subscribed, and 0 (in onUnsubscribe) marks it as not
        // subscribed. pos must be a valid index into likeList.
        likeList.get(pos).gz = 1;
        adapter.notifyDataSetChanged();
        subscribeDialog.closeDialog();
        showToast("订阅成功");
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_like_item);
        presenter = new LikePresenterImpl(this);
    }

    @Override
    public void showMessage(String info) {
        showToast(info);
    }

    @Override
    public void showLikes(List<LikeModel> list) {
        recyclerView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        // Page 0 comes from the first load or a refresh, so earlier rows are discarded rather than
        // duplicated.
        if(page ==0){
            likeList.clear();
            System.gc();
            likeList.addAll(list);
            adapter.notifyDataSetChanged();
        } else {
            if(list.size()==0){
                // An empty later page means no more data. Stepping back keeps the counter on the
                // last page that had rows: page 3 returns nothing, page drops to 2, and the next
                // scroll asks for page 3 again.
                page--;
            }else {
                likeList.addAll(list);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showErrorView() {
        recyclerView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void bindViews() {
        recyclerView=(RecyclerView)findViewById(R.id.recycleView);
        refreshLayout=(SwipeRefreshLayout)findViewById(R.id.refreshLayout);
        errorLayout=(LinearLayout)findViewById(R.id.error);
    }

    @Override
    public void onUnsubscribe(int pos) {
        showToast("取消订阅成功");
        likeList.get(pos).gz = 0;
        adapter.notifyDataSetChanged();
        subscribeDialog.closeDialog();
    }

    @Override
    public void showErrorMessage(String error) {
        showToast(error);
    }

    @Override
    protected void initListeners() {
        // Needs adapter and layoutManager, which are created in initData.
        adapter.setListener(new LikeClickListener() {
            @Override
            public void onLikeChanged(LikeModel model, int position, boolean isSubscribe) {
                subscribeDialog.showLike(model,position,isSubscribe);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page=0;
                presenter.loadLikes(getIntent().getStringExtra("id"),page,refreshLayout);
            }
        });
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void loadMore() {
                page ++ ;
                presenter.loadLikes(getIntent().getStringExtra("id"),page,refreshLayout);
            }
        });
    }

    @Override
    protected void initData() {
        presenter.loadLikes(getIntent().getStringExtra("id"),page,refreshLayout);
        setTitleText("选择你关注的主体");
        subscribeDialog=new SubscribeDialog(this,presenter);
        layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter=new LikeItemAdapter(this);
        adapter.setLikes(likeList);
        recyclerView.setAdapter(adapter);
    }
}
