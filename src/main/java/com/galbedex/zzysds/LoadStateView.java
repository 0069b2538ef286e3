/*
 * Overlay frame holding a centred indeterminate ProgressBar; its visibility is its only state, and
 * startLoad and stopLoad switch it.
 */
package com.galbedex.zzysds;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 加载中的提示：startLoad 显示转圈，stopLoad 隐藏
 */
public class LoadStateView extends FrameLayout {

	public LoadStateView(Context context) {
		this(context, null);
	}

	public LoadStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ProgressBar progressBar = new ProgressBar(context);
		addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// Starts hidden, and GONE rather than INVISIBLE means it takes no layout space until
		// startLoad.
		setVisibility(View.GONE);
	}

	public void startLoad() {
		setVisibility(View.VISIBLE);
	}

	public void stopLoad() {
		setVisibility(View.GONE);
	}
}
