/*
 * Holds one top advertisement's int type, image URL and target URL as read-only values, with no
 * setters.
 */
package com.galbedex.zzysds.dao.entity;

public class TopAd {

	private int smTopAdType;
	private String smTopAdImgUrl;
	private String smTopAdGotoUrl;

	public int getSmTopAdType() {
		return smTopAdType;
	}

	public String getSmTopAdImgUrl() {
		return smTopAdImgUrl;
	}

	public String getSmTopAdGotoUrl() {
		return smTopAdGotoUrl;
	}
}
