/*
 * Maps db_theuser rows holding a generated _id and a userId; with no accessors, only reflection
 * reaches these fields.
 */
package com.galbedex.zzysds.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "db_theuser")
public class TheUser {

	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private int userId;
}
