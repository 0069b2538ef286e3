/*
 * Contract for loading and storing pair readings; both methods take the ORMLite Dao to work on and
 * may throw SQLException.
 */
package com.galbedex.zzysds.dao;

import com.j256.ormlite.dao.Dao;
import com.galbedex.zzysds.dao.entity.ConstellationResultD;

import java.sql.SQLException;
import java.util.List;

/**
 * 星座配对关系解读
 */
public interface ConsResultDDao {

	/**
	 * 返回ArrayList，没有数据时为空列表
	 */
	List<ConstellationResultD> selectAll(Dao<ConstellationResultD, Integer> dao) throws SQLException;

	void insertObject(Dao<ConstellationResultD, Integer> dao, List<ConstellationResultD> list) throws SQLException;
}
