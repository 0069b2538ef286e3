/*
 * Both checks ignore the context and return false on every call.
 */
package com.galbedex.zzysds.util;

import android.content.Context;

/**
 * 是否弹出抽奖。应用中没有抽奖界面,所以两处都不弹出。
 */
public class LotteryUtil {

	/**
	 * 启动引导结束后是否弹出抽奖
	 */
	public static boolean isShowLaunchLottery(Context context) {
		return false;
	}

	/**
	 * 分享成功后是否弹出抽奖
	 */
	public static boolean isShownShareLottery(Context context) {
		return false;
	}
}
