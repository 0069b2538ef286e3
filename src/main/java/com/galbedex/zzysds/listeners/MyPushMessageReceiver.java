/*
 * Turns push SDK broadcasts into an Intent for MyPushMessageService, with WHAT_START_SERVICE
 * choosing how the service starts and one more extra carrying the data. Only the client-id action
 * and a usable message payload reach startService. Any other action, a payload that fails to
 * parse, or a payload with neither expected key returns without starting the service.
 */
package com.galbedex.zzysds.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.igexin.sdk.PushConsts;

import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * 推送的广播接收类
 */
public class MyPushMessageReceiver extends BroadcastReceiver {
	/**
	 * Hands what the push SDK delivers to MyPushMessageService: a client id is bound to the user,
	 * a payload holding messgeType is a message, one holding pageGoto names a page to open.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Intent service = new Intent(context, MyPushMessageService.class);
		// The extras are used without a null check, so a broadcast with no extras throws
		// NullPointerException here.
		switch (bundle.getInt(PushConsts.CMD_ACTION)) {
			case PushConsts.GET_CLIENTID:
				service.putExtra(MyPushMessageService.WHAT_START_SERVICE, MyPushMessageService.BIND_START);
				service.putExtra(MyPushMessageService.USER_ID_EXTRA_NAME, bundle.getString(PushConsts.KEY_CLIENT_ID));
				break;
			case PushConsts.GET_MSG_DATA:
				byte[] payload = bundle.getByteArray(PushConsts.KEY_PAYLOAD);
				try {
					String data = new String(payload, Charset.forName("UTF-8"));
					JSONObject json = new JSONObject(data);
					// messgeType is checked first, so a payload that has both keys goes the
					// message route.
					if (json.has("messgeType")) {
						service.putExtra(MyPushMessageService.WHAT_START_SERVICE, MyPushMessageService.MESSAGE_START);
						// The raw JSON text is passed on rather than the parsed object.
						service.putExtra(MyPushMessageService.MESSAGE, data);
					} else if (json.has("pageGoto")) {
						service.putExtra(MyPushMessageService.WHAT_START_SERVICE, MyPushMessageService.NOTIFICATION_START);
						service.putExtra(MyPushMessageService.CUSTOM_CONTENT_STRING, data);
					} else {
						return;
					}
				} catch (Exception e) {
					// Any failure, including a null payload or invalid JSON, logs the stack trace
					// and drops the broadcast.
					e.printStackTrace();
					return;
				}
				break;
			default:
				return;
		}
		// Reached only through the two handled cases, each of which breaks out of the switch.
		context.startService(service);
	}
}
