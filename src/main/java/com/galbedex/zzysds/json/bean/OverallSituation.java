/*
 * Mutable pair of an integer kind and a JSON string, with a getter and a setter for each.
 */
package com.galbedex.zzysds.json.bean;

public class OverallSituation {

	private int kind;
	private String json;

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}
}
