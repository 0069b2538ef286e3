package com.galbedex.zzysds.ui.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The small spinner shown in list footers while more rows load. */
public class CustomProgressView extends ProgressBar {

	public CustomProgressView(Context context) {
		super(context);
	}

	public CustomProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
