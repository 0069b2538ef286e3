/*
 * Reads and appends Constellation rows through a caller-supplied ORMLite Dao, and selectAll
 * returns a fresh ArrayList copy of all rows.
 */
package com.galbedex.zzysds.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.galbedex.zzysds.dao.ConstellationDao;
import com.galbedex.zzysds.dao.entity.Constellation;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ConsDaoImpl implements ConstellationDao {

	@Override
	public List<Constellation> selectAll(Dao<Constellation, Integer> dao) throws SQLException {
		return new ArrayList<Constellation>(dao.queryForAll());
	}

	@Override
	public void insertObject(Dao<Constellation, Integer> dao, List<Constellation> list) throws SQLException {
		// Appends one row per bean without clearing existing rows; a null list throws
		// NullPointerException from the loop.
		for (Constellation bean : list) {
			dao.create(bean);
		}
	}
}
