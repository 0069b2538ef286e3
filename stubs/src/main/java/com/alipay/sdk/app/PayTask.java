package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's payment call: no Alipay client or service is present, so every
 * payment ends unpaid, reported as Alipay's user-cancel result (resultStatus 6001).
 */
public class PayTask {
	public PayTask(Activity activity) {
	}

	/** Alipay's result string: resultStatus={...};memo={...};result={...}. Never paid. */
	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
