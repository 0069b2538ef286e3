/*
 * A Button that swaps its label and draws a ring according to a single progress value. setProgress
 * chooses the text and the enabled state, and onDraw paints the ring only while the value is
 * strictly between 0 and 100. Call setIndeterminateProgressMode before setting a running value if
 * you want a spinning arc instead of a filled sweep. The button cannot be clicked while it is
 * running.
 */
package com.galbedex.zzysds.ui.util.custombutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 带进度状态的按钮. setProgress: 0 原始文字; 1~99 进行中(文字清空, 画一圈进度, 不可点);
 * 100 完成("已关注"); -1 出错("重试").
 */
public class CircularProgressButton extends Button {

	private static final String COMPLETE_TEXT = "已关注";
	private static final String ERROR_TEXT = "重试";

	/**
	 * This is captured once, in the constructor. Text set later with setText is not remembered,
	 * and progress 0 restores this original label.
	 */
	private CharSequence idleText;
	private int progress;
	private boolean indeterminateProgressMode;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public CircularProgressButton(Context context) {
		this(context, null);
	}

	public CircularProgressButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.buttonStyle);
	}

	public CircularProgressButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		idleText = getText();
		paint.setStyle(Paint.Style.STROKE);
		// The stroke is 3dp wide. At density 2 that is 6 px.
		paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
		paint.setColor(0xFFE8541E);
	}

	public void setIndeterminateProgressMode(boolean indeterminateProgressMode) {
		this.indeterminateProgressMode = indeterminateProgressMode;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		// Only values from 1 to 99 count as running. 0, 100 or more, and negatives all leave the
		// button clickable.
		boolean running = progress > 0 && progress < 100;
		if (progress == 0) {
			setText(idleText);
		} else if (progress >= 100) {
			setText(COMPLETE_TEXT);
		} else if (progress < 0) {
			setText(ERROR_TEXT);
		} else {
			setText("");
		}
		// Clicks are disabled while the ring shows, so a second tap cannot start the action again.
		setEnabled(!running);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Outside 1..99 only the normal button text is drawn.
		if (progress <= 0 || progress >= 100) {
			return;
		}
		// The stroke width is subtracted twice so the ring stays inside the button. For example, a
		// 120x48 px button at density 2 gives 48/2 - 6*2 = 12 px.
		float radius = Math.min(getWidth(), getHeight()) / 2f - paint.getStrokeWidth() * 2;
		oval.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
		if (indeterminateProgressMode) {
			// 一段弧每秒转一圈
			float start = (SystemClock.uptimeMillis() % 1000) * 360f / 1000;
			// A fixed 270° arc is drawn. Invalidating again on every frame keeps it turning until
			// the progress leaves 1..99.
			canvas.drawArc(oval, start, 270, false, paint);
			postInvalidateOnAnimation();
		} else {
			// The sweep starts at the top (-90°) and goes clockwise. Progress 25 gives 25*360/100
			// = 90°, a quarter ring.
			canvas.drawArc(oval, -90, progress * 360f / 100, false, paint);
		}
	}
}
