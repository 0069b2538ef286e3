package com.galbedex.zzysds.ui.util;

import android.content.Context;
import android.util.AttributeSet;

/** A grid that is as tall as all its rows, for use inside scrolling screens. */
public class MyGridView extends android.widget.GridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
