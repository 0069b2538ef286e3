package com.igexin.sdk;

/**
 * Stand-in for the Getui push SDK's broadcast to the app: its action, the key that tells what it
 * brings, and the keys of what it brings. PushManager sends it with a client id; the push server's
 * payloads are sent as the same broadcast.
 */
public class PushConsts {
	public static final String ACTION = "com.igexin.sdk.action.push";
	public static final String CMD_ACTION = "action";
	public static final int GET_MSG_DATA = 1;
	public static final int GET_CLIENTID = 2;
	public static final String KEY_PAYLOAD = "payload";
	public static final String KEY_CLIENT_ID = "clientid";
}
