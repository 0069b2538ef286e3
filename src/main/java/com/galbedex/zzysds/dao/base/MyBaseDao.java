/*
 * Generic helpers over the app's ORMLite helper. Each call fetches the Dao for the entity class
 * and runs one query, create, update or delete. An SQLException is logged and turned into a
 * sentinel result instead of being thrown.
 */
package com.galbedex.zzysds.dao.base;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.galbedex.zzysds.FloatDeskApplication;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用的本地表操作，表由实体类决定
 */
public class MyBaseDao<T> {

	private static final String TAG = "MyBaseDao";

	@SuppressWarnings("unchecked")
	private Dao<T, Integer> getDao(Class<?> cls) throws SQLException {
		SmDbOpenHelper helper = FloatDeskApplication.getHelper();
		return (Dao<T, Integer>) helper.getDao(cls);
	}

	/**
	 * 字段等于value的所有记录，出错时为空列表
	 */
	public List<T> queryForEq(Class<T> cls, String fieldName, Object value) {
		try {
			// SelectArg binds value as a query argument, so quotes in it are not spliced into the
			// SQL text.
			return getDao(cls).queryBuilder().where().eq(fieldName, new SelectArg(value)).query();
		} catch (SQLException e) {
			Log.e(TAG, "queryForEq", e);
			// Returns an empty list on error, so queryObjForEq returns null both for no match and
			// for a failure.
			return new ArrayList<T>();
		}
	}

	/**
	 * 字段等于value的第一条记录，没有时返回null
	 */
	public T queryObjForEq(Class<T> cls, String fieldName, Object value) {
		List<T> list = queryForEq(cls, fieldName, value);
		return list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * 返回写入的行数，出错时为-1
	 */
	public int create(T data) {
		try {
			// Uses the runtime class of data to pick the table, so a subclass instance resolves to
			// its own Dao.
			return getDao(data.getClass()).create(data);
		} catch (SQLException e) {
			Log.e(TAG, "create", e);
			return -1;
		}
	}

	/**
	 * 返回修改的行数，出错时为-1
	 */
	public int update(T data) {
		try {
			return getDao(data.getClass()).update(data);
		} catch (SQLException e) {
			Log.e(TAG, "update", e);
			return -1;
		}
	}

	public boolean deleteForEq(Class<T> cls, String fieldName, Object value) {
		try {
			DeleteBuilder<T, Integer> builder = getDao(cls).deleteBuilder();
			builder.where().eq(fieldName, new SelectArg(value));
			// Returns false both when no row matched and when an error occurred.
			return builder.delete() > 0;
		} catch (SQLException e) {
			Log.e(TAG, "deleteForEq", e);
			return false;
		}
	}

	/**
	 * 新增或修改后，返回重新读出的这条记录，失败时返回null
	 */
	public T createOrUpdateAndQueryLastChanged(T data) {
		try {
			Dao<T, Integer> dao = getDao(data.getClass());
			// One changed line means the row was inserted or updated; the re-read returns the
			// stored values, such as an id assigned on create.
			if (dao.createOrUpdate(data).getNumLinesChanged() == 1) {
				return dao.queryForId(dao.extractId(data));
			}
		} catch (SQLException e) {
			Log.e(TAG, "createOrUpdateAndQueryLastChanged", e);
		}
		return null;
	}
}
