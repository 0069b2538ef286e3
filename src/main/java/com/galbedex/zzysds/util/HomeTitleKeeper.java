/*
 * Stores a single string under the key info in the saveCountType preferences file. saveInfo writes
 * it, readInfo returns it or an empty string when nothing is saved, and clearInfo removes every
 * key in that file. Each method opens the preferences on its own.
 */
package com.galbedex.zzysds.util;

import android.content.Context;
import android.content.SharedPreferences;

public class HomeTitleKeeper {
	private static final String PREFERENCES_NAME = "saveCountType";

	/**
	 * 保存info
	 * 
	 * @param context
	 * @param info
	 */
	public static void saveInfo(Context context, String info) {
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("info", info);
		// commit blocks until the value has been written.
		editor.commit();
	}

	/**
	 * 获取info
	 * 
	 * @param context
	 * @return
	 */
	public static String readInfo(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		return pref.getString("info", "");
	}

	/**
	 * 清除info
	 * 
	 * @param context
	 */
	public static void clearInfo(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}
}
