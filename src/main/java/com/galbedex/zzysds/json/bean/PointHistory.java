/*
 * Read-only record of three strings, dates, msg and shareds, exposed only through getters.
 */
package com.galbedex.zzysds.json.bean;

public class PointHistory {

	private String dates;
	private String msg;
	private String shareds;

	public String getDates() {
		return dates;
	}

	public String getMsg() {
		return msg;
	}

	public String getShareds() {
		return shareds;
	}
}
