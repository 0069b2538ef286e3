/*
 * A ListView with a "load more" footer row. It listens to its own scrolling and to footer clicks,
 * and calls the listener once until getMoreComplete resets the flag and the label. An empty,
 * unselectable header occupies list position 0, so adapter items start at position 1.
 */
package com.galbedex.zzysds.ui.util.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 能上拉加载更多的 ListView. 第 0 行是一个不占高度的头部(所以数据从位置 1 开始),
 * 最后一行是 "加载更多" 尾部. 滚动停在底部或点尾部时报告 onGetMore, 直到调用 getMoreComplete.
 * (下拉刷新由外面的 SwipeRefreshLayout 负责.)
 */
public class PullListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {

	public interface OnGetMoreListener {
		void onGetMore();
	}

	private static final String TEXT_MORE = "加载更多";
	private static final String TEXT_LOADING = "正在加载...";

	/**
	 * The footer doubles as the status label, switching between the idle and loading texts.
	 */
	private TextView footer;
	private OnGetMoreListener onGetMoreListener;
	/**
	 * While true, further triggers are ignored. Only getMoreComplete clears it, so a failed load
	 * must still call it.
	 */
	private boolean gettingMore;

	public PullListView(Context context) {
		this(context, null);
	}

	public PullListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public PullListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		View header = new View(context);
		// Zero height makes the header invisible while it still shifts every position by one.
		header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);
		footer = new TextView(context);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		footer.setPadding(padding, padding, padding, padding);
		footer.setGravity(Gravity.CENTER);
		footer.setText(TEXT_MORE);
		footer.setOnClickListener(this);
		// Passing false keeps the list from treating the footer as a selectable item. Taps still
		// reach the footer's own click listener.
		addFooterView(footer, null, false);
		// The list registers itself as its scroll listener. Setting another one from outside would
		// replace it and stop load-more on scroll.
		setOnScrollListener(this);
	}

	public void setOnGetMoreListener(OnGetMoreListener listener) {
		this.onGetMoreListener = listener;
	}

	/** 本次加载更多结束 */
	public void getMoreComplete() {
		gettingMore = false;
		footer.setText(TEXT_MORE);
	}

	private void getMore() {
		// Without a listener nothing happens and the label stays "加载更多".
		if (!gettingMore && onGetMoreListener != null) {
			gettingMore = true;
			footer.setText(TEXT_LOADING);
			onGetMoreListener.onGetMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes header and footer, so the last index means the footer is on screen.
		// Checking only when scrolling goes idle avoids firing mid-fling.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			getMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onClick(View v) {
		getMore();
	}
}
