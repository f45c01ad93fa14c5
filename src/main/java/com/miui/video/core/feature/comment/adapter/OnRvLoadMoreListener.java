package com.miui.video.core.feature.comment.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore once when a downward scroll brings the last item into view; it fires again
 * only after the list has changed size.
 */
public abstract class OnRvLoadMoreListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager mLayoutManager;
    private int mLoadedAtCount = -1;

    public OnRvLoadMoreListener(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    public abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy <= 0 || mLayoutManager == null) {
            return;
        }
        int count = mLayoutManager.getItemCount();
        if (count > 0 && mLayoutManager.findLastVisibleItemPosition() >= count - 1 && count != mLoadedAtCount) {
            mLoadedAtCount = count;
            onLoadMore();
        }
    }
}
