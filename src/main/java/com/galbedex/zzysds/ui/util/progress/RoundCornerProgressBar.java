/*
 * A horizontal bar showing progress from 0 to 100 as a rounded track with a rounded filled part.
 * The fill is a left-to-right gradient of the colours set by setProgressColor. Both setters
 * invalidate, and onDraw rebuilds the gradient for the current fill width on each frame.
 */
package com.galbedex.zzysds.ui.util.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆角进度条(0~100): 浅灰底, 已完成部分用 setProgressColor 给出的颜色从左到右渐变.
 */
public class RoundCornerProgressBar extends View {

	private static final float MAX = 100f;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	/**
	 * LinearGradient needs at least two colours, so the default repeats one colour to draw a flat
	 * fill.
	 */
	private int[] progressColors = { 0xFFE8541E, 0xFFE8541E };
	private float progress;

	public RoundCornerProgressBar(Context context) {
		this(context, null);
	}

	public RoundCornerProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundCornerProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 渐变的颜色, 至少一个 */
	public void setProgressColor(int[] colors) {
		// A one-colour array is doubled for the same reason. Longer arrays are used as given,
		// spaced evenly.
		progressColors = colors.length > 1 ? colors : new int[] { colors[0], colors[0] };
		invalidate();
	}

	public void setProgress(float progress) {
		// Values are clamped, so -5 draws as 0 and 150 draws as 100.
		this.progress = Math.max(0, Math.min(MAX, progress));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With a wrap-content height the bar is 8dp tall.
		int h = (int) (8 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Half the height as radius gives fully round ends.
		float radius = getHeight() / 2f;
		// The shader is cleared first. Otherwise the track would be painted with the last frame's
		// gradient.
		paint.setShader(null);
		paint.setColor(0xFFE5E5E5);
		rect.set(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(rect, radius, radius, paint);
		// With a 300 px width and progress 40, the fill ends at 120 px.
		float right = getWidth() * progress / MAX;
		if (right > 0) {
			rect.set(0, 0, right, getHeight());
			// The gradient spans only the filled part, so the whole colour range is always
			// visible, squeezed into short fills.
			paint.setShader(new LinearGradient(0, 0, right, 0, progressColors, null, Shader.TileMode.CLAMP));
			canvas.drawRoundRect(rect, radius, radius, paint);
		}
	}
}
