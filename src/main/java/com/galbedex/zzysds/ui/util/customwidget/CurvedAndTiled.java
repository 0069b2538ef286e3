/*
 * A Drawable that fills its bounds with a repeated bitmap clipped to a rounded rectangle. The
 * shader is built once in the constructor, and draw only re-reads the current bounds.
 */
package com.galbedex.zzysds.ui.util.customwidget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * 背景图: 把位图平铺填满, 四角裁成给定半径的圆角.
 */
public class CurvedAndTiled extends Drawable {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private final float radius;

	public CurvedAndTiled(Bitmap bitmap, int radius) {
		this.radius = radius;
		// REPEAT on both axes tiles the bitmap from the canvas origin, not from the bounds'
		// corner.
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
	}

	@Override
	public void draw(Canvas canvas) {
		// The bounds are read on every draw, so a later setBounds takes effect without rebuilding
		// anything.
		rect.set(getBounds());
		canvas.drawRoundRect(rect, radius, radius, paint);
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		// It reports translucent because the clipped corners are transparent.
		return PixelFormat.TRANSLUCENT;
	}
}
