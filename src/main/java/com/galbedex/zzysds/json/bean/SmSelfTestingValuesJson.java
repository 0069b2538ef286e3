/*
 * Read-only pair of strings, outMsg and outMsgTag, with getters only.
 */
package com.galbedex.zzysds.json.bean;

public class SmSelfTestingValuesJson {

	private String outMsg;
	private String outMsgTag;

	public String getOutMsg() {
		return outMsg;
	}

	public String getOutMsgTag() {
		return outMsgTag;
	}
}
