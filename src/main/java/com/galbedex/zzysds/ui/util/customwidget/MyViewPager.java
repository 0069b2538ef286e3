/*
 * A ViewPager whose swipe paging can be switched off. With the flag false, both touch hooks report
 * false, so the pager neither intercepts nor moves under a finger.
 */
package com.galbedex.zzysds.ui.util.customwidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关掉手指滑动翻页的 ViewPager(setCurrentItem 仍可翻页).
 */
public class MyViewPager extends ViewPager {

	private boolean pagingEnabled = true;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isPagingEnabled() {
		return pagingEnabled;
	}

	public void setPagingEnabled(boolean pagingEnabled) {
		this.pagingEnabled = pagingEnabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Short-circuiting means the superclass never sees the event while paging is off, and
		// children receive the touches instead.
		return pagingEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return pagingEnabled && super.onTouchEvent(ev);
	}
}
