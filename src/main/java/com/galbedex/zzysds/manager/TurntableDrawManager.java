package com.galbedex.zzysds.manager;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;

public interface TurntableDrawManager {

	public void getPrizeList(Context context, int userid,
			AsyncHttpResponseHandler respnseHandler);

	/**
	 * appuserId comes before activitycouponid, and both are ints, so swapping them still compiles.
	 */
	public void luckdraw(Context context, int appuserId, int activitycouponid,
			AsyncHttpResponseHandler asyncHttpResponseHandler);
	public void getawardlist(Context context, int appuserId, int activitycouponid,
			AsyncHttpResponseHandler asyncHttpResponseHandler);
	public void getActivityCouponList(Context context, int userid,
			AsyncHttpResponseHandler respnseHandler);
	/**
	 * receiptername, phone and detailedaddress are adjacent Strings, so a swapped order still
	 * compiles.
	 */
	public void award(Context context, int appuserId, int activitycouponid,
			String receiptername, String phone, String detailedaddress,
			AsyncHttpResponseHandler asyncHttpResponseHandler);
}
