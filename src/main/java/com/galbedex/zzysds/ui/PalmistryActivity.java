/*
 * Shows a web page whose address is looked up by the smSelfTestingId extra, loading it only after
 * a background HEAD request confirms it is not a 404. A null address, a 404, or any WebView load
 * error swaps in a bundled asset page. When getUserWin does not return 10, a login dialog is shown
 * and loading is deferred to onResume through isloadresume. Links tapped inside the page go
 * through the same probe, and isback lets the back key step back in the WebView once per followed
 * link.
 */
package com.galbedex.zzysds.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.util.DataLoadingView;
import com.galbedex.zzysds.ui.util.LoginDialog;
import com.galbedex.zzysds.ui.util.ProgressWebView;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 测测外网
 */
public class PalmistryActivity extends BaseActivity {
	/**
	 * Static handle to the latest created instance; onDestroy clears it only when it still points
	 * to the instance being destroyed, so a newer instance's reference survives.
	 */
	public static PalmistryActivity pal = null;
	private ProgressWebView webView = null;
	private DataLoadingView loadingView;
	/**
	 * True while loading waits for login; onResume loads once and clears it.
	 */
	private boolean isloadresume = false;
	/**
	 * Set when a link inside the page is followed; the back key consumes it for one WebView
	 * goBack, and after that back reaches the activity.
	 */
	private boolean isback = false;
	private int SmSelfTestingId;
	private String url;

	@SuppressLint({ "SetJavaScriptEnabled", "InlinedApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.palmistry);
		pal = this;
		// -1 when the launching intent carries no such extra.
		SmSelfTestingId = getIntent().getIntExtra("smSelfTestingId", -1);
		webView = (ProgressWebView) findViewById(R.id.palmistry_web);
		loadingView = (DataLoadingView) findViewById(R.id.loadingView);
		WebSettings webSettings = webView.getSettings();
		webView.setBackgroundColor(0); // 设置背景色
		webSettings.setPluginState(WebSettings.PluginState.ON);
		// 设置支持javaScript
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// 缓存部分
		webSettings.setAppCacheEnabled(true);
		String cacheDirPath = getApplicationContext().getCacheDir().getPath(); // 设置缓存路径
		webSettings.setAppCachePath(cacheDirPath);
		// LOAD_CACHE_ELSE_NETWORK serves a cached copy even if it is stale, and goes to the
		// network only on a miss.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// 1024 * 1024 * 8 = 8,388,608 bytes.
		webSettings.setAppCacheMaxSize(1024 * 1024 * 8); // 设置缓存大小，我们设置为8M



		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				isback = true;
				final String target = url;
				// Returning true cancels the WebView's own navigation; the HEAD probe runs off the
				// main thread, and post hands the result back to the WebView's thread to load.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Only 404 counts as missing; a failed request yields -1 and the link is
						// still loaded.
						final boolean found = getRespStatus(target) != 404;
						webView.post(new Runnable() {
							@Override
							public void run() {
								if (found) {
									webView.loadUrl(target);
								} else {
									webView.loadUrl("file:///android_asset/hello.html");
								}
							}
						});
					}
				}).start();
				return true;
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Any load error replaces the page with the bundled asset page.
				webView.loadUrl("file:///android_asset/hello.html");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loadingView.endLoading();
			}
		});

		if (FactoryManager.getUserManager().getUserWin(this,
				getUserSystem(pal)) != 10) {
			isloadresume = true;
			LoginDialog.initDialog(PalmistryActivity.this, 1);
		} else {
			getData();
		}
	}

	private void getData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The address is kept in a field so the handler can read it on the main thread
				// after the message arrives.
				url = FactoryManager.getMemoryJsonManager().getUrl(
						SmSelfTestingId);
				if (url != null && getRespStatus(url) != 404) {
					// what 0 loads url and what 1 loads the asset page; handleMessage dispatches
					// on these two values.
					handler.sendEmptyMessageDelayed(0, 0);
				} else {
					handler.sendEmptyMessageDelayed(1, 0);
				}
			}
		}).start();
	}

	/**
	 * Built during field initialisation on the main thread, so its callback runs there and may
	 * touch the WebView.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				webView.loadUrl(url);
			} else if (msg.what == 1) {
				webView.loadUrl("file:///android_asset/hello.html");
			}
			return false;
		}
	});

	@Override
	public void onResume() {
		super.onResume();
		// onResume also runs right after onCreate; isloadresume is false when onCreate already
		// loaded, so the page is not fetched twice.
		if (FactoryManager.getUserManager().getUserWin(this,
				getUserSystem(pal)) == 10 && isloadresume) {
			getData();
			isloadresume = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pal == this) {
			pal = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack() && isback) {
			webView.goBack();
			isback = false;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 获取链接响应状态码
	 * 
	 * @param urlStr
	 * @return
	 */
	private int getRespStatus(String urlStr) {
		// -1 is returned when the HEAD request throws IOException; the connection manager is shut
		// down after every call because each call creates its own client.
		int code = -1;
		HttpClient client = new DefaultHttpClient();
		try {
			HttpHead request = new HttpHead(urlStr);
			HttpResponse response = client.execute(request);
			code = response.getStatusLine().getStatusCode();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return code;
	}
}
