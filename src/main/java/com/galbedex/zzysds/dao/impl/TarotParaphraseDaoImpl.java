/*
 * Reads and appends TarotParaphrase rows through a caller-supplied ORMLite Dao, and selectAll
 * returns the Dao's list directly without copying it into an ArrayList.
 */
package com.galbedex.zzysds.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.galbedex.zzysds.dao.TarotParaphraseDao;
import com.galbedex.zzysds.dao.entity.TarotParaphrase;

import java.sql.SQLException;
import java.util.List;

public class TarotParaphraseDaoImpl implements TarotParaphraseDao {

	@Override
	public List<TarotParaphrase> selectAll(Dao<TarotParaphrase, Integer> dao) throws SQLException {
		return dao.queryForAll();
	}

	@Override
	public void insertObject(Dao<TarotParaphrase, Integer> dao, List<TarotParaphrase> list) throws SQLException {
		// Appends one row per entry and keeps existing rows; a null list throws
		// NullPointerException from the loop.
		for (TarotParaphrase tp : list) {
			dao.create(tp);
		}
	}
}
