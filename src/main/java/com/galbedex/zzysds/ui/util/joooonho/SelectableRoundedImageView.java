/*
 * An ImageView clipped to a rounded rectangle with 8dp corners. draw() is overridden rather than
 * onDraw, so the background is clipped as well as the image.
 */
package com.galbedex.zzysds.ui.util.joooonho;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片: 图片和背景都裁成圆角矩形(四角半径 8dp).
 */
public class SelectableRoundedImageView extends ImageView {

	private final Path clipPath = new Path();
	private final RectF bounds = new RectF();
	private float cornerRadius;

	public SelectableRoundedImageView(Context context) {
		this(context, null);
	}

	public SelectableRoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SelectableRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The radius is fixed in pixels at construction. At density 2 it is 16 px.
		cornerRadius = 8 * getResources().getDisplayMetrics().density;
	}

	@Override
	public void draw(Canvas canvas) {
		// The path is rebuilt on every draw so it follows the view's current size.
		clipPath.reset();
		bounds.set(0, 0, getWidth(), getHeight());
		clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.draw(canvas);
		// Restoring to the saved count removes the clip before anything else is drawn on this
		// canvas.
		canvas.restoreToCount(save);
	}
}
