/*
 * Draws a row of page dots for a ScrollLayout, with the current page's dot darker.
 * bindScrollViewGroup takes the page count and current page from the layout. generatePageControl
 * moves the highlight afterwards, and size and drawing follow from count and dotSize.
 */
package com.galbedex.zzysds.ui.util.horizontal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * ScrollLayout 的页码圆点: 每屏一个点, 当前屏的点高亮.
 */
public class PageControlView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int count;
	private int currentIndex;

	public PageControlView(Context context) {
		this(context, null);
	}

	public PageControlView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PageControlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 按 ScrollLayout 的屏数画点, 先选中它的当前屏 */
	public void bindScrollViewGroup(ScrollLayout scrollViewGroup) {
		// The count is read once, at bind time. Pages added later are not reflected until this is
		// called again.
		count = scrollViewGroup.getChildCount();
		generatePageControl(scrollViewGroup.getCurScreen());
	}

	public void generatePageControl(int currentIndex) {
		this.currentIndex = currentIndex;
		// A new layout is requested because the measured width depends on count.
		requestLayout();
		invalidate();
	}

	private float dotSize() {
		return 6 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Dots and gaps are each one dot wide, with a gap at both ends. Three dots at density 2
		// (12 px) give 12*7 = 84 px wide and 36 px high.
		int w = (int) (dotSize() * (count * 2 + 1));
		int h = (int) (dotSize() * 3);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float dot = dotSize();
		// This is the centre of the first dot when the row is centred. In an 84 px view with three
		// 12 px dots it is (84-60)/2 + 6 = 18, with the next dots at 42 and 66.
		float startX = (getWidth() - dot * (count * 2 - 1)) / 2f + dot / 2;
		for (int i = 0; i < count; i++) {
			// An index outside 0..count-1 simply leaves every dot light.
			paint.setColor(i == currentIndex ? 0xFF666666 : 0xFFCCCCCC);
			canvas.drawCircle(startX + i * dot * 2, getHeight() / 2f, dot / 2, paint);
		}
	}
}
