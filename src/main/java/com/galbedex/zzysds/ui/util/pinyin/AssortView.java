/*
 * A vertical index bar of the letters A to Z plus "#", drawn in equal-height slots. Touching or
 * sliding highlights the letter under the finger and reports it once per change, and lifting or
 * cancelling clears the highlight and reports the release. Drawing and hit-testing both divide the
 * height by the same letter count.
 */
package com.galbedex.zzysds.ui.util.pinyin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖排的字母索引条 A~Z 和 #. 手指按住/滑过时报告所在字母, 抬起时报告抬起.
 */
public class AssortView extends View {

	public interface OnTouchAssortListener {
		void onTouchAssortListener(String letter);

		void onTouchAssortUP();
	}

	/**
	 * There are 27 entries, and the index math below depends on the length of this array.
	 */
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchAssortListener listener;
	/**
	 * -1 means no letter is selected. It is also what makes the next touch always report.
	 */
	private int selectIndex = -1;

	public AssortView(Context context) {
		this(context, null);
	}

	public AssortView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AssortView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchAssortListener(OnTouchAssortListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Every letter gets an equal slice of the height.
		float itemHeight = getHeight() / (float) LETTERS.length;
		// The text is 80% of the smaller of slot height and view width, so letters fit a narrow or
		// a short bar.
		paint.setTextSize(Math.min(itemHeight * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == selectIndex ? 0xFFE8541E : 0xFF666666);
			// The baseline sits 20% of a slot above the slot's bottom edge, which roughly centres
			// capitals.
			canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * (i + 1) - itemHeight * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The finger's Y position maps to a slot. With a 540 px height each slot is 20 px, so y =
		// 45 gives index 2, "C".
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		// Touches above or below the bar clamp to "A" or "#" instead of going out of range.
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Sliding within one letter's slot does not repeat the callback.
			if (index != selectIndex) {
				selectIndex = index;
				invalidate();
				if (listener != null) {
					listener.onTouchAssortListener(LETTERS[index]);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			selectIndex = -1;
			invalidate();
			if (listener != null) {
				listener.onTouchAssortUP();
			}
			break;
		}
		return true;
	}
}
