/*
 * Reads the LinearLayoutManager's positions each time scrolling settles and calls the subclass's
 * loadMore when the end of the list is on screen.
 */
package com.ralreza.yywy.e.loadmore;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 用以监听RecycleView的上拉加载事件
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void loadMore();


    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // 0: 滚动已停止
        if (newState == 0) {
            // Three checks must all hold: something is laid out, the last visible position is the
            // final item, and there are more items than fit on screen. Example: 20 items with 8
            // children and last visible 19 triggers, while 6 items that are all visible never do.
            // Each idle stop at the bottom calls loadMore again.
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();

            // 判断是否滚动到底部
            if (visibleItemCount > 0 && lastVisibleItem >= totalItemCount - 1 && totalItemCount > visibleItemCount) {
                //加载更多功能的代码
                loadMore();
            }
        }
    }
}
