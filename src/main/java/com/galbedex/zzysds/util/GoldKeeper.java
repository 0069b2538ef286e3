/*
 * Keeps one integer under the key golds in the keep_gold preferences file. keepAccessToken writes
 * it, readAccessToken returns it or 0 when it is absent, and clear empties the whole file. Each
 * method opens the preferences itself, so the calls need no set order.
 */
package com.galbedex.zzysds.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存用户金币至sharedPreference
 */
public class GoldKeeper {
	private static final String PREFERENCES_NAME = "keep_gold";

	/** 保存金币 */
	public static void keepAccessToken(Context context, int golds) {
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("golds", golds);
		// commit writes synchronously before returning.
		editor.commit();
	}

	/** 清除金币 */
	public static void clear(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}

	/** 读取金币 */
	public static int readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		return pref.getInt("golds", 0);
	}
}
