/*
 * Reads the display density and screen width from the context's resources.
 */
package com.galbedex.zzysds.util;

import android.content.Context;

public class DimensUtil {

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 before truncating rounds positive values. For example, 15 dp at density 1.5
		// gives 22.5 + 0.5 = 23 px.
		return (int) (dip * getDensity(context) + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
