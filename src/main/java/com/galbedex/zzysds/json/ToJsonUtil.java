/*
 * Serializes any object to JSON text with one Gson instance, reused by every call on the same
 * ToJsonUtil.
 */
package com.galbedex.zzysds.json;

import com.google.gson.Gson;

/**
 * 对象转json
 */
public class ToJsonUtil {

	private final Gson gson = new Gson();

	public String toJson(Object obj) {
		return gson.toJson(obj);
	}
}
