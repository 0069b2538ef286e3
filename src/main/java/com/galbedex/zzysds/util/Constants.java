package com.galbedex.zzysds.util;

/**
 * 资源 常量
 */
public class Constants {
	/**
	 * Global SharedPreferences name
	 */
	public static final String SHARED_PREFERENCE_NAME = "client_preferences";
	/**
	 * push SharedPreferences name
	 */
	public static final String SHARED_PUSH_NAME="mr_push_pre_sm";
	/**
	 * xmpp user account
	 */
	public static final String XMPP_USERNAME = "XMPP_USERNAME";
	/**
	 * xmpp user password
	 */
	public static final String XMPP_PASSWORD = "XMPP_PASSWORD";

	/**
	 * The value equals the key name, as with the XMPP keys.
	 */
	public static final String VERSION = "VERSION";
	
	public static final String TODO_NAME = "todo";
}
