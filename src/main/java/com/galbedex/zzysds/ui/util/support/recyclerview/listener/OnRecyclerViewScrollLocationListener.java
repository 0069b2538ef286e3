/*
 * Receives top and bottom reports that the layout manager makes only when a scroll comes to rest.
 */
package com.galbedex.zzysds.ui.util.support.recyclerview.listener;

import android.support.v7.widget.RecyclerView;

/**
 * 滚动停下时列表已到顶或到底.
 */
public interface OnRecyclerViewScrollLocationListener {
	void onTopWhenScrollIdle(RecyclerView recyclerView);

	void onBottomWhenScrollIdle(RecyclerView recyclerView);
}
