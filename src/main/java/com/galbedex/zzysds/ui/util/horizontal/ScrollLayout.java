/*
 * A ViewGroup that lays its children side by side, each one view-width wide, and pages between
 * them by horizontal scrolling. The intercept and touch handlers follow the finger, and on release
 * snapToScreen chooses the page and animates there with the Scroller. computeScroll applies each
 * animation step. Both listeners are called only when the page index actually changes.
 */
package com.galbedex.zzysds.ui.util.horizontal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分屏: 每个子 View 占一屏, 左右拖动翻屏; 换屏时告诉两个监听器新的屏号.
 */
public class ScrollLayout extends ViewGroup {

	/**
	 * Both listener types get the same call in the same order. This one is notified first.
	 */
	public interface OnScreenChangeListener {
		void onScreenChange(int currentIndex);
	}

	public interface OnScreenChangeListenerDataLoad {
		void onScreenChange(int currentIndex);
	}

	private final Scroller scroller;
	/**
	 * The drag threshold in pixels, scaled for the device.
	 */
	private final int touchSlop;
	/**
	 * The page index that the last snap aimed at. Drag scrolling does not change it.
	 */
	private int currentScreen;
	private float downX, lastX;
	/**
	 * Set once the finger has moved past touchSlop since ACTION_DOWN, so that intercepting takes
	 * over the gesture from children.
	 */
	private boolean dragging;
	private OnScreenChangeListener onScreenChangeListener;
	private OnScreenChangeListenerDataLoad onScreenChangeListenerDataLoad;

	public ScrollLayout(Context context) {
		this(context, null);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnScreenChangeListener(OnScreenChangeListener listener) {
		onScreenChangeListener = listener;
	}

	public void setOnScreenChangeListenerDataLoad(OnScreenChangeListenerDataLoad listener) {
		onScreenChangeListenerDataLoad = listener;
	}

	/**
	 * Package-private so PageControlView can read the starting page when it binds.
	 */
	int getCurScreen() {
		return currentScreen;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Every child is forced to the full width. Height follows the child's own layout
			// parameters within the parent's height spec.
			child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// The height is that of the tallest child, resolved against the spec.
		setMeasuredDimension(width, resolveSize(maxHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			// Children are placed one width apart. With a 480 px width, child 2 occupies x
			// 960..1440.
			getChildAt(i).layout(i * width, 0, (i + 1) * width, getChildAt(i).getMeasuredHeight());
		}
		if (changed) {
			// After a size change the scroll position is recomputed so the same page stays in
			// view.
			scrollTo(currentScreen * width, 0);
		}
	}

	private void snapToScreen(int screen) {
		// The target is clamped to 0..childCount-1, so a fling past either end lands on the edge
		// page.
		screen = Math.max(0, Math.min(getChildCount() - 1, screen));
		int dx = screen * getWidth() - getScrollX();
		// The duration grows with the distance and is capped at 600 ms. dx 100 gives 300 ms, while
		// dx 480 gives min(600, 680) = 600 ms.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(600, Math.abs(dx) + 200));
		invalidate();
		// The listeners fire once, when the snap begins, and not when the animation finishes.
		if (screen != currentScreen) {
			currentScreen = screen;
			if (onScreenChangeListener != null) {
				onScreenChangeListener.onScreenChange(screen);
			}
			if (onScreenChangeListenerDataLoad != null) {
				onScreenChangeListenerDataLoad.onScreenChange(screen);
			}
		}
	}

	@Override
	public void computeScroll() {
		// Each frame advances the Scroller and schedules another draw until the animation is done.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only horizontal travel counts. Once it exceeds the slop, the rest of the gesture
			// goes to onTouchEvent.
			if (Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
			}
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops any running snap so the finger controls the position straight
			// away.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			downX = lastX = ev.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			int max = Math.max(0, (getChildCount() - 1) * getWidth());
			// The finger's movement since the last event is applied. The result is clamped to
			// 0..(childCount-1)*width so it cannot scroll past the ends.
			scrollTo((int) Math.max(0, Math.min(max, getScrollX() + lastX - ev.getX())), 0);
			lastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float moved = ev.getX() - downX;
			int screen = currentScreen;
			// A drag of more than a quarter width turns the page. With width 480, moving -150
			// passes -120 and goes to the next page. Anything shorter snaps back.
			if (moved < -getWidth() / 4f) {
				screen++;
			} else if (moved > getWidth() / 4f) {
				screen--;
			}
			snapToScreen(screen);
			dragging = false;
			return true;
		}
		// Every touch is consumed, so events never fall through to views behind.
		return true;
	}
}
