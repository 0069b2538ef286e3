/*
 * Replaces and reads the contents of the TheUser table through a caller-supplied ORMLite Dao.
 */
package com.galbedex.zzysds.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.galbedex.zzysds.dao.TheUserDao;
import com.galbedex.zzysds.dao.entity.TheUser;

import java.sql.SQLException;
import java.util.List;

public class TheUserDaoImpl implements TheUserDao {

	@Override
	public void insertObject(Dao<TheUser, Integer> dao, List<TheUser> list) throws SQLException {
		// The table is emptied first, so the list becomes its whole content, and a null list
		// leaves the table empty.
		dao.deleteBuilder().delete();
		if (list != null) {
			for (TheUser user : list) {
				dao.create(user);
			}
		}
	}

	@Override
	public List<TheUser> selectAll(Dao<TheUser, Integer> dao) throws SQLException {
		return dao.queryForAll();
	}
}
