/*
 * Reads the secure-settings ANDROID_ID through the given Context's content resolver and returns it
 * as the device identifier.
 */
package com.galbedex.imei;

import android.content.Context;
import android.provider.Settings;

/**
 * 取设备标识。没有电话模块时用系统的 ANDROID_ID；取不到返回 null，
 * 调用方（LoginUtil）再试 TelephonyManager
 */
public class GetIMEI {

	public String getIMEI(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}
}
