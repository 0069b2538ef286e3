/*
 * Row of table db_lottery_record holding a draw record id, an app user id and a display percent
 * kept as text rather than a number.
 */
package com.galbedex.zzysds.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * With no id or generatedId field, ORMLite cannot run update, delete or queryForId on this table;
 * drawRecordId is an ordinary column with no uniqueness enforced.
 */
@DatabaseTable(tableName = "db_lottery_record")
public class LotteryRecord {

	@DatabaseField
	private int drawRecordId;
	@DatabaseField
	private int appuserid;
	@DatabaseField
	private String disPlayPercent;

	public int getDrawRecordId() {
		return drawRecordId;
	}

	public void setDrawRecordId(int drawRecordId) {
		this.drawRecordId = drawRecordId;
	}

	public int getAppuserid() {
		return appuserid;
	}

	public void setAppuserid(int appuserid) {
		this.appuserid = appuserid;
	}

	public String getDisPlayPercent() {
		return disPlayPercent;
	}

	public void setDisPlayPercent(String disPlayPercent) {
		this.disPlayPercent = disPlayPercent;
	}
}
