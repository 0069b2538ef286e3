package com.galbedex.zzysds.ui.util;

import android.content.Context;
import android.util.AttributeSet;

/** A list that is as tall as all its rows, for use inside scrolling screens. */
public class MyListView extends android.widget.ListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
