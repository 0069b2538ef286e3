/*
 * Serializable order record that pairs one user (userid, username, userurl) with another
 * (m_userid, mastername, masterheadurl) and carries price, sex, birthday, incunabulum, contact
 * fields, content, status, isassess and createTime. Only userid, m_userid, price, sex, birthday,
 * incunabulum, phonenum, qqnum, addr and content can be set. id, orderid, the names and image
 * addresses, status, isassess and createTime are read-only here and come only from reflective
 * filling or deserialization.
 */
package com.galbedex.zzysds.dao.entity;

import java.io.Serializable;

public class DearCountInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String orderid;
	private int userid;
	private int m_userid;
	private String username;
	private String userurl;
	private String mastername;
	private String masterheadurl;
	/**
	 * price has a setter but no getter, so this class never exposes the value it holds.
	 */
	private int price;
	private int sex;
	private String birthday;
	private String incunabulum;
	private String phonenum;
	private String qqnum;
	private String addr;
	private String content;
	private int status;
	private int isassess;
	/**
	 * createTime is kept as a String, so any date parsing or ordering is left to callers.
	 */
	private String createTime;

	public int getId() {
		return id;
	}

	public String getOrderid() {
		return orderid;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getM_userid() {
		return m_userid;
	}

	public void setM_userid(int m_userid) {
		this.m_userid = m_userid;
	}

	public String getUsername() {
		return username;
	}

	public String getUserurl() {
		return userurl;
	}

	public String getMastername() {
		return mastername;
	}

	public String getMasterheadurl() {
		return masterheadurl;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getIncunabulum() {
		return incunabulum;
	}

	public void setIncunabulum(String incunabulum) {
		this.incunabulum = incunabulum;
	}

	public String getPhonenum() {
		return phonenum;
	}

	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}

	public String getQqnum() {
		return qqnum;
	}

	public void setQqnum(String qqnum) {
		this.qqnum = qqnum;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getStatus() {
		return status;
	}

	public int getIsassess() {
		return isassess;
	}

	public String getCreateTime() {
		return createTime;
	}
}
