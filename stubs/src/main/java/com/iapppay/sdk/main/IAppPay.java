package com.iapppay.sdk.main;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.iapppay.interfaces.callback.IPayResultCallback;

/**
 * Stand-in for the iapppay SDK: no payment service is present, so every payment ends unpaid:
 * startPay reports a cancelled result (never code 0) on the main thread.
 */
public class IAppPay {
	/** The SDK's code for a payment the user cancelled. */
	private static final int PAY_CANCEL = 2;

	public static void init(Activity activity, int screenType, String appId) {
	}

	public static void startPay(Activity activity, String transdata, final IPayResultCallback callback,
			int payMethod) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onPayResult(PAY_CANCEL, null, "支付已取消");
			}
		});
	}
}
