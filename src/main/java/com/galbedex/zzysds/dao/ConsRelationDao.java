/*
 * Contract for loading and storing constellation-pair relations; both methods take the ORMLite Dao
 * to work on and may throw SQLException.
 */
package com.galbedex.zzysds.dao;

import com.j256.ormlite.dao.Dao;
import com.galbedex.zzysds.dao.entity.ConstellationRelation;

import java.sql.SQLException;
import java.util.List;

/**
 * 两个星座之间的关系
 */
public interface ConsRelationDao {

	/**
	 * 返回ArrayList，没有数据时为空列表
	 */
	List<ConstellationRelation> selectAll(Dao<ConstellationRelation, Integer> dao) throws SQLException;

	void insertObject(Dao<ConstellationRelation, Integer> dao, List<ConstellationRelation> list) throws SQLException;
}
