/*
 * Contract for the TheUser table: replace all rows with insertObject, then read them back with
 * selectAll.
 */
package com.galbedex.zzysds.dao;

import com.j256.ormlite.dao.Dao;
import com.galbedex.zzysds.dao.entity.TheUser;

import java.sql.SQLException;
import java.util.List;

public interface TheUserDao {

	/**
	 * 用新的列表替换表中所有记录
	 */
	void insertObject(Dao<TheUser, Integer> dao, List<TheUser> list) throws SQLException;

	List<TheUser> selectAll(Dao<TheUser, Integer> dao) throws SQLException;
}
