/*
 * Extends a linear layout manager with one scroll listener object that is attached to a single
 * RecyclerView at a time and fans scroll events out to a list of listeners. When scrolling becomes
 * idle it also checks whether the first item is fully visible and whether the last item is at
 * least partly visible, and reports top and/or bottom to one location listener. Either setter
 * attaches that listener object to the given RecyclerView; nothing is reported until one of them
 * has been called.
 */
package com.galbedex.zzysds.ui.util.support.recyclerview.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.galbedex.zzysds.ui.util.support.recyclerview.listener.OnRecyclerViewScrollListener;
import com.galbedex.zzysds.ui.util.support.recyclerview.listener.OnRecyclerViewScrollLocationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * LinearLayoutManager 加上: 滚动停下时报告到顶/到底, 以及把滚动转给多个 OnRecyclerViewScrollListener.
 */
public class ABaseLinearLayoutManager extends LinearLayoutManager {

	private final RecyclerViewScrollManager scrollManager = new RecyclerViewScrollManager();
	private OnRecyclerViewScrollLocationListener locationListener;

	public ABaseLinearLayoutManager(Context context) {
		super(context);
	}

	public void setOnRecyclerViewScrollLocationListener(RecyclerView recyclerView,
			OnRecyclerViewScrollLocationListener listener) {
		this.locationListener = listener;
		scrollManager.register(recyclerView);
	}

	public RecyclerViewScrollManager getRecyclerViewScrollManager() {
		return scrollManager;
	}

	/** 滚动停下时判断是否在顶部/底部 */
	private void checkLocation(RecyclerView recyclerView) {
		// With no items nothing is reported; with a short list both top and bottom can fire in the
		// same idle event.
		if (locationListener == null || getItemCount() == 0) {
			return;
		}
		if (findFirstCompletelyVisibleItemPosition() == 0) {
			locationListener.onTopWhenScrollIdle(recyclerView);
		}
		if (findLastVisibleItemPosition() == getItemCount() - 1) {
			locationListener.onBottomWhenScrollIdle(recyclerView);
		}
	}

	public class RecyclerViewScrollManager extends RecyclerView.OnScrollListener {
		private final List<OnRecyclerViewScrollListener> listeners = new ArrayList<OnRecyclerViewScrollListener>();
		private RecyclerView registered;

		public void addScrollListener(RecyclerView recyclerView, OnRecyclerViewScrollListener listener) {
			listeners.add(listener);
			register(recyclerView);
		}

		private void register(RecyclerView recyclerView) {
			// Registering a different view detaches from the previous one, so events come only
			// from the last registered RecyclerView; registering the same view again adds nothing.
			if (registered != recyclerView) {
				if (registered != null) {
					registered.removeOnScrollListener(this);
				}
				registered = recyclerView;
				recyclerView.addOnScrollListener(this);
			}
		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			for (OnRecyclerViewScrollListener listener : listeners) {
				listener.onScrollStateChanged(recyclerView, newState);
			}
			if (newState == RecyclerView.SCROLL_STATE_IDLE) {
				checkLocation(recyclerView);
			}
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			for (OnRecyclerViewScrollListener listener : listeners) {
				listener.onScrolled(recyclerView, dx, dy);
			}
		}
	}
}
