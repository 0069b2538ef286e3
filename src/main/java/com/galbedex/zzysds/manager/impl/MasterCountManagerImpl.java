/*
 * Forwards the three payment requests (gold coins, WeChat Pay and Alipay) to PostObject's methods
 * of the same name with identical arguments. Building each request and delivering the async
 * response are left to PostObject and the handler.
 */
package com.galbedex.zzysds.manager.impl;

import android.content.Context;

import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.manager.MasterCountManager;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 亲算下单的付款：金币、微信、支付宝，直接走 PostObject 的同名方法。
 * 调用方实际传的是 (content) 和 (appuserId, money, gold, freegold, content)。
 */
public class MasterCountManagerImpl implements MasterCountManager {

	@Override
	public void GoldCoin(Context context, String userId,
			AsyncHttpResponseHandler responseHandler) {
		// Only the user id string reaches PostObject here, and no amount is passed.
		FactoryManager.getPostObject().GoldCoin(context, userId, responseHandler);
	}

	@Override
	public void WeChatCoid(Context context, String userId, int gold, String notifyUrl,
			String subject, String body, AsyncHttpResponseHandler responseHandler) {
		// Arguments keep their positions exactly. Renaming parameters here changes nothing that
		// PostObject receives; only their order matters.
		FactoryManager.getPostObject().WeChatCoid(context, userId, gold, notifyUrl, subject,
				body, responseHandler);
	}

	@Override
	public void AlipayCoin(Context context, String userId, int gold, String notifyUrl,
			String subject, String body, AsyncHttpResponseHandler responseHandler) {
		// Same signature and forwarding as WeChatCoid, with only the PostObject method differing,
		// so callers can swap the two payment paths.
		FactoryManager.getPostObject().AlipayCoin(context, userId, gold, notifyUrl, subject,
				body, responseHandler);
	}
}
