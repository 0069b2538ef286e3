/*
 * Reads and appends ConstellationResultS rows through a caller-supplied ORMLite Dao, and selectAll
 * returns a new ArrayList holding every row.
 */
package com.galbedex.zzysds.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.galbedex.zzysds.dao.ConsResultSDao;
import com.galbedex.zzysds.dao.entity.ConstellationResultS;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ConsResultSDaoImpl implements ConsResultSDao {

	@Override
	public List<ConstellationResultS> selectAll(Dao<ConstellationResultS, Integer> dao) throws SQLException {
		return new ArrayList<ConstellationResultS>(dao.queryForAll());
	}

	@Override
	public void insertObject(Dao<ConstellationResultS, Integer> dao, List<ConstellationResultS> list) throws SQLException {
		// Appends one row per bean and keeps existing rows; a null list throws
		// NullPointerException from the loop.
		for (ConstellationResultS bean : list) {
			dao.create(bean);
		}
	}
}
