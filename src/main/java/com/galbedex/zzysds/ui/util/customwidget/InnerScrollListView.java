/*
 * A ListView that keeps an enclosing ScrollView from stealing its gestures. For every touch it
 * sees, it tells the registered ScrollView whether the outer view may intercept.
 */
package com.galbedex.zzysds.ui.util.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * 放在 ScrollView 里仍能自己滚动的 ListView: 手指按在列表上时不让外层 ScrollView 抢走滑动.
 */
public class InnerScrollListView extends ListView {

	/**
	 * Until setSvParent is called this stays null and the list behaves like a plain ListView.
	 */
	private ScrollView svParent;

	public InnerScrollListView(Context context) {
		super(context);
	}

	public InnerScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InnerScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSvParent(ScrollView svParent) {
		this.svParent = svParent;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (svParent != null) {
			int action = ev.getActionMasked();
			// Interception by the parent stays blocked for the whole gesture and is released on
			// ACTION_UP or ACTION_CANCEL.
			svParent.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP
					&& action != MotionEvent.ACTION_CANCEL);
		}
		return super.onInterceptTouchEvent(ev);
	}
}
