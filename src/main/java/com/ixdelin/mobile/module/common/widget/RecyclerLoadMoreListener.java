/*
 * Calls onLoadMore when a scroll comes to rest with the last adapter item visible, so subclasses
 * can fetch the next page. It needs a LinearLayoutManager, because the cast fails on any other
 * manager.
 */
package com.ixdelin.mobile.module.common.widget;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表滚动停在最后一项时回调 onLoadMore（加载下一页）
 */
public abstract class RecyclerLoadMoreListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (newState == RecyclerView.SCROLL_STATE_IDLE && manager.findLastVisibleItemPosition() == manager.getItemCount() - 1) {
            onLoadMore();
        }
    }

    public abstract void onLoadMore();
}
