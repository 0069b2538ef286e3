/*
 * Read-only holder for a page number, a group name and a list of SmAskQuestionJson entries,
 * reachable only through getters.
 */
package com.galbedex.zzysds.dao.entity;

import java.util.List;

public class ZixunToutiaoJson {

	private int page;
	private String groupname;
	private List<SmAskQuestionJson> list;

	public int getPage() {
		return page;
	}

	public String getGroupname() {
		return groupname;
	}

	public List<SmAskQuestionJson> getList() {
		return list;
	}
}
