package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Getui push SDK: no push service is started. initialize registers at once and
 * hands the app its client id, one made per install, through the PushConsts broadcast. It pushes
 * nothing else by itself; a payload from the push server is that same broadcast, sent from outside.
 */
public class PushManager {
	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("igexin", Context.MODE_PRIVATE);
		String clientId = prefs.getString(PushConsts.KEY_CLIENT_ID, null);
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(PushConsts.KEY_CLIENT_ID, clientId).commit();
		}
		context.sendBroadcast(new Intent(PushConsts.ACTION).setPackage(context.getPackageName())
				.putExtra(PushConsts.CMD_ACTION, PushConsts.GET_CLIENTID)
				.putExtra(PushConsts.KEY_CLIENT_ID, clientId));
	}
}
