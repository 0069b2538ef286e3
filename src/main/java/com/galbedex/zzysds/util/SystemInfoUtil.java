/*
 * Keeps one login name and one password in the private "systeminfo" preferences, behind a single
 * lazily created instance.
 */
package com.galbedex.zzysds.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存注册/登录的账号和密码
 */
public class SystemInfoUtil {

	private static SystemInfoUtil instance;
	private SharedPreferences prefs;

	private SystemInfoUtil(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("systeminfo", Context.MODE_PRIVATE);
	}

	public static synchronized SystemInfoUtil getInstance(Context context) {
		if (instance == null) {
			// Only the first caller's context is used; later calls return the same instance and
			// ignore the context they pass.
			instance = new SystemInfoUtil(context);
		}
		return instance;
	}

	public void saveRegisterInfo(String loginName, String password) {
		// commit writes both keys in one edit and blocks until they are stored; a later save
		// replaces both.
		prefs.edit().putString("loginName", loginName).putString("password", password).commit();
	}

	public String getUsernameReg() {
		// Gives "" until something has been saved, and getPassword does the same.
		return prefs.getString("loginName", "");
	}

	public String getPassword() {
		return prefs.getString("password", "");
	}
}
