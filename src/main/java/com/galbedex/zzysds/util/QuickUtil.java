/*
 * Checks for, and requests, a home screen shortcut named after the app that points at its launch
 * intent and uses its icon.
 */
package com.galbedex.zzysds.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.galbedex.zzysds.R;

/**
 * 桌面快捷方式
 */
public class QuickUtil {

	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	/**
	 * 桌面上是否已有本应用的快捷方式(查询启动器的收藏表)
	 */
	public boolean hasShortcut(Context context) {
		String title = context.getString(R.string.app_name);
		ContentResolver cr = context.getContentResolver();
		// Queries the favorites table of the launcher2 settings provider for a row whose title
		// equals the app name.
		Uri uri = Uri.parse("content://com.android.launcher2.settings/favorites?notify=true");
		Cursor c = null;
		try {
			c = cr.query(uri, new String[] { "title" }, "title=?", new String[] { title }, null);
			// A null cursor also means there is no shortcut.
			return c != null && c.getCount() > 0;
		} catch (Exception e) {
			// Any exception, including a launcher without this provider, counts as no shortcut.
			return false;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * 发送创建快捷方式的广播
	 */
	public void addShortcut(Context context) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
		// Asks the launcher not to add a second copy if one already exists.
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, R.drawable.icon));
		context.sendBroadcast(shortcut);
	}
}
