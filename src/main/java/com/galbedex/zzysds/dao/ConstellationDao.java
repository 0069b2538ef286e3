/*
 * Contract for loading and storing constellations; both methods take the ORMLite Dao to work on
 * and may throw SQLException.
 */
package com.galbedex.zzysds.dao;

import com.j256.ormlite.dao.Dao;
import com.galbedex.zzysds.dao.entity.Constellation;

import java.sql.SQLException;
import java.util.List;

/**
 * 星座
 */
public interface ConstellationDao {

	/**
	 * 返回ArrayList，没有数据时为空列表
	 */
	List<Constellation> selectAll(Dao<Constellation, Integer> dao) throws SQLException;

	void insertObject(Dao<Constellation, Integer> dao, List<Constellation> list) throws SQLException;
}
