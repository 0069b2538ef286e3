/*
 * Contract for the local user table, which holds the logged-in user and other users, told apart by
 * the isLoginUser int. Raw Dao and Object overloads sit beside typed UserSystem ones. Java treats
 * names that differ only in case, such as insertOrUpdate and InsertOrUpdate, as separate methods,
 * so callers must pick the right one.
 */
package com.galbedex.zzysds.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.galbedex.zzysds.dao.entity.UserSystem;

import java.sql.SQLException;
import java.util.List;

public interface UserSystemDao {

	Object insertOrUpdate(Dao simpleDao, Object bean) throws SQLException;

	UserSystem InsertOrUpdate(Dao<UserSystem, Integer> dao, UserSystem user, int isLoginUser) throws SQLException;

	void insertObject(Dao simpleDao, List list) throws SQLException;

	void InsertUsers(Dao<UserSystem, Integer> dao, List<UserSystem> list, int isLoginUser) throws SQLException;

	Object insertInto(Dao simpleDao, Object bean) throws SQLException;

	UserSystem InsertUser(Dao<UserSystem, Integer> dao, UserSystem user, int isLoginUser) throws SQLException;

	void update(Dao simpleDao, Object bean) throws SQLException;

	void UpdateByIsLoginUser(Dao<UserSystem, Integer> dao, UserSystem user, int isLoginUser) throws SQLException;

	/**
	 * Same parameters as UpdateByIsLoginUser, but returns an int.
	 */
	int UpdateByIsLoginUser1(Dao<UserSystem, Integer> dao, UserSystem user, int isLoginUser) throws SQLException;

	List selectAll(Dao simpleDao) throws SQLException;

	Object select(Dao simpleDao, int _id) throws SQLException;

	int delete(Dao simpleDao, Object deleteBean) throws SQLException;

	void deleteAll(Dao simpleDao) throws SQLException;

	void deleteById(Dao simpleDao, int id) throws SQLException;

	/**
	 * Declares Exception rather than SQLException, as updateUser does, so callers must catch the
	 * broader type.
	 */
	void updateToServer(Context context, Dao simpleDao, Object updateBean) throws Exception;

	UserSystem getUserSystem(Dao<UserSystem, Integer> dao) throws SQLException;

	/**
	 * Takes two users and returns nothing, so it works by changing one of them.
	 */
	void copyUserSystem(UserSystem nowUser, UserSystem copyUser);

	UserSystem getUserSystemByLoginName(Dao<UserSystem, Integer> simpleDao, String loginName) throws SQLException;

	int getIsLocked(Dao<UserSystem, Integer> dao) throws SQLException;

	void setIsLocked(Dao<UserSystem, Integer> dao, int isLocked) throws SQLException;

	void setIsCloseFloatDesk(Dao<UserSystem, Integer> dao, int isCloseFloatDesk) throws SQLException;

	int getIsCloseFloatDesk(Dao<UserSystem, Integer> dao) throws SQLException;

	void updateUser(Context context, Dao<UserSystem, Integer> dao, Object updateBean) throws Exception;

	boolean getUserInfo(Context context, Dao<UserSystem, Integer> userDao) throws SQLException;

	/**
	 * Returns a list, so several rows may share one isLoginUser value.
	 */
	List<UserSystem> getByIsLoginUser(Dao<UserSystem, Integer> dao, int isLoginUser) throws SQLException;

	void DeleteByIsLoginUser(Dao<UserSystem, Integer> dao, int isLoginUser) throws SQLException;
}
