/*
 * Read-only top-up page data with activity image, gotopage, huilv and two descriptions as strings,
 * plus a list of PrepaidJsonB options that is returned as held and may be null.
 */
package com.galbedex.zzysds.dao.entity;

import java.util.List;

public class PrepaidJsonA {

	private String activityimg;
	private String gotopage;
	private String huilv;
	private String description1;
	private String description2;
	private List<PrepaidJsonB> list;

	public String getActivityimg() {
		return activityimg;
	}

	public String getGotopage() {
		return gotopage;
	}

	public String getHuilv() {
		return huilv;
	}

	public String getDescription1() {
		return description1;
	}

	public String getDescription2() {
		return description2;
	}

	public List<PrepaidJsonB> getList() {
		return list;
	}
}
