package com.galbedex.zzysds.ui.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A text shown in three lines that a tap opens in full, and a second tap closes. */
public class ExpandableTextView extends android.widget.TextView {

	public ExpandableTextView(Context context) {
		super(context);
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private static final int COLLAPSED_LINES = 3;
	private boolean expanded;

	{
		setMaxLines(COLLAPSED_LINES);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				expanded = !expanded;
				setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
			}
		});
	}
}
