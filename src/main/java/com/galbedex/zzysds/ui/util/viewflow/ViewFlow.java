/*
 * Builds one child view per adapter item, lays the children side by side at full width, and pages
 * between them with a Scroller. currentScreen holds the page index and is shared by touch paging,
 * the auto-flow runnable and resetViews. The FlowIndicator hears each page change and each scroll
 * offset change. The DataSetObserver rebuilds every page whenever the adapter reports a change,
 * and all timers run on a Handler bound to the main looper.
 */
package com.galbedex.zzysds.ui.util.viewflow;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;

/**
 * 横向翻页: 适配器的每项占满一屏, 左右拖动翻页, 可定时自动翻到下一页(到头回第一页).
 * 翻页和滚动告诉 FlowIndicator.
 */
public class ViewFlow extends ViewGroup {

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private static final long AUTO_FLOW_INTERVAL = 5000;

	private Adapter adapter;
	private int currentScreen;
	private int sideBuffer = 2;
	private FlowIndicator indicator;
	private final Scroller scroller;
	private final int touchSlop;
	private float downX, lastX;
	private boolean dragging;
	private boolean autoFlow;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable autoFlowRunnable = new Runnable() {
		@Override
		public void run() {
			// With 0 or 1 page there is nothing to turn to. With 3 pages and page 2 showing, the
			// modulo gives 0, so paging wraps to the first page.
			if (getChildCount() > 1) {
				snapToScreen((currentScreen + 1) % getChildCount());
			}
			// The runnable re-posts itself each time, so it keeps firing until stopAutoFlowTimer
			// or a touch removes it.
			handler.postDelayed(this, AUTO_FLOW_INTERVAL);
		}
	};
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetViews();
		}

		@Override
		public void onInvalidated() {
			resetViews();
		}
	};

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ViewFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			// Unregistering from the old adapter first means its later changes no longer rebuild
			// this view.
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		currentScreen = 0;
		resetViews();
	}

	/** 两侧预先建好的页数; 这里每页都建好, 只记下它 */
	public void setmSideBuffer(int sideBuffer) {
		this.sideBuffer = sideBuffer;
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		indicator = flowIndicator;
		indicator.setViewFlow(this);
	}

	public void startAutoFlowTimer() {
		autoFlow = true;
		handler.removeCallbacks(autoFlowRunnable);
		handler.postDelayed(autoFlowRunnable, AUTO_FLOW_INTERVAL);
	}

	public void stopAutoFlowTimer() {
		autoFlow = false;
		handler.removeCallbacks(autoFlowRunnable);
	}

	private void resetViews() {
		removeAllViewsInLayout();
		int count = adapter != null ? adapter.getCount() : 0;
		for (int i = 0; i < count; i++) {
			// Every page is recreated from the adapter with no convertView. Adding the views in
			// layout avoids one layout request per child, and a single requestLayout follows.
			View view = adapter.getView(i, null, this);
			LayoutParams lp = view.getLayoutParams();
			addViewInLayout(view, i, lp != null ? lp : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
		}
		// Keeps currentScreen valid after items are removed. For example, page 4 with only 3 items
		// falls back to page 0.
		if (currentScreen >= count) {
			currentScreen = 0;
		}
		// getWidth is 0 before the first layout, so this scroll can land at 0. onLayout repeats it
		// with the real width when the size changes.
		scrollTo(currentScreen * getWidth(), 0);
		requestLayout();
		invalidate();
		if (count > 0 && indicator != null) {
			indicator.onSwitched(getChildAt(currentScreen), currentScreen);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Each page is forced to the full width. Its height follows its own layout params, and the
		// view takes the height of the tallest page.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height);
			child.measure(childWidthSpec, childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(maxHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Page i spans i*width to (i+1)*width, so scrollX = page * width shows that page.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		if (changed) {
			scrollTo(currentScreen * width, 0);
		}
	}

	private void snapToScreen(int screen) {
		// Clamps to a valid page, so swiping past either end snaps back to the first or last page.
		screen = Math.max(0, Math.min(getChildCount() - 1, screen));
		int dx = screen * getWidth() - getScrollX();
		// The duration grows with distance but is capped: 100 px takes 300 ms, and anything from
		// 400 px on takes 600 ms.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(600, Math.abs(dx) + 200));
		invalidate();
		// The indicator hears only real page changes, not a snap back to the current page.
		if (screen != currentScreen) {
			currentScreen = screen;
			if (indicator != null) {
				indicator.onSwitched(getChildAt(screen), screen);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (indicator != null) {
			indicator.onScrolled(h, v, oldh, oldv);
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
			// Takes the gesture from the children once the finger moves horizontally past the
			// system touch slop. Until then, taps go to the page's children.
			if (Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
			}
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			downX = lastX = ev.getX();
			// Pauses auto flow while the finger is down. autoFlow stays set, so ACTION_UP can
			// restart the timer.
			handler.removeCallbacks(autoFlowRunnable);
			return true;
		case MotionEvent.ACTION_MOVE:
			int max = (getChildCount() - 1) * getWidth();
			// Scrolls by the finger's movement since the last event, clamped between the first
			// page (0) and the last page ((count - 1) * width).
			scrollTo((int) Math.max(0, Math.min(max, getScrollX() + lastX - ev.getX())), 0);
			lastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The page turns only when the whole drag exceeds a quarter of the width, for example
			// 120 px on a 480 px view. Dragging left (negative) goes to the next page and dragging
			// right to the previous one; a shorter drag snaps back.
			float moved = ev.getX() - downX;
			int screen = currentScreen;
			if (moved < -getWidth() / 4f) {
				screen++;
			} else if (moved > getWidth() / 4f) {
				screen--;
			}
			snapToScreen(screen);
			dragging = false;
			if (autoFlow) {
				// The timer restarts with the full interval, so an automatic turn does not follow
				// the release straight away.
				handler.removeCallbacks(autoFlowRunnable);
				handler.postDelayed(autoFlowRunnable, AUTO_FLOW_INTERVAL);
			}
			return true;
		}
		return true;
	}
}
