/*
 * Compound view that shows a play icon and a duration label, and switches between an idle icon, a
 * frame animation and a progress spinner. setState stores the state code and passes it to
 * controlView, which picks one of the private UI routines, and getState returns the stored code.
 * The paused flag is separate: setState never changes it, only setPaused does.
 */
package com.galbedex.zzysds.ui.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbedex.zzysds.R;

public class VoiceView extends RelativeLayout {

	private ImageView imageView;// 自定义控件的左边图片
	private TextView textView;// 自定义控件右边的文本
	private AnimationDrawable drawable;// 图片的播放动画
	private boolean paused = true;// 用于判断音频是否暂停
	public static final int NONE = 0;
	public static final int PLAYING = 1;
	public static final int LoadING = 2;
	public static final int STOPING = 3;
	private ProgressBar progressBar;
	/**
	 * Starts at STOPING, so getState reports stopped before any setState call.
	 */
	int state_tag = STOPING;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the view, so the
	 * delayed animation start in startPlay runs on that thread's queue.
	 */
	Handler handler = new Handler();

	public VoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.voiceplay, this);
		imageView = (ImageView) findViewById(R.id.item_discuss_img);
		setDefault();
		textView = (TextView) findViewById(R.id.item_discuss_text);// 初始化右边的文本
		progressBar = (ProgressBar) findViewById(R.id.progBar);
	}

	public void setTextViewText(int time) {
		textView.setText(time + " \"");
	}

	public void setSize(boolean mark) {
		if (mark)
			textView.setTextSize(13);// 调整右边显示时长的文字大小
	}

	private void setDefault() {
		imageView.setBackgroundResource(R.drawable.small_play_normal);
	}

	private void startPlay() {
		progressBar.setVisibility(View.GONE);
		imageView.setVisibility(View.VISIBLE);
		imageView.setBackgroundResource(R.drawable.play);
		// The play resource must be an animation-list so that getBackground can be cast to
		// AnimationDrawable. The animation is started from a Runnable posted one millisecond
		// later, not inline.
		drawable = (AnimationDrawable) imageView.getBackground();
		handler.postDelayed(new Runnable() {
			public void run() {
				 drawable.start();

			}
		}, 1);
	}

	private void stopPlay() {
		// Loading hides the image and shows the spinner, so stopping after LoadING first swaps
		// them back.
		if (progressBar.getVisibility() == View.VISIBLE) {
			progressBar.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
		}
		// drawable stays null until the first PLAYING state, hence the check.
		if (drawable != null) {
			if (drawable.isRunning())
				drawable.stop();
		}
		imageView.setVisibility(View.VISIBLE);
		imageView.setBackgroundResource(R.drawable.small_play_normal);
	}

	private void starLoad() {
		imageView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}

	public void setState(final int state) {
		state_tag = state;
		controlView(state);

	}

	public int getState() {
		return state_tag;
	}

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	/**
	 * Codes outside 0 to 3 match no case and leave the view as it is, though setState has already
	 * stored them.
	 */
	private void controlView(int state) {
		switch (state) {
		case NONE:
			setDefault();
			break;
		case PLAYING:
			startPlay();
			break;
		case LoadING:
			starLoad();
			break;
		case STOPING:
			stopPlay();
			break;

		}

	}
}
