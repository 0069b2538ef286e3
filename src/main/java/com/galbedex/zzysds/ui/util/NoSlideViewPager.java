package com.galbedex.zzysds.ui.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A pager that changes page only by code, never by swiping. */
public class NoSlideViewPager extends android.support.v4.view.ViewPager {

	public NoSlideViewPager(Context context) {
		super(context);
	}

	public NoSlideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}
}
