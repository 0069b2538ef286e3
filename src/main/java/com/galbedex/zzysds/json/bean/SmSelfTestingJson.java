/*
 * Read-only self-test entry with an id, a name and a URL, reachable only through its getters.
 */
package com.galbedex.zzysds.json.bean;

public class SmSelfTestingJson {

	private int smSelfTestingId;
	private String selfTestingName;
	private String url;

	public int getSmSelfTestingId() {
		return smSelfTestingId;
	}

	public String getSelfTestingName() {
		return selfTestingName;
	}

	public String getUrl() {
		return url;
	}
}
