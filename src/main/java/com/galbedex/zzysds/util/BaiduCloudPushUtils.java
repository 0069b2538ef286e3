/*
 * Saves the bind flag under the key "bind" in the private "push" preferences, and commit writes it
 * synchronously.
 */
package com.galbedex.zzysds.util;

import android.content.Context;

/**
 * 推送绑定状态
 */
public class BaiduCloudPushUtils {

	private static final String PREFS = "push";

	public static void setBind(Context context, boolean bind) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putBoolean("bind", bind).commit();
	}
}
