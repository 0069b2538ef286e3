/*
 * Read-only holder for one activity image string, exposed through a getter.
 */
package com.galbedex.zzysds.json.bean;

public class ActivitySwitchJson {

	private String activityimg;

	public String getActivityimg() {
		return activityimg;
	}
}
