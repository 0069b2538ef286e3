/*
 * Keeps a user's chosen option and the answer set in the back end side by side, for one numbered
 * question of an exam topic.
 */
package com.galbedex.zzysds.dao.entity;

import java.io.Serializable;

public class AnswerJson implements Serializable {
	/**
	 * 序列化的唯一标识 不准做任何更改
	 */
	private static final long serialVersionUID = 108559248012981245L;
	/**
	 * 试题对应一个试卷id
	 */
	private int examTopicId;
	/**
	 * 题号 关联试卷表
	 */
	private int topicNumber;
	/**
	 * 用户选择的答案 对应返回的选项
	 */
	private int optionNumber;
	/**
	 * 答案 对应后台设置答案
	 */
	private int answer;
	
	
	
	/**
	 * All four fields are primitive ints, so this constructor leaves them at 0 until the setters
	 * run.
	 */
	public AnswerJson() {
		super();
	}

	public AnswerJson(int examTopicId, int topicNumber, int optionNumber,
			int answer) {
		super();
		this.examTopicId = examTopicId;
		this.topicNumber = topicNumber;
		this.optionNumber = optionNumber;
		this.answer = answer;
	}

	public int getExamTopicId() {
		return examTopicId;
	}
	public void setExamTopicId(int examTopicId) {
		this.examTopicId = examTopicId;
	}
	public int getTopicNumber() {
		return topicNumber;
	}
	public void setTopicNumber(int topicNumber) {
		this.topicNumber = topicNumber;
	}
	public int getOptionNumber() {
		return optionNumber;
	}
	public void setOptionNumber(int optionNumber) {
		this.optionNumber = optionNumber;
	}
	public int getAnswer() {
		return answer;
	}
	public void setAnswer(int answer) {
		this.answer = answer;
	}
	
	
}
