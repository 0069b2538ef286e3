package com.galbedex.zzysds.ui.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Covers a screen while its data loads: a spinner with a message; on failure a message that
 * loads again when tapped.
 */
public class DataLoadingView extends LinearLayout {

	/** Called when the user taps a failed load. */
	public interface OnLoadingAgain {
		void againLoading();
	}

	private static final String LOADING = "数据加载中...";
	private static final String FAILED = "加载失败，点击重试";

	private final ProgressBar progressBar;
	private final TextView textView;

	public DataLoadingView(Context context) {
		this(context, null);
	}

	public DataLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context);
		textView = new TextView(context);
		addView(progressBar);
		addView(textView);
	}

	public void startLoading() {
		startLoading(LOADING);
	}

	public void startLoading(String message) {
		setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		textView.setText(message);
		setOnClickListener(null);
	}

	public void endLoading() {
		setVisibility(View.GONE);
	}

	public void failedLoading(OnLoadingAgain again) {
		failedLoading(FAILED, LOADING, again);
	}

	/** Shows failMessage; a tap shows loadingMessage and calls again. */
	public void failedLoading(String failMessage, final String loadingMessage, final OnLoadingAgain again) {
		setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		textView.setText(failMessage);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoading(loadingMessage);
				again.againLoading();
			}
		});
	}
}
