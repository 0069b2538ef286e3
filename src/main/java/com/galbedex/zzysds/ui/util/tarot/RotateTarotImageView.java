/*
 * Image view for a card that flips and shrinks with view property animations. startRotate toggles
 * between the saved back drawable and an image loaded by URL, turning the view edge-on, swapping
 * the picture, then turning back from the other side. startScale toggles between shrinking to
 * nothing then hiding, and showing then growing to full size; when done it tells the callback the
 * resulting visibility and the index given.
 */
package com.galbedex.zzysds.ui.util.tarot;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 塔罗牌: startRotate 把牌翻面(背面 -> 网络图片的正面, 再调用则翻回背面);
 * startScale 把牌缩小到消失(GONE), 再调用则放大回来(VISIBLE), 动画结束时把可见性和给定下标告诉回调.
 */
public class RotateTarotImageView extends ImageView {

	public interface ScaleAnimationEndCallback {
		void onScaleEnd(int visibility, int callbackIndex);
	}

	private static final long DURATION = 600;

	private ScaleAnimationEndCallback callback;
	private int callbackIndex;
	private boolean showingFace;
	private boolean scaledOut;
	private Drawable backDrawable;

	public RotateTarotImageView(Context context) {
		this(context, null);
	}

	public RotateTarotImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RotateTarotImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCallback(ScaleAnimationEndCallback callback, int callbackIndex) {
		this.callback = callback;
		this.callbackIndex = callbackIndex;
	}

	/** 翻面: 先转到侧面, 换图, 再转回正对 */
	public void startRotate(final String imageUrl) {
		// The back drawable is captured only when flipping away from the back, so flipping back
		// restores whatever was showing before the flip.
		if (!showingFace) {
			backDrawable = getDrawable();
		}
		showingFace = !showingFace;
		animate().rotationY(90).setDuration(DURATION / 2).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (showingFace) {
					ImageLoader.getInstance().displayImage(imageUrl, RotateTarotImageView.this);
				} else {
					setImageDrawable(backDrawable);
				}
				// Starting the second half at -90 lets the turn continue in the same direction to
				// 0 instead of reversing.
				setRotationY(-90);
				animate().rotationY(0).setDuration(DURATION / 2).withEndAction(null).start();
			}
		}).start();
	}

	/** 缩小消失或放大出现; index 随回调交回 */
	public void startScale(int index) {
		callbackIndex = index;
		final boolean out = !scaledOut;
		scaledOut = out;
		if (!out) {
			setVisibility(VISIBLE);
		}
		animate().scaleX(out ? 0f : 1f).scaleY(out ? 0f : 1f).setDuration(DURATION).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (out) {
					setVisibility(GONE);
				}
				if (callback != null) {
					callback.onScaleEnd(getVisibility(), callbackIndex);
				}
			}
		}).start();
	}
}
