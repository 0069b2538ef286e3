/*
 * Clips the normal ImageView drawing to a rounded rectangle the size of the view, rebuilt on every
 * draw.
 */
package com.galbedex.zzysds.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片
 */
public class YJImageView extends ImageView {

	/**
	 * Reused across draws so that onDraw allocates nothing.
	 */
	private Path path = new Path();
	private RectF rect = new RectF();

	public YJImageView(Context context) {
		super(context);
	}

	public YJImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YJImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = ScreenUtils.dip2px(getContext(), 5);
		rect.set(0, 0, getWidth(), getHeight());
		// Reset first; otherwise each draw would add one more rectangle to the same path.
		path.reset();
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// save and restore keep the clip from reaching anything the canvas draws after this view.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
