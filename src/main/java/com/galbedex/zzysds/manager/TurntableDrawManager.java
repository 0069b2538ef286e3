package com.galbedex.zzysds.manager;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;

public interface TurntableDrawManager {

	public void getPrizeList(Context context, int userid,
			AsyncHttpResponseHandler respnseHandler);

	/**
	 * activityid comes before userid, and both are ints, so swapping them still compiles.
	 */
	public void luckdraw(Context context, int activityid, int userid,
			AsyncHttpResponseHandler respnseHandler);
	public void getawardlist(Context context, int type, int userid,
			AsyncHttpResponseHandler respnseHandler);
	public void getActivityCouponList(Context context, int userid,
			AsyncHttpResponseHandler respnseHandler);
	/**
	 * usercity, zjr and lxdh are adjacent Strings, so a swapped order still compiles.
	 */
	public void award(Context context, int prizeid, int userid,
			String usercity, String zjr, String lxdh,
			AsyncHttpResponseHandler respnseHandler);
}
