/*
 * A ListView that shows section headers from a StickyListHeadersAdapter. HeaderAdapter wraps each
 * item in a WrapperView, adding the header above items that start a section. dispatchDraw then
 * paints the first visible item's header pinned over the top of the list and lets the next
 * section's first row push it up. Positions match the wrapped adapter one to one, and a plain
 * adapter falls back to ordinary ListView behaviour.
 */
package com.galbedex.zzysds.ui.util.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组头的 ListView: 每组第一项上方显示该组的头, 滚动时当前组的头停在顶部(下一组的头把它顶上去).
 * 列表位置与适配器位置一一对应(头不占位置).
 */
public class StickyListHeadersListView extends ListView {

	/**
	 * Null when a plain adapter is set, and then dispatchDraw skips the pinned header.
	 */
	private StickyListHeadersAdapter stickyAdapter;
	private boolean areHeadersSticky = true;
	private boolean drawingListUnderStickyHeader = true;
	/**
	 * The pinned header view is passed back to getHeaderView as its convertView on every frame.
	 */
	private View stickyHeader;

	public StickyListHeadersListView(Context context) {
		this(context, null);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAreHeadersSticky(boolean areHeadersSticky) {
		this.areHeadersSticky = areHeadersSticky;
		invalidate();
	}

	public void setDrawingListUnderStickyHeader(boolean drawingListUnderStickyHeader) {
		this.drawingListUnderStickyHeader = drawingListUnderStickyHeader;
		invalidate();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (adapter instanceof StickyListHeadersAdapter) {
			stickyAdapter = (StickyListHeadersAdapter) adapter;
			// Cleared so a header view from the previous adapter is not offered as a convertView
			// to the new one.
			stickyHeader = null;
			super.setAdapter(new HeaderAdapter(stickyAdapter));
		} else {
			stickyAdapter = null;
			super.setAdapter(adapter);
		}
	}

	private boolean startsSection(int position) {
		// An item starts a section when it is the first item or its header id differs from the
		// previous item's.
		return position == 0 || stickyAdapter.getHeaderId(position) != stickyAdapter.getHeaderId(position - 1);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Subtracting list header views turns the list position into an adapter position.
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		// Pinning is skipped when it is off, when there is no sectioned adapter, or when the top
		// row is not an adapter item, such as a list header or footer.
		if (!areHeadersSticky || stickyAdapter == null || first < 0 || first >= stickyAdapter.getCount()) {
			super.dispatchDraw(canvas);
			return;
		}
		// The header is re-fetched and re-measured on every draw, so it always matches the topmost
		// visible item.
		stickyHeader = stickyAdapter.getHeaderView(first, stickyHeader, this);
		if (stickyHeader.getLayoutParams() == null) {
			// A header without layout parameters gets full width and wrapped height before it is
			// measured.
			stickyHeader.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// The width is fixed to the list's inner width and the height is left free, so the header
		// takes its natural height.
		stickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = stickyHeader.getMeasuredHeight();
		stickyHeader.layout(0, 0, width, height);
		// 下一组的第一项顶到头的下沿时, 把头往上推
		int offset = 0;
		// The second visible row is the one that can push the pinned header.
		View next = getChildAt(1);
		// Pushing happens only when that row starts a new section and its top has risen above the
		// header's bottom. With height 40 and top 25 the offset is -15, moving the header 15 px
		// up.
		if (next != null && first + 1 < stickyAdapter.getCount() && startsSection(first + 1) && next.getTop() < height) {
			offset = next.getTop() - height;
		}
		int save = canvas.save();
		if (!drawingListUnderStickyHeader) {
			// When the list must not draw under the header, rows are clipped to start below the
			// header's current bottom edge.
			canvas.clipRect(0, Math.max(0, offset + height), getWidth(), getHeight());
		}
		super.dispatchDraw(canvas);
		canvas.restoreToCount(save);
		save = canvas.save();
		// The header is drawn after the rows, so it covers them, and it is shifted by the left
		// padding and the push offset.
		canvas.translate(getPaddingLeft(), offset);
		stickyHeader.draw(canvas);
		canvas.restoreToCount(save);
	}

	/** 一行: 组的第一项时是 头 + 项, 否则只有项 */
	private static class WrapperView extends LinearLayout {
		/**
		 * This keeps the last header even in rows that no longer start a section, so it can be
		 * reused as a convertView later.
		 */
		View header;
		View item;

		WrapperView(Context context) {
			super(context);
			setOrientation(VERTICAL);
		}

		void update(View newHeader, View newItem) {
			// Both children are removed and re-added on every bind, because whether the header is
			// present changes as rows are recycled.
			removeAllViews();
			if (newHeader != null) {
				header = newHeader;
				addView(newHeader);
			}
			item = newItem;
			addView(newItem);
		}
	}

	/** 把每项包成 WrapperView 的适配器, 其余都交给原适配器 */
	private class HeaderAdapter implements ListAdapter {
		private final StickyListHeadersAdapter delegate;

		HeaderAdapter(StickyListHeadersAdapter delegate) {
			this.delegate = delegate;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused only when they are WrapperViews. Otherwise a new wrapper is
			// built.
			WrapperView wrapper = convertView instanceof WrapperView ? (WrapperView) convertView
					: new WrapperView(parent.getContext());
			// The old inner item is offered to the delegate as its convertView, and the wrapper is
			// passed as the parent.
			View item = delegate.getView(position, wrapper.item, wrapper);
			// Headers are requested only for section starts, so other rows show the bare item.
			View header = startsSection(position) ? delegate.getHeaderView(position, wrapper.header, wrapper) : null;
			wrapper.update(header, item);
			return wrapper;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return delegate.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return delegate.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			delegate.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			delegate.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			// The count is passed through unchanged, which keeps list and adapter positions
			// identical.
			return delegate.getCount();
		}

		@Override
		public Object getItem(int position) {
			return delegate.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return delegate.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return delegate.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return delegate.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return delegate.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return delegate.isEmpty();
		}
	}
}
