/*
 * Converts dp and sp values to pixels and reads the screen size from the display metrics.
 */
package com.galbedex.zzysds.util;

import android.content.Context;

public class ScreenUtils {

	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int dip2px(Context context, float dip) {
		return (int) (dip * getDensity(context) + 0.5f);
	}

	public static int dp2px(Context context, float dp) {
		// Alias for dip2px.
		return dip2px(context, dp);
	}

	public static int sp2px(Context context, float sp) {
		// Uses scaledDensity, which follows the user's font size setting, so sp values grow with
		// larger system fonts. Rounding works as in dip2px.
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
