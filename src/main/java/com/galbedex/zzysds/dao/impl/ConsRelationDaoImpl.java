/*
 * Reads and appends ConstellationRelation rows through a caller-supplied ORMLite Dao, and
 * selectAll returns a new ArrayList holding every row.
 */
package com.galbedex.zzysds.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.galbedex.zzysds.dao.ConsRelationDao;
import com.galbedex.zzysds.dao.entity.ConstellationRelation;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ConsRelationDaoImpl implements ConsRelationDao {

	@Override
	public List<ConstellationRelation> selectAll(Dao<ConstellationRelation, Integer> dao) throws SQLException {
		return new ArrayList<ConstellationRelation>(dao.queryForAll());
	}

	@Override
	public void insertObject(Dao<ConstellationRelation, Integer> dao, List<ConstellationRelation> list) throws SQLException {
		// Appends one row per bean without clearing what is already stored; a null list throws
		// NullPointerException from the loop.
		for (ConstellationRelation bean : list) {
			dao.create(bean);
		}
	}
}
