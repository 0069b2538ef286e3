/*
 * A LinearLayout that reports each size change to one optional listener, after the normal
 * handling.
 */
package com.galbedex.zzysds.ui.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The chat's input row, which tells its listener when its size changes (the keyboard opens). */
public class InputLinearLayout extends LinearLayout {

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}

	/**
	 * Only one listener is kept: setting another replaces it, and null stops the calls.
	 */
	private OnResizeListener onResizeListener;

	public InputLinearLayout(Context context) {
		super(context);
	}

	public InputLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener listener) {
		onResizeListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (onResizeListener != null) {
			// Passes the new width and height, then the old ones, so h below oldh means the layout
			// shrank.
			onResizeListener.OnResize(w, h, oldw, oldh);
		}
	}
}
