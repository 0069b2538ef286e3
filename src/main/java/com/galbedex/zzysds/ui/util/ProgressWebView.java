/*
 * Adds a horizontal ProgressBar as a child of the WebView and drives it from its own
 * WebChromeClient. If a caller later sets another WebChromeClient, this one is replaced and the
 * bar stops updating.
 */
package com.galbedex.zzysds.ui.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/** A WebView with a thin progress bar along its top while a page loads. */
public class ProgressWebView extends WebView {

	private final ProgressBar progressBar;

	public ProgressWebView(Context context) {
		this(context, null);
	}

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// The height is 8 raw pixels, not dp.
		progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 8));
		addView(progressBar);
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// The bar hides at 100 and shows again on the next progress value below 100.
				progressBar.setVisibility(newProgress == 100 ? GONE : VISIBLE);
			}
		});
	}
}
