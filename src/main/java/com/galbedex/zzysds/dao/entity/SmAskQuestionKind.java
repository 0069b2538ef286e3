/*
 * Pairs a kind name with its list of SmAskQuestionJson items; both are only readable, since no
 * setters exist.
 */
package com.galbedex.zzysds.dao.entity;

import java.util.List;

public class SmAskQuestionKind {

	private String kindname;
	private List<SmAskQuestionJson> questionJsons;

	public String getKindname() {
		return kindname;
	}

	public List<SmAskQuestionJson> getQuestionJsons() {
		return questionJsons;
	}
}
