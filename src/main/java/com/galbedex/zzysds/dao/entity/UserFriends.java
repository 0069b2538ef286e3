/*
 * Stores a friend in db_userfriends as the UserBase columns plus joinType; on a new object,
 * joinType is 1 until it is set.
 */
package com.galbedex.zzysds.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "db_userfriends")
public class UserFriends extends UserBase {

	@DatabaseField
	private int joinType = 1;

	public int getJoinType() {
		return joinType;
	}

	public void setJoinType(int joinType) {
		this.joinType = joinType;
	}
}
