/*
 * Receives WeChat's reply intents and lets the SDK route each one to onReq or onResp. The page
 * closes once a payment result is forwarded, or when an intent is not recognized.
 */
package com.galbedex.zzysds.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调页: WeChat hands the payment result here; it is broadcast as
 * "com.galbedex.wxpay" with "errCode" (0 paid) to the paying screen, then this page closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";
	private static final String WX_PAY_BROAD = "com.galbedex.wxpay";

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, WX_APP_ID);
		// When the SDK does not take the intent, no callback follows, so the page closes here.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest reply when the activity is reused.
		setIntent(intent);
		if (!api.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Intent intent = new Intent(WX_PAY_BROAD);
		// setPackage limits delivery to receivers inside this app.
		intent.setPackage(getPackageName());
		intent.putExtra("errCode", resp.errCode);
		sendBroadcast(intent);
		finish();
	}
}
