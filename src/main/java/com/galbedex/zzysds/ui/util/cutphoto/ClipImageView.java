/*
 * A PhotoView used for cropping. The image is scaled to cover a centred square box, and clip()
 * renders the view and cuts that square out. The square's side comes from the view size and
 * ClipView.BORDERDISTANCE, so fit and clip must agree on the same box.
 */
package com.galbedex.zzysds.ui.util.cutphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.galbedex.zzysds.ui.util.imageloader.PhotoView;

/**
 * 裁剪用的图片: 图片先铺满 ClipView 的正方形框并居中, 两指缩放, 单指拖动;
 * clip() 返回框内的那块图.
 */
public class ClipImageView extends PhotoView {

	public ClipImageView(Context context) {
		super(context);
	}

	public ClipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClipImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The box side is the width minus the border distance on both sides, but never more than the
	 * height.
	 */
	private int borderLength() {
		return Math.min(getWidth() - 2 * ClipView.BORDERDISTANCE, getHeight());
	}

	/** 等比缩放到刚好盖住裁剪框, 居中 */
	@Override
	protected void fit() {
		Drawable drawable = getDrawable();
		// 父类构造时就可能设图, 那时 matrix 还没建
		if (matrix == null || drawable == null || borderLength() <= 0 || drawable.getIntrinsicWidth() <= 0
				|| drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		int dw = drawable.getIntrinsicWidth();
		int dh = drawable.getIntrinsicHeight();
		// The larger of the two ratios makes the image cover the box on both axes. A 1000x500
		// image with a 600 px box gives max(0.6, 1.2) = 1.2, so 1200x600.
		float scale = Math.max(borderLength() / (float) dw, borderLength() / (float) dh);
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - dw * scale) / 2, (getHeight() - dh * scale) / 2);
		setImageMatrix(matrix);
	}

	/** 截下裁剪框里看到的图 */
	public Bitmap clip() {
		int length = borderLength();
		Bitmap whole = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		draw(new Canvas(whole));
		// The crop starts at x = BORDERDISTANCE and is centred vertically, matching the box that
		// fit centres the image on.
		Bitmap clipped = Bitmap.createBitmap(whole, ClipView.BORDERDISTANCE, (getHeight() - length) / 2, length, length);
		// Bitmap.createBitmap can return its source unchanged when the region covers it fully.
		// Recycling would then destroy the result, so this check prevents it.
		if (clipped != whole) {
			whole.recycle();
		}
		return clipped;
	}
}
