/*
 * Declares three coin-recharge requests, each naming the user by a String userId and reporting
 * through the handler passed last.
 */
package com.galbedex.zzysds.manager;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * WeChatCoid and AlipayCoin share one signature, so only the method name selects the channel.
 * notifyUrl, subject and body are adjacent Strings whose order the compiler cannot check.
 */
public interface MasterCountManager {
	//充值金币
	public void GoldCoin(Context context,String userId,AsyncHttpResponseHandler responseHandler);
	//充值(微信)金币
	public void WeChatCoid(Context context, String userId, int gold, String notifyUrl, String subject, String body,AsyncHttpResponseHandler responseHandler);
	//充值(支付宝)金币
	public void AlipayCoin(Context context, String userId, int gold, String notifyUrl, String subject, String body,AsyncHttpResponseHandler responseHandler);
}
