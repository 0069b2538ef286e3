/*
 * Reads this app's own PackageInfo through the PackageManager. Both getters fall back to a default
 * when the lookup fails.
 */
package com.galbedex.zzysds.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 当前安装版本
 */
public class JudgeUtil {

	/**
	 * 版本名 versionName,取不到时为 null
	 */
	public static String getInstallApkInfo(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? null : info.versionName;
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// 0 is returned when the package info could not be read.
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The exception is logged and turned into null, so callers check for null instead of
			// catching.
			e.printStackTrace();
			return null;
		}
	}
}
