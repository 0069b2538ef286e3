/*
 * Holds a self-testing entry's id, name, image URL and w_popularity as read-only values;
 * w_popularity is kept as a String, not a number.
 */
package com.galbedex.zzysds.dao.entity;

public class SmTestType {

	private int smSelfTestingId;
	private String selfTestingName;
	private String imgUrl;
	private String w_popularity;

	public int getSmSelfTestingId() {
		return smSelfTestingId;
	}

	public String getSelfTestingName() {
		return selfTestingName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getW_popularity() {
		return w_popularity;
	}
}
