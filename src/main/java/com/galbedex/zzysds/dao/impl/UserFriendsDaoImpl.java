/*
 * Keeps friend records keyed by userId in the UserFriends table through a caller-supplied ORMLite
 * Dao. Rows are looked up, updated, deleted and grouped by userId and joinType, while insertObject
 * swaps the whole table for a new list. copyBase moves the profile fields from a UserBase into a
 * UserFriends, and it serves both the refresh of a stored friend and the building of a new unsaved
 * one.
 */
package com.galbedex.zzysds.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.galbedex.zzysds.dao.UserFriendsDao;
import com.galbedex.zzysds.dao.entity.UserBase;
import com.galbedex.zzysds.dao.entity.UserFriends;
import com.galbedex.zzysds.dao.entity.UserSystem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserFriendsDaoImpl implements UserFriendsDao {

	@Override
	public UserFriends getByUserId(Dao<UserFriends, Integer> dao, int userId) throws SQLException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		List<UserFriends> list = dao.queryForFieldValuesArgs(map);
		// Returns only the first match, and null when there is none.
		return list != null && list.size() > 0 ? list.get(0) : null;
	}

	@Override
	public UserFriends insertInto(Dao<UserFriends, Integer> dao, UserFriends userFriends) throws SQLException {
		dao.create(userFriends);
		// Returns the same instance that was passed in, after create.
		return userFriends;
	}

	@Override
	public void insertObject(Dao<UserFriends, Integer> dao, List<UserFriends> list) throws SQLException {
		// Clearing first makes the list the table's whole content, and a null list leaves the
		// table empty.
		deleteAll(dao);
		if (list != null) {
			for (UserFriends userFriends : list) {
				dao.create(userFriends);
			}
		}
	}

	@Override
	public void update(Dao<UserFriends, Integer> dao, UserFriends userFriends) throws SQLException {
		dao.update(userFriends);
	}

	@Override
	public void update(Dao<UserFriends, Integer> dao, UserBase user, int userId) throws SQLException {
		// The stored row is found by the userId argument, but copyBase then overwrites its userId
		// with user's, so a different id in user changes the key of that row. Nothing happens when
		// either side is null.
		UserFriends old = getByUserId(dao, userId);
		if (old != null && user != null) {
			copyBase(user, old);
			dao.update(old);
		}
	}

	@Override
	public void deleteByUserId(Dao<UserFriends, Integer> dao, int userId) throws SQLException {
		DeleteBuilder<UserFriends, Integer> builder = dao.deleteBuilder();
		builder.where().eq("userId", new SelectArg(userId));
		builder.delete();
	}

	@Override
	public void deleteAll(Dao<UserFriends, Integer> dao) throws SQLException {
		dao.deleteBuilder().delete();
	}

	@Override
	public void setJoinType(Dao<UserFriends, Integer> dao, int joinType, int userId) throws SQLException {
		UpdateBuilder<UserFriends, Integer> builder = dao.updateBuilder();
		// Sets joinType on every row with this userId; getAllFriends filters on the same column.
		builder.updateColumnValue("joinType", new SelectArg(joinType));
		builder.where().eq("userId", new SelectArg(userId));
		builder.update();
	}

	@Override
	public List<UserFriends> getAllFriends(Dao<UserFriends, Integer> dao, int joinType) throws SQLException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("joinType", joinType);
		// Exact joinType match, returned as a new ArrayList.
		return new ArrayList<UserFriends>(dao.queryForFieldValuesArgs(map));
	}

	/**
	 * Touches no database rows: it returns a new list without the entries whose userId equals the
	 * given user's. A null user keeps every entry, and a null list gives an empty list.
	 */
	@Override
	public List<UserFriends> deleteMyItem(Dao<UserFriends, Integer> dao, List<UserFriends> list, UserSystem user) throws SQLException {
		List<UserFriends> rs = new ArrayList<UserFriends>();
		if (list != null) {
			for (UserFriends userFriends : list) {
				if (user == null || userFriends.getUserId() != user.getUserId()) {
					rs.add(userFriends);
				}
			}
		}
		return rs;
	}

	/**
	 * Neither Dao is used and nothing is saved; the caller gets an unsaved UserFriends filled from
	 * user.
	 */
	@Override
	public UserFriends copyUserNearToMyFriend(Dao<UserSystem, Integer> userDao, Dao<UserFriends, Integer> dao, UserBase user) throws SQLException {
		UserFriends userFriends = new UserFriends();
		copyBase(user, userFriends);
		return userFriends;
	}

	/**
	 * Fields of the target that are not copied here keep their current values.
	 */
	private void copyBase(UserBase from, UserFriends to) {
		to.setUserId(from.getUserId());
		to.setUserName(from.getUserName());
		to.setUserHeadUrl(from.getUserHeadUrl());
		to.setSex(from.getSex());
		to.setAppraiseType(from.getAppraiseType());
		to.setGxWme(from.getGxWme());
		to.setImpression(from.getImpression());
	}
}
