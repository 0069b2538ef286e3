package com.galbedex.zzysds.ui.util.cutphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 裁剪用的图片: 图片先铺满 ClipView 的正方形框并居中, 两指缩放, 单指拖动;
 * clip() 返回框内的那块图.
 */
public class ClipImageView extends ImageView {

	private Matrix matrix;
	private ScaleGestureDetector scaleDetector;
	private float lastX, lastY;

	public ClipImageView(Context context) {
		this(context, null);
	}

	public ClipImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClipImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		matrix = new Matrix();
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(),
						detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
		fitBorder();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitBorder();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitBorder();
	}

	/** 裁剪框的边长(与 ClipView 画的框相同) */
	private int borderLength() {
		return Math.min(getWidth() - 2 * ClipView.BORDERDISTANCE, getHeight());
	}

	/** 等比缩放到刚好盖住裁剪框, 居中 */
	private void fitBorder() {
		Drawable drawable = getDrawable();
		// 父类构造时就可能设图, 那时 matrix 还没建
		if (matrix == null || drawable == null || borderLength() <= 0 || drawable.getIntrinsicWidth() <= 0
				|| drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		int dw = drawable.getIntrinsicWidth();
		int dh = drawable.getIntrinsicHeight();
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
		Bitmap clipped = Bitmap.createBitmap(whole, ClipView.BORDERDISTANCE, (getHeight() - length) / 2, length, length);
		if (clipped != whole) {
			whole.recycle();
		}
		return clipped;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				setImageMatrix(matrix);
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		}
		return true;
	}
}
