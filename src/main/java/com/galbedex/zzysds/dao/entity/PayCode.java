/*
 * Read-only payment details: trade number, notify address, seller email, private_key, prize code,
 * a CouponJson and an order id, each null unless filled from outside.
 */
package com.galbedex.zzysds.dao.entity;

public class PayCode {

	private String out_trade_no;
	private String notify_url;
	private String seller_email;
	private String private_key;
	private String prizecode;
	private CouponJson couponjson;
	private String orderid;

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public String getSeller_email() {
		return seller_email;
	}

	public String getPrivate_key() {
		return private_key;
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
