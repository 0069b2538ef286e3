package com.thefinestartist.finestwebview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.thefinestartist.finestwebview.listeners.WebViewListener;

/**
 * Stand-in for the FinestWebView library: Builder.show(url) opens FinestWebViewActivity, a title bar
 * over a WebView that loads the URL and tells the listener as pages start. It honours the theme,
 * the title and its colours, the listener and the open/close animations; it has no menu, URL line,
 * progress bar or pull-to-refresh, so the setters for those only return the Builder.
 */
public class FinestWebView {

	public static class Builder {
		private final Context context;
		private int theme;
		private String titleDefault;
		private int toolbarColorRes;
		private int titleColorRes;
		private WebViewListener webViewListener;
		private int animOpenEnter;
		private int animOpenExit;
		private int animCloseEnter;
		private int animCloseExit;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder theme(int theme) {
			this.theme = theme;
			return this;
		}

		public Builder titleDefault(String title) {
			this.titleDefault = title;
			return this;
		}

		public Builder toolbarColorRes(int colorRes) {
			this.toolbarColorRes = colorRes;
			return this;
		}

		public Builder titleColorRes(int colorRes) {
			this.titleColorRes = colorRes;
			return this;
		}

		public Builder setWebViewListener(WebViewListener listener) {
			this.webViewListener = listener;
			return this;
		}

		public Builder setCustomAnimations(int openEnter, int openExit, int closeEnter, int closeExit) {
			this.animOpenEnter = openEnter;
			this.animOpenExit = openExit;
			this.animCloseEnter = closeEnter;
			this.animCloseExit = closeExit;
			return this;
		}

		public Builder showUrl(boolean show) {
			return this;
		}

		/**
		 * Dropped here; the library tints the status bar with this colour.
		 */
		public Builder statusBarColorRes(int colorRes) {
			return this;
		}

		public Builder urlColorRes(int colorRes) {
			return this;
		}

		/**
		 * Dropped here; the library tints its toolbar icons with this colour.
		 */
		public Builder iconDefaultColorRes(int colorRes) {
			return this;
		}

		public Builder progressBarColorRes(int colorRes) {
			return this;
		}

		public Builder stringResCopiedToClipboard(int stringRes) {
			return this;
		}

		public Builder showSwipeRefreshLayout(boolean show) {
			return this;
		}

		public Builder swipeRefreshColorRes(int colorRes) {
			return this;
		}

		public Builder menuSelector(int selectorRes) {
			return this;
		}

		public Builder menuTextGravity(int gravity) {
			return this;
		}

		public Builder menuTextPaddingRightRes(int dimenRes) {
			return this;
		}

		public Builder dividerHeight(int height) {
			return this;
		}

		public Builder gradientDivider(boolean gradient) {
			return this;
		}

		public Builder showMenuOpenWith(boolean show) {
			return this;
		}

		public Builder showIconMenu(boolean show) {
			return this;
		}

		/**
		 * Dropped here; the library applies these scroll flags to its toolbar.
		 */
		public Builder toolbarScrollFlags(int flags) {
			return this;
		}

		public Builder disableIconMenu(boolean disable) {
			return this;
		}

		public void show(String url) {
			Intent intent = new Intent(context, FinestWebViewActivity.class);
			intent.putExtra(FinestWebViewActivity.EXTRA_URL, url);
			intent.putExtra(FinestWebViewActivity.EXTRA_THEME, theme);
			intent.putExtra(FinestWebViewActivity.EXTRA_TITLE, titleDefault);
			intent.putExtra(FinestWebViewActivity.EXTRA_TOOLBAR_COLOR_RES, toolbarColorRes);
			intent.putExtra(FinestWebViewActivity.EXTRA_TITLE_COLOR_RES, titleColorRes);
			intent.putExtra(FinestWebViewActivity.EXTRA_ANIM_CLOSE_ENTER, animCloseEnter);
			intent.putExtra(FinestWebViewActivity.EXTRA_ANIM_CLOSE_EXIT, animCloseExit);
			if (webViewListener != null) {
				intent.putExtra(FinestWebViewActivity.EXTRA_LISTENER_KEY,
						FinestWebViewActivity.keepListener(webViewListener));
			}
			if (context instanceof Activity) {
				context.startActivity(intent);
				if (animOpenEnter != 0 || animOpenExit != 0) {
					((Activity) context).overridePendingTransition(animOpenEnter, animOpenExit);
				}
			} else {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
	}
}
