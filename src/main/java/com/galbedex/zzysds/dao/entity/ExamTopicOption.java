/*
 * Serializable answer option with an id, number, byname, content and jump string; the class has no
 * setters, so each value stays null or 0 unless set from outside.
 */
package com.galbedex.zzysds.dao.entity;

import java.io.Serializable;

public class ExamTopicOption implements Serializable {

	private static final long serialVersionUID = 1L;

	private int examtopicoptionid;
	private int number;
	private String byname;
	private String content;
	private String jump;

	public int getExamtopicoptionid() {
		return examtopicoptionid;
	}

	public int getNumber() {
		return number;
	}

	public String getByname() {
		return byname;
	}

	public String getContent() {
		return content;
	}

	public String getJump() {
		return jump;
	}
}
