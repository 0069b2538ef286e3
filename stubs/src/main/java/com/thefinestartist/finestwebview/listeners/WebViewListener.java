package com.thefinestartist.finestwebview.listeners;

/**
 * Stand-in for FinestWebView's page listener: the app overrides what it needs; FinestWebViewActivity
 * calls onPageStarted as each page starts loading.
 */
public abstract class WebViewListener {
	public void onPageStarted(String url) {
	}
}
