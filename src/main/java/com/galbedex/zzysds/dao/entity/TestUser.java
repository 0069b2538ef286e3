/*
 * Maps a stored test-subject profile in db_testuser through ORMLite: its own testuserid, the
 * owning appuserid, name, sex, birth time and birth place, and an isdefault marker. Birth time and
 * birth place are free strings with no format checks.
 */
package com.galbedex.zzysds.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "db_testuser")
public class TestUser {

	/**
	 * The database assigns this Integer id on insert, and it stays null on a new object until
	 * then.
	 */
	@DatabaseField(generatedId = true)
	private Integer id;
	@DatabaseField
	private Integer testuserid;
	@DatabaseField
	private Integer appuserid;
	@DatabaseField
	private String realname;
	@DatabaseField
	private String sex;
	@DatabaseField
	private String birthtime;
	@DatabaseField
	private String birthaddress;
	/**
	 * Only a getter exists, so within this class isdefault changes only when ORMLite loads a row.
	 */
	@DatabaseField
	private Integer isdefault;

	public Integer getId() {
		return id;
	}

	public Integer getTestuserid() {
		return testuserid;
	}

	public Integer getAppuserid() {
		return appuserid;
	}

	public void setAppuserid(Integer appuserid) {
		this.appuserid = appuserid;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthtime() {
		return birthtime;
	}

	public void setBirthtime(String birthtime) {
		this.birthtime = birthtime;
	}

	public String getBirthaddress() {
		return birthaddress;
	}

	public void setBirthaddress(String birthaddress) {
		this.birthaddress = birthaddress;
	}

	public Integer getIsdefault() {
		return isdefault;
	}
}
