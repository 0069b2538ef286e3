/*
 * Draws a crop overlay: a centred square whose sides sit BORDERDISTANCE pixels in from the left
 * and right edges, with the area around it dimmed by translucent black and the square outlined in
 * white. The square is recomputed from the view size on every draw.
 */
package com.galbedex.zzysds.ui.util.cutphoto;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ClipView extends View {
	public static final int BORDERDISTANCE = 50; //边距（左右）
	private Paint mPaint;
	public ClipView(Context context) {
		this(context, null);
	}

	public ClipView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint = new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		// Side of the square; for a 720 by 1280 view it is 620, so the square spans y 330 to 950
		// and x 50 to 670.
		int borderlength = width-2*BORDERDISTANCE;
		// ARGB colour with alpha 0xAA, a partly transparent black, so the photo still shows
		// through the dimmed bands.
		mPaint.setColor(0xAa000000);
		// The top and bottom bands cover the full width, and the left and right bands only fill
		// the square's height, so no area is dimmed twice.
		canvas.drawRect(0, 0, width, (height-borderlength)/2, mPaint);//上
		canvas.drawRect(0, (height+borderlength)/2, width, height, mPaint);//下
		canvas.drawRect(0,(height-borderlength)/2, BORDERDISTANCE,(height+borderlength)/2, mPaint);//左
		canvas.drawRect(BORDERDISTANCE+borderlength, (height-borderlength)/2, width, (height+borderlength)/2, mPaint);//右
		// 正方形剪切边框部分
		mPaint.setColor(Color.WHITE);
		// Stroke width applies to the four drawLine calls below, which trace the square's edges.
		mPaint.setStrokeWidth(2);
		canvas.drawLine(BORDERDISTANCE, (height-borderlength)/2, width-BORDERDISTANCE,(height-borderlength)/2, mPaint);
		canvas.drawLine(BORDERDISTANCE, (height+borderlength)/2, width-BORDERDISTANCE,(height+borderlength)/2, mPaint);
		canvas.drawLine(BORDERDISTANCE, (height-borderlength)/2 , BORDERDISTANCE, (height+borderlength)/2, mPaint);
		canvas.drawLine(width-BORDERDISTANCE, (height-borderlength)/2 , width-BORDERDISTANCE, (height+borderlength)/2, mPaint);

	}

}
