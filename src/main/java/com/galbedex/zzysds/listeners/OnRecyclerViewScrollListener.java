/*
 * Scroll listener that starts a load-more once the last item becomes visible during a downward
 * scroll. A loadingMore flag and an optional SwipeRefreshLayout keep it from firing twice or
 * during a refresh, and subclasses supply onStart and onLoadMore.
 */
package com.galbedex.zzysds.listeners;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 列表滚到最后一项时加载更多：先 onStart，再 onLoadMore；
 * 加载结束后调用方用 setLoadingMore(false) 复位
 */
public abstract class OnRecyclerViewScrollListener extends RecyclerView.OnScrollListener
		implements OnLoadMoreListener {

	private SwipeRefreshLayout mSwipeRefreshLayout;
	private boolean loadingMore = false;

	public void setmSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
		this.mSwipeRefreshLayout = swipeRefreshLayout;
	}

	public void setLoadingMore(boolean loadingMore) {
		this.loadingMore = loadingMore;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		// dy <= 0 skips upward scrolls and calls without vertical movement; the flag blocks repeat
		// triggers while a load is still running.
		if (loadingMore || dy <= 0) {
			return;
		}
		// No load-more starts while a pull-to-refresh is showing.
		if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
			return;
		}
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		// Layout managers that are not LinearLayoutManager never trigger a load.
		if (layoutManager instanceof LinearLayoutManager) {
			int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
			// With 20 items, last visible position 19 meets 20 - 1 and triggers; an empty list has
			// last position -1, which also meets 0 - 1.
			if (last >= layoutManager.getItemCount() - 1) {
				// Set before the callbacks, so a scroll event raised during them returns early.
				loadingMore = true;
				onStart();
				onLoadMore();
			}
		}
	}
}
