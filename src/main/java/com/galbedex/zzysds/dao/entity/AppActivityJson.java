/*
 * Read-only activity entry with title, content, photo address, long start and end times, a status
 * and an idHot value; no method here sets any field.
 */
package com.galbedex.zzysds.dao.entity;

public class AppActivityJson {

	private String title;
	private String content;
	private String photoUrl;
	private long startTime;
	private long endTime;
	private int status;
	private int idHot;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public int getStatus() {
		return status;
	}

	public int getIdHot() {
		return idHot;
	}
}
