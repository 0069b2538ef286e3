/*
 * An ImageView that shows a picture fitted and centred, then lets the user zoom with two fingers
 * and pan with one. All changes go through one Matrix that is pushed with setImageMatrix. fit()
 * resets it whenever the image or the view size changes, and subclasses may replace fit() to
 * change the starting placement.
 */
package com.galbedex.zzysds.ui.util.imageloader;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 看大图用的 ImageView: 图片先完整居中显示, 两指缩放, 单指拖动.
 */
public class PhotoView extends ImageView {

	/**
	 * Protected so subclasses can build their starting transform in their own fit().
	 */
	protected Matrix matrix;
	private ScaleGestureDetector scaleDetector;
	private float lastX, lastY;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		matrix = new Matrix();
		// Matrix scale type is needed, or setImageMatrix would have no visible effect.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Scaling accumulates around the focal point between the fingers, with no minimum
				// or maximum zoom.
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(),
						detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
		// At construction the view usually has no size yet, so this call normally does nothing.
		fit();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// A new image resets any zoom or pan the user has made.
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A size change also refits, discarding any zoom or pan.
		fit();
	}

	/** 整张图等比缩放后居中 */
	protected void fit() {
		Drawable drawable = getDrawable();
		// 父类构造时就可能设图, 那时 matrix 还没建
		if (matrix == null || drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0
				|| drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		// CENTER keeps the aspect ratio and centres the image. A 1000x500 image in a 500x500 view
		// becomes 500x250, shifted 125 px down.
		matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event before the pan logic, so isInProgress is current below.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Panning is skipped during a pinch. Otherwise the focus movement would be applied
			// twice.
			if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				setImageMatrix(matrix);
			}
			// The last point is updated even when nothing was panned, so the first single-finger
			// move after a pinch does not jump.
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// When a finger lifts, tracking continues from the other pointer: index 1 if pointer 0
			// left, otherwise index 0.
			int remaining = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(remaining);
			lastY = event.getY(remaining);
			break;
		}
		return true;
	}
}
