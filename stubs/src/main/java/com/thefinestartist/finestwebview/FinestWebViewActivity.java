package com.thefinestartist.finestwebview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.thefinestartist.finestwebview.listeners.WebViewListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for FinestWebView's screen: a title bar over a WebView that loads the URL it is given
 * and calls the Builder's WebViewListener as pages start. Back goes back in the page history first.
 */
public class FinestWebViewActivity extends Activity {
	static final String EXTRA_URL = "finest_url";
	static final String EXTRA_THEME = "finest_theme";
	static final String EXTRA_TITLE = "finest_title";
	static final String EXTRA_TOOLBAR_COLOR_RES = "finest_toolbar_color_res";
	static final String EXTRA_TITLE_COLOR_RES = "finest_title_color_res";
	static final String EXTRA_ANIM_CLOSE_ENTER = "finest_anim_close_enter";
	static final String EXTRA_ANIM_CLOSE_EXIT = "finest_anim_close_exit";
	static final String EXTRA_LISTENER_KEY = "finest_listener_key";

	/** Listeners cannot travel in an Intent; the Builder leaves them here under a key. */
	private static final Map<Integer, WebViewListener> listeners = new ConcurrentHashMap<Integer, WebViewListener>();
	private static final AtomicInteger nextKey = new AtomicInteger(1);

	private WebView webView;
	private WebViewListener webViewListener;
	private int listenerKey;
	private int animCloseEnter;
	private int animCloseExit;

	static int keepListener(WebViewListener listener) {
		int key = nextKey.getAndIncrement();
		listeners.put(key, listener);
		return key;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
		if (theme != 0) {
			setTheme(theme);
		}
		super.onCreate(savedInstanceState);
		listenerKey = getIntent().getIntExtra(EXTRA_LISTENER_KEY, 0);
		webViewListener = listeners.get(listenerKey);
		animCloseEnter = getIntent().getIntExtra(EXTRA_ANIM_CLOSE_ENTER, 0);
		animCloseExit = getIntent().getIntExtra(EXTRA_ANIM_CLOSE_EXIT, 0);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		// A plain TextView takes the place of the library's toolbar, which also carries close and
		// back/forward buttons.
		TextView title = new TextView(this);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		title.setPadding(padding, padding, padding, padding);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setSingleLine(true);
		// The title stays fixed here; the library by default replaces it with the loaded page's
		// own title.
		title.setText(getIntent().getStringExtra(EXTRA_TITLE));
		int toolbarColorRes = getIntent().getIntExtra(EXTRA_TOOLBAR_COLOR_RES, 0);
		if (toolbarColorRes != 0) {
			title.setBackgroundColor(getResources().getColor(toolbarColorRes));
		}
		int titleColorRes = getIntent().getIntExtra(EXTRA_TITLE_COLOR_RES, 0);
		if (titleColorRes != 0) {
			title.setTextColor(getResources().getColor(titleColorRes));
		}
		root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// Only page starts reach the listener here, while the library also reports progress,
		// received titles and page finishes to it.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (webViewListener != null) {
					webViewListener.onPageStarted(url);
				}
			}
		});
		root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		setContentView(root);
		webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
	}

	@Override
	public void onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void finish() {
		super.finish();
		if (animCloseEnter != 0 || animCloseExit != 0) {
			overridePendingTransition(animCloseEnter, animCloseExit);
		}
	}

	@Override
	protected void onDestroy() {
		if (isFinishing()) {
			listeners.remove(listenerKey);
		}
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}
}
