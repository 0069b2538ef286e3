/*
 * Row of table db_remind holding a boxed userId, which can be null, and a remindDate kept as text;
 * _id is generated on insert and has no accessors.
 */
package com.galbedex.zzysds.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "db_remind")
public class Remind {

	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private Integer userId;
	@DatabaseField
	private String remindDate;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getRemindDate() {
		return remindDate;
	}

	public void setRemindDate(String remindDate) {
		this.remindDate = remindDate;
	}
}
