/*
 * Callbacks mirroring RecyclerView's scroll listener, receiving every state change and scroll step
 * the layout manager's scroll manager forwards.
 */
package com.galbedex.zzysds.ui.util.support.recyclerview.listener;

import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView 的滚动回调, 由 ABaseLinearLayoutManager 的滚动管理转发.
 */
public interface OnRecyclerViewScrollListener {
	void onScrollStateChanged(RecyclerView recyclerView, int newState);

	void onScrolled(RecyclerView recyclerView, int dx, int dy);
}
