package com.galbedex.zzysds.ui.util;

import android.view.View;

import com.galbedex.zzysds.util.TextUtils;

/** View helpers of the lists and detail screens. */
public class ViewUtil {

	/** The text with its full-width characters made half-width, so that lines wrap evenly. */
	public static String ToDBC(String input) {
		return TextUtils.ToDBC(input);
	}

	/** Undoes what an item animation left on a recycled view. */
	public static void clear(View view) {
		view.setAlpha(1);
		view.setScaleX(1);
		view.setScaleY(1);
		view.setTranslationX(0);
		view.setTranslationY(0);
		view.setRotation(0);
		view.setRotationX(0);
		view.setRotationY(0);
		view.animate().cancel();
	}
}
