/*
 * Maps an ORMLite row in db_syhc that pairs a table name with its update date; both are plain
 * strings, so the class checks neither the name nor the date format.
 */
package com.galbedex.zzysds.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "db_syhc")
public class Syhc {

	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private String tableName;
	@DatabaseField
	private String updateDate;

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
}
