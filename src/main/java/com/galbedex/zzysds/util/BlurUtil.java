/*
 * Makes a cheap blur by scaling the ImageView's bitmap down to one eighth and back up with
 * filtering, then sets the result as the target view's background.
 */
package com.galbedex.zzysds.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * 把图片模糊后作为控件背景
 */
public class BlurUtil {

	/**
	 * 取image当前显示的图片,缩小后再放大得到模糊图,设为view的背景
	 */
	public static void applyBlur(Context context, ImageView image, View view) {
		Drawable drawable = image.getDrawable();
		// Only bitmap-backed drawables are handled. Anything else leaves the background unchanged.
		if (!(drawable instanceof BitmapDrawable)) {
			return;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		if (bitmap == null) {
			return;
		}
		// The size never drops below 1 px. For example, a 400x300 image becomes 50x37 and is then
		// scaled back to 400x300.
		int w = Math.max(1, bitmap.getWidth() / 8);
		int h = Math.max(1, bitmap.getHeight() / 8);
		Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
		Bitmap blur = Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
		view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), blur));
	}
}
