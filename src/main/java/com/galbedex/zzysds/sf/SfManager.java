/*
 * Keeps one shared SfManager for SMS recharge. Submitting a recharge only writes the user, amount
 * and order id to the log, and checking a recharge always answers false.
 */
package com.galbedex.zzysds.sf;

import android.content.Context;
import android.util.Log;

import com.galbedex.zzysds.util.BearException;

/**
 * 话费（短信）充值。短信计费 SDK 不在本应用里，所以待确认的充值
 * 既不提交也不会被确认：不加金币，checkCz 总是“未到账”。
 */
public class SfManager {

	private static SfManager instance;

	/**
	 * synchronized, so concurrent first calls create just one instance.
	 */
	public static synchronized SfManager getInstance() {
		if (instance == null) {
			instance = new SfManager();
		}
		return instance;
	}

	/**
	 * 提交一条短信充值记录（用户、金额、单号）；没有短信计费，不提交
	 */
	public void post_yxjd(Context context, int userId, float money, String orderId) {
		Log.d("SfManager", "sms recharge not available: " + userId + "," + money + ","
				+ orderId);
	}

	/**
	 * 查询一笔充值是否到账；没有短信计费，总是未到账
	 */
	public boolean checkCz(Context context, String orderId) throws BearException {
		return false;
	}
}
