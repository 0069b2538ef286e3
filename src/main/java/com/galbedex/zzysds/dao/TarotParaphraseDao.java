/*
 * Contract for reading and replacing tarot readings; both methods take the ORMLite Dao and may
 * throw SQLException.
 */
package com.galbedex.zzysds.dao;

import com.j256.ormlite.dao.Dao;
import com.galbedex.zzysds.dao.entity.TarotParaphrase;

import java.sql.SQLException;
import java.util.List;

/**
 * 塔罗牌释义
 */
public interface TarotParaphraseDao {

	List<TarotParaphrase> selectAll(Dao<TarotParaphrase, Integer> dao) throws SQLException;

	void insertObject(Dao<TarotParaphrase, Integer> dao, List<TarotParaphrase> list) throws SQLException;
}
