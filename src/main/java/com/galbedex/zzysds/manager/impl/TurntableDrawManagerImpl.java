/*
 * Builds requests for the prize-wheel activity: listing activities, fetching rules and prizes,
 * drawing, listing prizes and redeeming one. Each method puts appuserId, plus activitycouponid
 * where an activity is involved, and sends to a full address written inline. No method offers a
 * sync option, and results come only through the handler.
 */
package com.galbedex.zzysds.manager.impl;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.galbedex.zzysds.manager.TurntableDrawManager;
import com.galbedex.zzysds.net.util.HttpUtil;

public class TurntableDrawManagerImpl implements TurntableDrawManager{
		
	//获取活动列表
	@Override
	public void getActivityCouponList(Context context, int appUserId, AsyncHttpResponseHandler asyncHttpResponseHandler){
		String url = "http://test.api.example:9183/sm/turntabledraw/activitycouponlist.html";
		RequestParams requestParams = new RequestParams();
		requestParams.put("appuserId", appUserId);
		HttpUtil.post(context, url, requestParams, asyncHttpResponseHandler);
	}
	
	//获取活动规则、奖品列表
	@Override
	public void getPrizeList( Context context,
			int appUserId, AsyncHttpResponseHandler asyncHttpResponseHandler){
		String url = "http://test.api.example:9183/sm/turntabledraw/getPrizeList_4.html";
		RequestParams requestParams = new RequestParams();
		requestParams.put("appuserId", appUserId);
		// This is the only method in the class that uses HttpUtil.get; the others all post.
		HttpUtil.get(context, url, requestParams, asyncHttpResponseHandler);
	}
	//参与抽奖(抽奖)
	@Override
	public void luckdraw( Context context,int appuserId, int activitycouponid,
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		String url = "http://test.api.example:9183/sm/turntabledraw/luckdraw_4.html";
		RequestParams requestParams = new RequestParams();
		requestParams.put("appuserId", appuserId);
		requestParams.put("activitycouponid", activitycouponid);
		HttpUtil.post(
				context, 
				url, 
				requestParams, 
				asyncHttpResponseHandler);
	}
	
	//获取活动奖品
	@Override
	public void getawardlist(Context context,int appuserId,int activitycouponid,
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		// Sends the same two parameters as luckdraw, but to the award-list endpoint.
		RequestParams requestParams = new RequestParams();
		requestParams.put("appuserId", appuserId);
		requestParams.put("activitycouponid", activitycouponid);
		HttpUtil.post(
				context, 
				"http://test.api.example:9183/sm/turntabledraw/getawardlist.html", 
				requestParams, 
				asyncHttpResponseHandler);
	}
	
	//兑换奖品
	@Override
	public void award(Context context,int appuserId,int activitycouponid,String receiptername,
			String phone,String detailedaddress,AsyncHttpResponseHandler asyncHttpResponseHandler) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("appuserId", appuserId);
		requestParams.put("activitycouponid", activitycouponid);
		// The three delivery fields depend on phone alone: with phone null, receiptername and
		// detailedaddress are dropped even if set, while any non-null phone puts all three,
		// whatever the other two hold.
		if(phone!=null){
			requestParams.put("receiptername", receiptername);
			requestParams.put("phone", phone);
			requestParams.put("detailedaddress", detailedaddress);
		}
		HttpUtil.post(
				context, 
				"http://test.api.example:9183/sm/turntabledraw/award.html", 
				requestParams, 
				asyncHttpResponseHandler);
	}
	
}
