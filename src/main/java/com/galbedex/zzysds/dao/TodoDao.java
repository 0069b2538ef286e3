package com.galbedex.zzysds.dao;

import com.j256.ormlite.dao.Dao;
import com.galbedex.zzysds.dao.entity.Todo;

import java.sql.SQLException;

/**
 * 待办
 */
public interface TodoDao {

	/**
	 * 保存key对应的值，已有则覆盖
	 */
	void justPutDokey(Dao<Todo, Integer> dao, String doKey, int doValue) throws SQLException;
}
