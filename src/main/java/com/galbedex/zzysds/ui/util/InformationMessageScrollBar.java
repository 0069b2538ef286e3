/*
 * Shows a rotating list of short text entries loaded from the server when the view is constructed.
 * The load's success callback replaces resources and posts to the handler. While the view is
 * attached, a Timer also posts that message every five seconds. handleMessage runs on the
 * handler's thread, advances the shared index id through resources and switches the text.
 */
package com.galbedex.zzysds.ui.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.manager.ParameterManager;
import com.galbedex.zzysds.manager.impl.ParameterManagerImpl;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class InformationMessageScrollBar extends TextSwitcher implements ViewSwitcher.ViewFactory, Handler.Callback {
	/**
	 * One empty entry lets makeView read resources[0] before any data arrives, and with a single
	 * entry getNextResId keeps id at 0.
	 */
	private String[] resources = { "" };
	private int id = 0;
	private Timer timer;
	private Context myContext;
	private Handler myHandler;

	public InformationMessageScrollBar(Context context) {
		super(context);
		myContext = context;
		initMessageScrollBar();
	}

	public InformationMessageScrollBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		myContext = context;
		initMessageScrollBar();
	}

	/**
	 * id is advanced before display, so after a load of two or more entries while id is 0, the
	 * first entry shown is index 1. A parent left GONE becomes visible once any message arrives.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		id = getNextResId();
		updateText();
		ViewGroup viewGroup = (ViewGroup) getParent();
		if (viewGroup != null && viewGroup.getVisibility() == View.GONE) {
			viewGroup.setVisibility(View.VISIBLE);
		}
		return true;
	}

	private void initMessageScrollBar() {
		// Binds to the looper of the thread constructing the view, so timer ticks only post here.
		// It must exist before refreshData, whose callback posts to it.
		myHandler = new Handler(this);
		setFactory(this);
		setInAnimation(AnimationUtils.loadAnimation(myContext, R.anim.push_top_in));
		setOutAnimation(AnimationUtils.loadAnimation(myContext, R.anim.push_top_out));
		refreshData();
	}

	@Override
	public View makeView() {
		TextView tv = new TextView(myContext);
		tv.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		tv.setTextColor(getResources().getColor(R.color.information_message_scroll_bar_text_color));
		tv.setText(resources[id]);
		tv.setSingleLine();
		tv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		return tv;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		timer = new Timer();
		// A new Timer is made on each attach, since a cancelled Timer cannot schedule again.
		timer.scheduleAtFixedRate(new MyTimerTask(), 5000, 5 * 1000);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 读取网络资源
	 */
	private AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {
		// Drops the body's first and last character and splits the rest on commas, so [#a#,#b#]
		// gives #a# and #b#. An empty body, or exactly 0, keeps the current entries.
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String content = new String(responseBody);
			if (content != null && content.length() > 0 && !content.equals("0")) {
				content = content.substring(1, content.length() - 1);
				resources = content.split(",");
				if (resources != null && resources.length > 0) {
					myHandler.sendEmptyMessage(0);
				}
			}
		}

		// A failed load leaves the current entries in place and only toasts the body, if there is
		// one.
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			if (responseBody != null) {
				Toast.makeText(myContext, "" + new String(responseBody), Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 加载滚动条数据
	 */
	private void refreshData() {
		ParameterManager pm = new ParameterManagerImpl();
		pm.getMasterAppraiseNews(myContext, asyncHttp);
	}

	/**
	 * Turns each # into a double quote and drops the outer characters, so the entry #a# is shown
	 * as a.
	 */
	private void updateText() {
		if (resources != null && id < resources.length) {
			String txt=resources[id].replace("#", "\"");
			if (txt != null && txt.length() > 0) {
				setText(txt.substring(1, txt.length()-1));
			}
		}
	}

	/**
	 * Wraps past the end: with three entries, id 2 gives 3, minus 3, so 0.
	 */
	private int getNextResId() {
		int flag = id + 1;
		if (flag > resources.length - 1) {
			flag = flag - resources.length;
		}
		return flag;
	}

	private class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			myHandler.sendEmptyMessage(0);
		}
	}

}
