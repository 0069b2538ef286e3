/*
 * Read-only prize entry made of an integer kind, a prize name, a message and an image URL, exposed
 * through getters only.
 */
package com.galbedex.zzysds.json.bean;

public class TurntablePrizeJson {

	private int kind;
	private String prizename;
	private String message;
	private String imgurl;

	public int getKind() {
		return kind;
	}

	public String getPrizename() {
		return prizename;
	}

	public String getMessage() {
		return message;
	}

	public String getImgurl() {
		return imgurl;
	}
}
