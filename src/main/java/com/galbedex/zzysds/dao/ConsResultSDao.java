/*
 * Contract for loading and storing single-constellation readings; both methods take the ORMLite
 * Dao and may throw SQLException.
 */
package com.galbedex.zzysds.dao;

import com.j256.ormlite.dao.Dao;
import com.galbedex.zzysds.dao.entity.ConstellationResultS;

import java.sql.SQLException;
import java.util.List;

/**
 * 单个星座解读
 */
public interface ConsResultSDao {

	/**
	 * 返回ArrayList，没有数据时为空列表
	 */
	List<ConstellationResultS> selectAll(Dao<ConstellationResultS, Integer> dao) throws SQLException;

	void insertObject(Dao<ConstellationResultS, Integer> dao, List<ConstellationResultS> list) throws SQLException;
}
