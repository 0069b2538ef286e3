/*
 * Holds the columns shared by the user tables: id, userId, name, head image URL, sex,
 * appraiseType, gxWme and impression. It has @DatabaseField fields but no @DatabaseTable, so it is
 * not a table itself; ORMLite instead picks up these inherited fields as columns of each subclass
 * table, such as UserFriends and UserSystem.
 */
package com.galbedex.zzysds.dao.entity;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class UserBase implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The database assigns this value on insert, but set_id lets callers overwrite it, which
	 * changes the row an ORMLite update targets.
	 */
	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private int userId;
	@DatabaseField
	private String userName;
	@DatabaseField
	private String userHeadUrl;
	@DatabaseField
	private int sex;
	@DatabaseField
	private short appraiseType;
	@DatabaseField
	private int gxWme;
	@DatabaseField
	private String impression;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserHeadUrl() {
		return userHeadUrl;
	}

	public void setUserHeadUrl(String userHeadUrl) {
		this.userHeadUrl = userHeadUrl;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public short getAppraiseType() {
		return appraiseType;
	}

	public void setAppraiseType(short appraiseType) {
		this.appraiseType = appraiseType;
	}

	public int getGxWme() {
		return gxWme;
	}

	public void setGxWme(int gxWme) {
		this.gxWme = gxWme;
	}

	public String getImpression() {
		return impression;
	}

	public void setImpression(String impression) {
		this.impression = impression;
	}
}
