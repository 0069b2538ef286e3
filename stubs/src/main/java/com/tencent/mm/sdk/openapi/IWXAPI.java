package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's API: no WeChat client is installed. A payment request ends unpaid:
 * its cancelled response (errCode -2) goes to the app's wxapi.WXPayEntryActivity, which reads it
 * back with handleIntent.
 */
public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
