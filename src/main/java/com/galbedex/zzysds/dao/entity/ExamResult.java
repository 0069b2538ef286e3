/*
 * Read-only wrapper around one content string, null unless filled from outside.
 */
package com.galbedex.zzysds.dao.entity;

public class ExamResult {

	private String content;

	public String getContent() {
		return content;
	}
}
