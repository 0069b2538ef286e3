/*
 * Custom picker wheel that draws adapter strings in rows of equal height, with the current item
 * centered between two lines and an optional label beside the center text. Dragging moves the rows
 * by offset, and each half row of travel steps currentItem; a tap without a drag turns the tapped
 * row to the center. Every change of currentItem goes through setCurrentItem, which notifies
 * subclasses through notifyChanged; drag start and end go through notifyScrolling and taps through
 * notifyClicked.
 */
package com.galbedex.zzysds.ui.util.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 各种滚轮的公共部分: 画出适配器的各项(当前项居中), 上下拖动换项, 报告当前项及其变化.
 * 子类只负责把变化转给各自类型的监听器.
 */
abstract class BaseWheelView extends View {

	/** 文字大小(像素); 0 时用 18sp */
	public int TEXT_SIZE;

	private WheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	/**
	 * Row count used for the measured height; drawing paints visibleItems/2+1 rows on each side,
	 * so rows dragged in at the edges are still filled.
	 */
	private int visibleItems = 5;
	private String label;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 拖动中当前项偏离中线的距离 */
	private float offset;
	private float lastY;
	private float downY;
	private boolean scrolling;

	public BaseWheelView(Context context) {
		this(context, null);
	}

	public BaseWheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BaseWheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = getItemsCount();
		// 换了项数更少的适配器时(如 31 日换成 30 日), 当前项落到最后一项
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		offset = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			// Cyclic wrap also handles negatives: with count 12, index -1 gives ((-1 % 12) + 12) %
			// 12 = 11, and index 13 gives 1.
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			invalidate();
			notifyChanged(old, index);
		}
	}

	abstract void notifyChanged(int oldValue, int newValue);

	abstract void notifyScrolling(boolean started);

	/** 点击了某项(默认不处理) */
	void notifyClicked(int index) {
	}

	private int getItemsCount() {
		return adapter != null ? adapter.getItemsCount() : 0;
	}

	private String getText(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return null;
		}
		if (cyclic) {
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return null;
		}
		return adapter.getItem(index);
	}

	private float getTextSize() {
		return TEXT_SIZE > 0 ? TEXT_SIZE : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics());
	}

	private int getItemHeight() {
		// Row height is 1.8 times the text size: 36px text gives (int) 64.8 = 64px rows.
		return (int) (getTextSize() * 1.8f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(getTextSize());
		float width = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			String text = adapter.getItem(i);
			if (text != null) {
				width = Math.max(width, paint.measureText(text));
			}
		}
		if (label != null) {
			// The label width is counted twice so that the centered text, with the label to its
			// right, still fits in a width centered on the view.
			width += paint.measureText(label) * 2;
		}
		int w = (int) width + getPaddingLeft() + getPaddingRight() + (int) getTextSize();
		int h = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float textSize = getTextSize();
		int itemHeight = getItemHeight();
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		// Shifting by half of ascent plus descent centers the text vertically on each row's
		// center.
		float baseline = -(paint.descent() + paint.ascent()) / 2;
		// Example: 5 visible rows gives half = 3, painting rows -3 to 3, one beyond each edge.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getText(currentItem + i);
			if (text == null) {
				continue;
			}
			paint.setColor(i == 0 ? 0xFF333333 : 0xFFAAAAAA);
			canvas.drawText(text, cx, cy + i * itemHeight + offset + baseline, paint);
		}
		// 中间选中框的上下两条线
		paint.setColor(0xFFDDDDDD);
		canvas.drawLine(0, cy - itemHeight / 2f, getWidth(), cy - itemHeight / 2f, paint);
		canvas.drawLine(0, cy + itemHeight / 2f, getWidth(), cy + itemHeight / 2f, paint);
		String current = getText(currentItem);
		if (label != null && current != null) {
			paint.setColor(0xFF333333);
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(label, cx + paint.measureText(current) / 2 + textSize / 4, cy + baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		int itemHeight = getItemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// Scrolling start is reported once per gesture, after the finger moves more than a
			// quarter row from the down point.
			if (!scrolling && Math.abs(event.getY() - downY) > itemHeight / 4f) {
				scrolling = true;
				notifyScrolling(true);
			}
			// 向下拖过半项换到上一项, 向上拖过半项换到下一项
			while (offset > itemHeight / 2f) {
				// At the first item of a non-cyclic wheel the offset is held at half a row, so the
				// wheel stops at the end.
				if (!cyclic && currentItem == 0) {
					offset = itemHeight / 2f;
					break;
				}
				// Example: with 64px rows and offset 70, subtract 64 to get 6 and step to the
				// previous item; the remainder keeps the rows under the finger.
				offset -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			while (offset < -itemHeight / 2f) {
				if (!cyclic && currentItem == getItemsCount() - 1) {
					offset = -itemHeight / 2f;
					break;
				}
				offset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The offset is dropped on release, so the wheel jumps straight onto the current item.
			offset = 0;
			if (scrolling) {
				scrolling = false;
				notifyScrolling(false);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// 点在上下的项上就把它转到中间
				int step = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
				setCurrentItem(currentItem + step);
				notifyClicked(currentItem);
			}
			invalidate();
			break;
		}
		return true;
	}
}
