/*
 * Contract for the followed-users table, keyed by userId, with joinType grouping friends. It also
 * has helpers that turn a UserBase into an unsaved UserFriends record and strip the logged-in user
 * from a list.
 */
package com.galbedex.zzysds.dao;

import com.j256.ormlite.dao.Dao;
import com.galbedex.zzysds.dao.entity.UserBase;
import com.galbedex.zzysds.dao.entity.UserFriends;
import com.galbedex.zzysds.dao.entity.UserSystem;

import java.sql.SQLException;
import java.util.List;

/**
 * 我关注的用户
 */
public interface UserFriendsDao {

	/**
	 * 没有时返回null
	 */
	UserFriends getByUserId(Dao<UserFriends, Integer> dao, int userId) throws SQLException;

	UserFriends insertInto(Dao<UserFriends, Integer> dao, UserFriends userFriends) throws SQLException;

	/**
	 * 用新的列表替换表中所有记录
	 */
	void insertObject(Dao<UserFriends, Integer> dao, List<UserFriends> list) throws SQLException;

	void update(Dao<UserFriends, Integer> dao, UserFriends userFriends) throws SQLException;

	/**
	 * 表中已有该用户时，用user的资料更新
	 */
	void update(Dao<UserFriends, Integer> dao, UserBase user, int userId) throws SQLException;

	/**
	 * Removes the row for one followed user; deleteAll empties the whole table.
	 */
	void deleteByUserId(Dao<UserFriends, Integer> dao, int userId) throws SQLException;

	void deleteAll(Dao<UserFriends, Integer> dao) throws SQLException;

	/**
	 * Sets joinType on the row for userId; getAllFriends later filters by the same value.
	 */
	void setJoinType(Dao<UserFriends, Integer> dao, int joinType, int userId) throws SQLException;

	/**
	 * joinType相同的所有好友（ArrayList）
	 */
	List<UserFriends> getAllFriends(Dao<UserFriends, Integer> dao, int joinType) throws SQLException;

	/**
	 * 去掉列表中的自己（ArrayList）
	 */
	List<UserFriends> deleteMyItem(Dao<UserFriends, Integer> dao, List<UserFriends> list, UserSystem user) throws SQLException;

	/**
	 * 由用户资料生成一条好友记录（未存入）
	 */
	UserFriends copyUserNearToMyFriend(Dao<UserSystem, Integer> userDao, Dao<UserFriends, Integer> dao, UserBase user) throws SQLException;
}
