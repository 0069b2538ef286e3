/*
 * Holds one exam with its ids, kind, creation date and the list of its topics as serializable
 * state. Serializing an Exam also serializes that list.
 */
package com.galbedex.zzysds.dao.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Exam implements Serializable {

	private static final long serialVersionUID = -7291942327930839741L;
	private Integer examid;

	private Integer smaskquestionid;

	private Integer kind;

	private Date createtime;

	/**
	 * The constructor and setExamTopics both store the topic list by reference, and getExamTopics
	 * returns that same list. Edits made through any holder therefore show everywhere.
	 */
	private List<ExamTopic> examTopics;

	/**
	 * Leaves every field null, including examTopics, so callers must set the list before iterating
	 * it.
	 */
	public Exam() {
	}

	public Exam(Integer examid, Integer smaskquestionid, Integer kind,
			Date createtime, List<ExamTopic> examTopics) {
		super();
		this.examid = examid;
		this.smaskquestionid = smaskquestionid;
		this.kind = kind;
		this.createtime = createtime;
		this.examTopics = examTopics;
	}

	public Integer getExamid() {
		return examid;
	}

	public void setExamid(Integer examid) {
		this.examid = examid;
	}

	public Integer getSmaskquestionid() {
		return smaskquestionid;
	}

	public void setSmaskquestionid(Integer smaskquestionid) {
		this.smaskquestionid = smaskquestionid;
	}

	public Integer getKind() {
		return kind;
	}

	public void setKind(Integer kind) {
		this.kind = kind;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	public List<ExamTopic> getExamTopics() {
		return examTopics;
	}

	public void setExamTopics(List<ExamTopic> examTopics) {
		this.examTopics = examTopics;
	}

}
