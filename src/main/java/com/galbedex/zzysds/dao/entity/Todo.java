/*
 * Maps db_todo through ORMLite as a store of string keys and int values; doKey has no unique
 * constraint here, so the same key may appear in several rows.
 */
package com.galbedex.zzysds.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "db_todo")
public class Todo {

	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private String doKey;
	@DatabaseField
	private int doValue;

	public String getDoKey() {
		return doKey;
	}

	public void setDoKey(String doKey) {
		this.doKey = doKey;
	}

	public int getDoValue() {
		return doValue;
	}

	public void setDoValue(int doValue) {
		this.doValue = doValue;
	}
}
