/*
 * Contract for the question-JSON table. The first group of methods takes raw Dao and Object types,
 * so a wrong entity type shows up only at run time. The later methods are typed to
 * SmAskQuestionJson and filter by ptype, kind, dataType or qId.
 */
package com.galbedex.zzysds.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;

import java.sql.SQLException;
import java.util.List;

public interface SmAskQuestionJsonDao {

	Object insertOrUpdate(Dao simpleDao, Object bean) throws SQLException;

	void insertObject(Dao simpleDao, List list) throws SQLException;

	Object insertInto(Dao simpleDao, Object bean) throws SQLException;

	void update(Dao simpleDao, Object bean) throws SQLException;

	List selectAll(Dao simpleDao) throws SQLException;

	Object select(Dao simpleDao, int _id) throws SQLException;

	int delete(Dao simpleDao, Object deleteBean) throws SQLException;

	void deleteAll(Dao simpleDao) throws SQLException;

	void deleteById(Dao simpleDao, int id) throws SQLException;

	/**
	 * ptype and other are both ints, so swapped arguments still compile.
	 */
	List<SmAskQuestionJson> getByPtype(Dao<SmAskQuestionJson, Integer> askDao, int ptype, int other) throws SQLException;

	List<SmAskQuestionJson> selectBySql(Dao<SmAskQuestionJson, Integer> askDao, String sql) throws SQLException;

	/**
	 * Overloads deleteAll(Dao); passing a ptype selects this version.
	 */
	void deleteAll(Dao<SmAskQuestionJson, Integer> askDao, int ptype) throws SQLException;

	SmAskQuestionJson selectLast(Dao simpleDao, int ptype) throws SQLException;

	List<SmAskQuestionJson> getByKind(Dao<SmAskQuestionJson, Integer> askDao, int kind) throws SQLException;

	List<SmAskQuestionJson> getByKindNew(Dao<SmAskQuestionJson, Integer> askDao, int kind) throws SQLException;

	List<SmAskQuestionJson> getByDataType(Dao<SmAskQuestionJson, Integer> askDao, int dataType, int kind) throws SQLException;

	List<SmAskQuestionJson> getByDataTypeAndQid(Dao<SmAskQuestionJson, Integer> askDao, int dataType, int qId) throws SQLException;

	void createOrUpdate(Dao simpleDao, Object bean) throws SQLException;

	void deleteAskByDataTypeAndKind(Context context, Dao<SmAskQuestionJson, Integer> askDao, int dataType, int kind) throws SQLException;

	/**
	 * Declares no SQLException, unlike its neighbours, so callers need no catch for it.
	 */
	SmAskQuestionJson createOrUpdateAndQueryLastChanged(Dao<SmAskQuestionJson, Integer> askDao, SmAskQuestionJson askQues);

	void InOrUp(Dao<SmAskQuestionJson, Integer> askDao, Object bean) throws SQLException;
}
