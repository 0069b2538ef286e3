/*
 * Read-only pair of an out_trade_no string and a CouponJson, both null unless filled from outside.
 */
package com.galbedex.zzysds.dao.entity;

public class IAppPayCode {

	private String out_trade_no;
	private CouponJson couponjson;

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public CouponJson getCouponjson() {
		return couponjson;
	}
}
