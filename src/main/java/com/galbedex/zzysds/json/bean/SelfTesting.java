/*
 * Serializable self-test entry whose public fields, including a Class reference, are read and
 * written directly instead of through accessors.
 */
package com.galbedex.zzysds.json.bean;

import java.io.Serializable;

public class SelfTesting implements Serializable {

	private static final long serialVersionUID = 1L;

	public int testingId;
	public String testingName;
	public int resId;
	public String url;
	public String shareimgurl;
	public String shareStr;
	public Class<?> cls;
}
