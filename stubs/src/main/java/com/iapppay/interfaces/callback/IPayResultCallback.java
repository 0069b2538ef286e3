package com.iapppay.interfaces.callback;

/**
 * Stand-in for the iapppay SDK's payment result callback: the stand-in never reports a payment.
 */
public interface IPayResultCallback {
	void onPayResult(int resultCode, String signvalue, String resultInfo);
}
