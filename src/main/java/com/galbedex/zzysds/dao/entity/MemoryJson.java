/*
 * Row of table db_memoryjson storing a json string together with a logoStr and a saveDate string;
 * nothing here parses or validates the json text.
 */
package com.galbedex.zzysds.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "db_memoryjson")
public class MemoryJson {

	/**
	 * Assigned by the database on insert; it is private with no accessors.
	 */
	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private String logoStr;
	@DatabaseField
	private String saveDate;
	@DatabaseField
	private String json;

	public String getLogoStr() {
		return logoStr;
	}

	public void setLogoStr(String logoStr) {
		this.logoStr = logoStr;
	}

	public String getSaveDate() {
		return saveDate;
	}

	public void setSaveDate(String saveDate) {
		this.saveDate = saveDate;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}
}
