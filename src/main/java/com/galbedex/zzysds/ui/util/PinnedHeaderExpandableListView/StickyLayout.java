/*
 * A LinearLayout that both constructors fix to vertical orientation; it adds no other behaviour.
 */
package com.galbedex.zzysds.ui.util.PinnedHeaderExpandableListView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 头部加内容的竖直布局(调用方只持有它, 不调用其方法).
 */
public class StickyLayout extends LinearLayout {

	public StickyLayout(Context context) {
		this(context, null);
	}

	public StickyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}
}
