/*
 * Contract for a JSON cache keyed by a logo string. It supports lookup by key, separate insert and
 * update, and InsertOrUpdate, which works from the key and the JSON text alone.
 */
package com.galbedex.zzysds.dao;

import com.j256.ormlite.dao.Dao;
import com.galbedex.zzysds.dao.entity.MemoryJson;

import java.sql.SQLException;

/**
 * 按标识缓存json
 */
public interface MemoryJsonDao {

	/**
	 * 没有时返回null
	 */
	MemoryJson SelectByLogo(Dao<MemoryJson, Integer> dao, String logoStr) throws SQLException;

	/**
	 * Takes a prepared MemoryJson, unlike InsertOrUpdate, which builds the row from the key and
	 * the JSON text.
	 */
	void insertInto(Dao<MemoryJson, Integer> dao, MemoryJson memoryJson) throws SQLException;

	void update(Dao<MemoryJson, Integer> dao, MemoryJson memoryJson) throws SQLException;

	/**
	 * 保存标识对应的json，已有则覆盖，saveDate记为当天
	 */
	void InsertOrUpdate(Dao<MemoryJson, Integer> dao, String logoStr, String json) throws SQLException;
}
