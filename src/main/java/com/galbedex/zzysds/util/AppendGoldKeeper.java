/*
 * Persists a single integer under the key golds in the append_gold SharedPreferences file. The
 * keep method writes it synchronously with commit, the read method returns it or 0 when nothing is
 * stored, and clear empties the whole file.
 */
package com.galbedex.zzysds.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppendGoldKeeper {

	private static final String APPENDASK_NAME = "append_gold";

	public static void keepAccessToken(Context context, int token) {
		SharedPreferences pref = context.getSharedPreferences(APPENDASK_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("golds", token);
		editor.commit();
	}

	public static void clear(Context context) {
		SharedPreferences pref = context.getSharedPreferences(APPENDASK_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}

	public static int readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(APPENDASK_NAME,
				Context.MODE_APPEND);
		return pref.getInt("golds", 0);
	}
}
