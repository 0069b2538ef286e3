/*
 * Holds nine read-only values, among them ids, a nonce, a long timestamp and a CouponJson, with no
 * setters or logic. package_ ends in an underscore because package is a reserved word in Java.
 */
package com.galbedex.zzysds.dao.entity;

public class WXPayCode {

	private String partnerid;
	private String prepayid;
	private String noncestr;
	private long timestamp;
	private String package_;
	private String appkey;
	private String prizecode;
	private CouponJson couponjson;
	private String orderid;

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getPackage_() {
		return package_;
	}

	public String getAppkey() {
		return appkey;
	}

	public String getPrizecode() {
		return prizecode;
	}

	public CouponJson getCouponjson() {
		return couponjson;
	}

	public String getOrderid() {
		return orderid;
	}
}
