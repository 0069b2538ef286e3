/*
 * Lays out the existing child views in a grid, filling numColumns columns row by row, and records
 * the total content size in the inherited contentWidth and contentHeight. onMeasure must run
 * before onLayout, because it fills the columnWidths and rowHeights arrays that onLayout then
 * walks to place each child. Each setter stores its value and calls requestLayout, so the next
 * measure pass uses it.
 */
package com.galbedex.zzysds.ui.util.twowaygridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 网格: 按 numColumns 列逐行摆放适配器的各项, 行高为 rowHeight(未设时取该行最高项).
 * 拉伸方式为 NO_STRETCH 时每列宽取该列最宽项(可横向滚动), 否则各列平分宽度.
 */
public class TwoWayGridView extends TwoWayAbsListView {

	private static final int NO_STRETCH = 0;
	private static final int STRETCH_COLUMN_WIDTH = 2;

	/**
	 * Any value other than NO_STRETCH (0) stretches the columns. The default is
	 * STRETCH_COLUMN_WIDTH.
	 */
	private int stretchMode = STRETCH_COLUMN_WIDTH;
	private int numColumns = 1;
	private int rowHeight;
	private int[] columnWidths = new int[0];
	private int[] rowHeights = new int[0];

	public TwoWayGridView(Context context) {
		super(context);
	}

	public TwoWayGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TwoWayGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setStretchMode(int stretchMode) {
		this.stretchMode = stretchMode;
		requestLayout();
	}

	public void setNumColumns(int numColumns) {
		this.numColumns = Math.max(1, numColumns);
		requestLayout();
	}

	public void setRowHeight(int rowHeight) {
		this.rowHeight = rowHeight;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getChildCount();
		// Rounds up so a partial last row still counts. For example, 7 children in 3 columns give
		// (7 + 2) / 3 = 3 rows.
		int rows = (count + numColumns - 1) / numColumns;
		columnWidths = new int[numColumns];
		rowHeights = new int[rows];
		int available = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		// Each column gets an equal share of the width inside the padding. For example, 300 px
		// over 3 columns gives 100 px per column, and any remainder is left unused.
		int stretched = available / numColumns;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// Stretching needs a known parent width, so an UNSPECIFIED width spec falls back to
			// letting the child pick its own width, just as NO_STRETCH does.
			int widthSpec = stretchMode != NO_STRETCH && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
					? MeasureSpec.makeMeasureSpec(stretched, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int heightSpec = rowHeight > 0 ? MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(widthSpec, heightSpec);
			// Child i sits in column i % numColumns and row i / numColumns. Each column keeps the
			// width of its widest child and each row the height of its tallest.
			columnWidths[i % numColumns] = Math.max(columnWidths[i % numColumns], child.getMeasuredWidth());
			rowHeights[i / numColumns] = Math.max(rowHeights[i / numColumns], child.getMeasuredHeight());
		}
		// Content size is the padding plus the summed column widths and row heights. In NO_STRETCH
		// mode this can exceed the view's own width.
		contentWidth = getPaddingLeft() + getPaddingRight();
		for (int w : columnWidths) {
			contentWidth += w;
		}
		contentHeight = getPaddingTop() + getPaddingBottom();
		for (int h : rowHeights) {
			contentHeight += h;
		}
		setMeasuredDimension(resolveSize(contentWidth, widthMeasureSpec), resolveSize(contentHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int y = getPaddingTop();
		// x advances by the column width and y by the row height, not by the child's own size, so
		// a narrower or shorter child stays at the top-left of its cell. The break stops at the
		// last child in a partial final row.
		for (int row = 0; row < rowHeights.length; row++) {
			int x = getPaddingLeft();
			for (int col = 0; col < numColumns; col++) {
				int i = row * numColumns + col;
				if (i >= getChildCount()) {
					break;
				}
				View child = getChildAt(i);
				child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
				x += columnWidths[col];
			}
			y += rowHeights[row];
		}
	}
}
