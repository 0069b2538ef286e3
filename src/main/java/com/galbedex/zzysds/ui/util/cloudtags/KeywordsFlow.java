/*
 * keywords is the store of words. feedKeyword adds words up to MAX, and go2Show replaces all child
 * views with animated TextViews built from it. go2Show does not clear the list, so calling it
 * again shows the same words in new random places unless rubKeywords ran first. Clicks on any word
 * pass through this view's onClick to the listener.
 */
package com.galbedex.zzysds.ui.util.cloudtags;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 关键词云: feedKeyword 收集关键词, go2Show 把它们以随机位置/大小的文字显示出来(带淡入动画),
 * rubKeywords 清掉待显示的词. 点某个词时把那个 TextView 交给 setOnItemClickListener 的监听器.
 */
public class KeywordsFlow extends FrameLayout implements View.OnClickListener {

	/** 一次最多显示的词数 */
	private static final int MAX = 10;

	private final List<String> keywords = new ArrayList<String>();
	private final Random random = new Random();
	/**
	 * The animation length in milliseconds; it applies to the next go2Show.
	 */
	private long duration = 800L;
	private OnClickListener itemClickListener;

	public KeywordsFlow(Context context) {
		this(context, null);
	}

	public KeywordsFlow(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public KeywordsFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setOnItemClickListener(OnClickListener listener) {
		this.itemClickListener = listener;
	}

	/** 加入一个待显示的词; 已满 MAX 个时不加 */
	public boolean feedKeyword(String keyword) {
		if (keywords.size() < MAX) {
			return keywords.add(keyword);
		}
		return false;
	}

	public void rubKeywords() {
		keywords.clear();
	}

	/** 换掉当前显示的词, 显示已收集的词(animType 只有一种: 由小变大淡入) */
	public boolean go2Show(int animType) {
		// The old words are removed even when the list is empty, in which case the method returns
		// false.
		removeAllViews();
		// Before layout the size is 0, so the screen width and half the screen height are used
		// instead.
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels / 2;
		int count = keywords.size();
		for (int i = 0; i < count; i++) {
			TextView text = new TextView(getContext());
			text.setText(keywords.get(i));
			// The text size is a random 14 to 23 sp.
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 + random.nextInt(10));
			// A value below 0xB0B0B0 caps the red part at 0xB0, and the OR makes the colour fully
			// opaque.
			text.setTextColor(0xFF000000 | random.nextInt(0xB0B0B0));
			text.setOnClickListener(this);
			// Measuring without limits gives the word's natural size for the margin arithmetic
			// below.
			text.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			// 每个词放在自己的一行里, 行内横向随机
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// nextInt needs a positive bound, so a word wider than the view gets margin 0.
			lp.leftMargin = random.nextInt(Math.max(1, width - text.getMeasuredWidth()));
			// The height is split into one band per word, and the word sits at its band's top plus
			// a random offset that fits inside the band. Example: height 600, 3 words, text height
			// 50 puts word 1 at 200 plus 0 to 149.
			lp.topMargin = height * i / Math.max(1, count) + random.nextInt(Math.max(1, height / Math.max(1, count) - text.getMeasuredHeight()));
			addView(text, lp);
			AnimationSet animation = new AnimationSet(true);
			animation.addAnimation(new AlphaAnimation(0f, 1f));
			// The word grows from 30% to full size around its own centre while it fades in.
			animation.addAnimation(new ScaleAnimation(0.3f, 1f, 0.3f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f));
			animation.setDuration(duration);
			text.startAnimation(animation);
		}
		return count > 0;
	}

	@Override
	public void onClick(View v) {
		if (itemClickListener != null) {
			itemClickListener.onClick(v);
		}
	}
}
