/*
 * Row of ORMLite table db_constellation with a type, name, date text and element; the class has
 * setters but no getters, so values are written through it but not read back through it.
 */
package com.galbedex.zzysds.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "db_constellation")
public class Constellation {

	/**
	 * Assigned by the database on insert; as a boxed Integer it is null until then.
	 */
	@DatabaseField(generatedId = true)
	private Integer id;
	@DatabaseField
	private int type;
	@DatabaseField
	private String name;
	@DatabaseField
	private String date;
	@DatabaseField
	private String element;

	public void setType(int type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setElement(String element) {
		this.element = element;
	}
}
