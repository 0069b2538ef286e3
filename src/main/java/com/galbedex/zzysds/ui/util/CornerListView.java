/*
 * A ListView that adds nothing; both constructors only pass through to ListView.
 */
package com.galbedex.zzysds.ui.util;

import android.content.Context;
import android.util.AttributeSet;

/** The settings list with rounded corners. */
public class CornerListView extends android.widget.ListView {

	public CornerListView(Context context) {
		super(context);
	}

	public CornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
