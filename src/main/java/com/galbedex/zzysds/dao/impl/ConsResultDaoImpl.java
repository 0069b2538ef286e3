/*
 * Reads and appends ConstellationResultD rows through a caller-supplied ORMLite Dao, and selectAll
 * returns a new ArrayList holding every row.
 */
package com.galbedex.zzysds.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.galbedex.zzysds.dao.ConsResultDDao;
import com.galbedex.zzysds.dao.entity.ConstellationResultD;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ConsResultDaoImpl implements ConsResultDDao {

	@Override
	public List<ConstellationResultD> selectAll(Dao<ConstellationResultD, Integer> dao) throws SQLException {
		return new ArrayList<ConstellationResultD>(dao.queryForAll());
	}

	@Override
	public void insertObject(Dao<ConstellationResultD, Integer> dao, List<ConstellationResultD> list) throws SQLException {
		// Appends one row per bean and keeps existing rows; a null list throws
		// NullPointerException from the loop.
		for (ConstellationResultD bean : list) {
			dao.create(bean);
		}
	}
}
