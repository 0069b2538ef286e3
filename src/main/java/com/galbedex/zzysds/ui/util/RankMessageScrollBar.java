/*
 * A TextSwitcher that fetches a list of messages once when constructed and rotates through them
 * with an animation every five seconds while attached to a window. The response handler splits the
 * reply into resources, the Handler advances id and sets the text, and the Timer started in
 * onAttachedToWindow posts to that Handler, so each text change runs on the Handler's thread. id
 * and resources are the state shared between these parts.
 */
package com.galbedex.zzysds.ui.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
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

public class RankMessageScrollBar extends TextSwitcher implements ViewSwitcher.ViewFactory {

	private Timer timer;
	/**
	 * Starts as one empty string so makeView and the index wrap work before any data arrives.
	 */
	private String[] resources = { "" };
	private int id = 0;

	private AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			String result = new String(arg2);

			// A reply of "0" means no messages; otherwise the first and last characters are
			// dropped and the rest is split on commas, so "[a,b]" gives {"a","b"}.
			if (result != null && result.length() > 0 && !result.equals("0")) {
				String res = result.substring(1, result.length() - 1);
				resources = res.split(",");
				if (resources != null && resources.length > 0) {
					// Shows the next message at once instead of waiting for the first timer tick.
					myHandler.sendEmptyMessage(0);
				}
			}
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			if (arg2 != null) {
				// Shows the body of a failed reply, if there is one.
				Toast.makeText(myContext, "" + new String(arg2), Toast.LENGTH_SHORT).show();
			}
		}

	};

	/**
	 * Created without a Looper, so it handles messages on the thread that constructs the view; the
	 * timer thread only posts to it.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			id = getNextResId();
			updateText();

		}

	};
	private Context myContext;

	public RankMessageScrollBar(Context context) {

		super(context);
		myContext = context;
		initMessageScrollBar(context);
	}

	public RankMessageScrollBar(Context context, AttributeSet attrs) {

		super(context, attrs);
		myContext = context;
		initMessageScrollBar(context);

	}

	private void initMessageScrollBar(Context context) {

		// Must come before any setText, since the switcher builds its two child views through
		// makeView.
		setFactory(this);

		// 设置进入和移出动画效果
		this.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_top_in));
		this.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_top_out));

		refreshData();

	}

	@Override
	public View makeView() {
		TextView t = new TextView(myContext);
		t.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		t.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

		t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		t.setTextColor(Color.parseColor("#646464"));
		t.setText(resources[id]);

		t.setSingleLine();
		t.setEllipsize(TextUtils.TruncateAt.END);
		return t;

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		timer = new Timer();
		// The first switch comes after 5000 ms, then one every 5000 ms; detaching cancels the
		// timer so no ticks run off screen.
		timer.scheduleAtFixedRate(new MyTimerTask(), 5000, 5000);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

	}

	private void refreshData() {
		ParameterManager manager = new ParameterManagerImpl();
		manager.getMasterAppraiseNews(myContext, asyncHttp);
	}

	private void updateText() {
		if (resources != null) {
			if (id < resources.length) {

				// Each entry has "#" replaced by a double quote and then its first and last
				// characters dropped, so #hi# becomes hi.
				String txt = resources[id].replace("#", "\"");
				if (txt != null && txt.length() > 0) {
					setText(txt.substring(1, txt.length() - 1));
				}
			}
		}
	}

	private int getNextResId() {
		int flag = id + 1;
		// Wraps to the start: with 3 entries, id 2 gives 3, which becomes 0.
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
