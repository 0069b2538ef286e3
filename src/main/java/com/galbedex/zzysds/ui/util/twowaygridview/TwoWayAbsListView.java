/*
 * Adapter-backed view group base that keeps exactly one child per adapter item, rebuilding the
 * children when the adapter is set and on every data change; subclasses measure and place them.
 * Dragging scrolls the content once movement passes the system touch slop, clamped to the content
 * size that subclasses store. A release without a drag hit-tests the children at the scrolled
 * position to fire the item click. The interceptor takes a gesture from the children as soon as it
 * turns into a drag.
 */
package com.galbedex.zzysds.ui.util.twowaygridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 列表类控件的公共部分: 为适配器的每项建一个子 View(数据变化时重建), 内容超出时横向或竖向拖动滚动,
 * 轻点某项时报告单项点击. 子类负责测量和摆放子 View, 并把内容大小写进 contentWidth/contentHeight.
 */
public abstract class TwoWayAbsListView extends TwoWayAdapterView<ListAdapter> {

	protected ListAdapter mAdapter;
	protected int contentWidth;
	/**
	 * Set by subclasses; scrolling clamps against these, so values no larger than the view mean no
	 * scrolling.
	 */
	protected int contentHeight;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillChildren();
		}

		@Override
		public void onInvalidated() {
			fillChildren();
		}
	};
	private final int touchSlop;
	private float downX, downY, lastX, lastY;
	private boolean dragging;

	public TwoWayAbsListView(Context context) {
		this(context, null);
	}

	public TwoWayAbsListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TwoWayAbsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregistering from the old adapter first stops its later changes from rebuilding this
		// view's children.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(observer);
		}
		removeAllViewsInLayout();
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fillChildren();
	}

	/** 让子 View 与适配器各项一一对应(只有一种 View 类型时复用原来的子 View) */
	private void fillChildren() {
		int count = mAdapter != null ? mAdapter.getCount() : 0;
		// Old children are passed as convertView only when there is a single view type, so getView
		// never receives a view built for another type.
		boolean reuse = mAdapter != null && mAdapter.getViewTypeCount() == 1;
		for (int i = 0; i < count; i++) {
			View old = i < getChildCount() ? getChildAt(i) : null;
			View view = mAdapter.getView(i, reuse ? old : null, this);
			// A child is replaced only when getView returned a different view; a reused view keeps
			// its place.
			if (view != old) {
				if (old != null) {
					removeViewInLayout(old);
				}
				ViewGroup.LayoutParams lp = view.getLayoutParams();
				addViewInLayout(view, i, lp != null ? lp : generateDefaultLayoutParams(), true);
			}
		}
		// Trailing children beyond the new count are removed; for example, 5 children with 3 items
		// removes the children at 3 and 4.
		while (getChildCount() > count) {
			removeViewInLayout(getChildAt(count));
		}
		requestLayout();
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = lastY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
				dragging = true;
			}
			break;
		}
		// Returning true once dragging takes the rest of the gesture from the child, which then
		// receives a cancel.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = lastY = ev.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				int maxX = Math.max(0, contentWidth - getWidth());
				int maxY = Math.max(0, contentHeight - getHeight());
				// A finger moving left by 10 raises scrollX by 10; results are clamped into 0 to
				// content size minus view size.
				int x = (int) Math.max(0, Math.min(maxX, getScrollX() + lastX - ev.getX()));
				int y = (int) Math.max(0, Math.min(maxY, getScrollY() + lastY - ev.getY()));
				scrollTo(x, y);
			}
			lastX = ev.getX();
			lastY = ev.getY();
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				// Adding the scroll converts the touch into content coordinates, which match the
				// children's layout positions.
				int x = (int) ev.getX() + getScrollX();
				int y = (int) ev.getY() + getScrollY();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
						performItemClick(child, i, mAdapter.getItemId(i));
						break;
					}
				}
			}
			dragging = false;
			return true;
		}
		return true;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
