/*
 * Row of table db_cons_relation linking two int values, cons1 and cons2, under a relation_name
 * string; it has setters only, and the database generates id on insert, leaving it null before
 * that.
 */
package com.galbedex.zzysds.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "db_cons_relation")
public class ConstellationRelation {

	@DatabaseField(generatedId = true)
	private Integer id;
	@DatabaseField
	private int cons1;
	@DatabaseField
	private int cons2;
	@DatabaseField
	private String relation_name;

	public void setCons1(int cons1) {
		this.cons1 = cons1;
	}

	public void setCons2(int cons2) {
		this.cons2 = cons2;
	}

	public void setRelation_name(String relation_name) {
		this.relation_name = relation_name;
	}
}
