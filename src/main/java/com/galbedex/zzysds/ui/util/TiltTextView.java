/*
 * Rotates the canvas 20 degrees counter-clockwise about the view's centre, lets TextView draw, and
 * then restores the canvas.
 */
package com.galbedex.zzysds.ui.util;

import android.content.Context;
import android.util.AttributeSet;
import android.graphics.Canvas;

/** The ranking number, drawn tilted. */
public class TiltTextView extends android.widget.TextView {

	public TiltTextView(Context context) {
		super(context);
	}

	public TiltTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The save/restore pair keeps the rotation from affecting anything drawn after this view.
		canvas.save();
		canvas.rotate(-20, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restore();
	}
}
