/*
 * Stores messages in one ORMLite table and answers the queries that a message list, a conversation
 * view and an unread badge need. Rows are told apart by kind (0 is the kind that
 * getMessagesWithHe, setHadReadOfTheUser and deleteByUserId work on), by myUserId (the owner
 * queries also accept 0 alongside the given user) and by isRead. Sending takes two steps:
 * sendMessagesSendding inserts with status 0, then sendMessagesSuccess or sendMessagesFailing sets
 * status 1 or -1 by _id.
 */
package com.galbedex.zzysds.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.galbedex.zzysds.dao.MessagesDao;
import com.galbedex.zzysds.dao.entity.Messages;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessagesDaoImpl implements MessagesDao {

	@Override
	public void insertInto(Dao<Messages, Integer> dao, Messages messages) throws SQLException {
		dao.create(messages);
	}

	@Override
	public void update(Dao<Messages, Integer> dao, Messages messages) throws SQLException {
		dao.update(messages);
	}

	@Override
	public boolean isReceiver(Dao<Messages, Integer> dao, Messages messages) throws SQLException {
		QueryBuilder<Messages, Integer> builder = dao.queryBuilder();
		Where<Messages, Integer> where = builder.where();
		// A non-null csId alone decides the match. Without one, userId, doTime and message must
		// all be equal, so two identical texts from one user with the same doTime count as one
		// message.
		if (messages.getCsId() != null) {
			where.eq("csId", new SelectArg(messages.getCsId()));
		} else {
			where.eq("userId", new SelectArg(messages.getUserId()))
					.and().eq("doTime", new SelectArg(messages.getDoTime()))
					.and().eq("message", new SelectArg(messages.getMessage()));
		}
		// countOf runs a COUNT query, so no rows are loaded just to test existence.
		return builder.countOf() > 0;
	}

	@Override
	public Messages sendMessagesSendding(Dao<Messages, Integer> dao, Messages messages) throws SQLException {
		// Status 0 is the pending state until sendMessagesSuccess or sendMessagesFailing runs; the
		// method returns the same instance it was given.
		messages.setStatus(0);
		dao.create(messages);
		return messages;
	}

	@Override
	public void sendMessagesSuccess(Dao<Messages, Integer> dao, int _id) throws SQLException {
		setStatus(dao, _id, 1);
	}

	@Override
	public void sendMessagesFailing(Dao<Messages, Integer> dao, int _id) throws SQLException {
		setStatus(dao, _id, -1);
	}

	/**
	 * Shared by the success and failing paths. It updates by primary key _id, so an unknown id
	 * changes no row.
	 */
	private void setStatus(Dao<Messages, Integer> dao, int _id, int status) throws SQLException {
		UpdateBuilder<Messages, Integer> builder = dao.updateBuilder();
		builder.updateColumnValue("status", new SelectArg(status));
		builder.where().eq("_id", new SelectArg(_id));
		builder.update();
	}

	@Override
	public void setHadRead(Dao<Messages, Integer> dao, int _id) throws SQLException {
		UpdateBuilder<Messages, Integer> builder = dao.updateBuilder();
		builder.updateColumnValue("isRead", new SelectArg(1));
		builder.where().eq("_id", new SelectArg(_id));
		builder.update();
	}

	@Override
	public void setHadReadOfTheUser(Dao<Messages, Integer> dao, int userId) throws SQLException {
		UpdateBuilder<Messages, Integer> builder = dao.updateBuilder();
		builder.updateColumnValue("isRead", new SelectArg(1));
		// Only that user's kind 0 rows are marked read; rows of other kinds keep their isRead
		// value.
		builder.where().eq("userId", new SelectArg(userId)).and().eq("kind", new SelectArg(0));
		builder.update();
	}

	@Override
	public List<Messages> getAllMessages(Dao<Messages, Integer> dao, int minKind) throws SQLException {
		QueryBuilder<Messages, Integer> builder = dao.queryBuilder();
		// Rows with kind below minKind are left out, and the rest come newest first as descending
		// _id.
		builder.where().ge("kind", new SelectArg(minKind));
		builder.orderBy("_id", false);
		return builder.query();
	}

	@Override
	public List<Messages> getMessagesMsg(Dao<Messages, Integer> dao, int start, int count, int kind, int myUserId) throws SQLException {
		QueryBuilder<Messages, Integer> builder = dao.queryBuilder();
		// Matches rows owned by myUserId and rows stored with myUserId 0.
		builder.where().eq("kind", new SelectArg(kind)).and().in("myUserId", new SelectArg(myUserId), new SelectArg(0));
		builder.orderBy("_id", false);
		// 每个对方用户只留最新的一条
		Map<Integer, Messages> latest = new LinkedHashMap<Integer, Messages>();
		// Rows arrive newest first, so the first row seen for each userId is that peer's latest,
		// and the LinkedHashMap keeps peers in that newest-first order.
		for (Messages messages : builder.query()) {
			if (!latest.containsKey(messages.getUserId())) {
				latest.put(messages.getUserId(), messages);
			}
		}
		List<Messages> all = new ArrayList<Messages>(latest.values());
		List<Messages> page = new ArrayList<Messages>();
		// Paging happens in memory after deduplication. With 7 peers, start 5 and count 3 yield
		// indices 5 and 6, and a start past the end yields an empty list.
		for (int i = start; i < all.size() && i < start + count; i++) {
			page.add(all.get(i));
		}
		return page;
	}

	@Override
	public List<Messages> getMessagesWithHe(Dao<Messages, Integer> dao, int heUserId, int myUserId) throws SQLException {
		QueryBuilder<Messages, Integer> builder = dao.queryBuilder();
		// Only kind 0 rows exchanged with heUserId are returned, including rows stored with
		// myUserId 0.
		builder.where().eq("kind", new SelectArg(0)).and().eq("userId", new SelectArg(heUserId))
				.and().in("myUserId", new SelectArg(myUserId), new SelectArg(0));
		// Ascending _id puts the conversation oldest first.
		builder.orderBy("_id", true);
		return builder.query();
	}

	@Override
	public int getCountNoReadMsg(Dao<Messages, Integer> dao, int myUserId) throws SQLException {
		QueryBuilder<Messages, Integer> builder = dao.queryBuilder();
		// Counts only unread rows of msgType 2; the long count is cast to int.
		builder.where().eq("isRead", new SelectArg(0)).and().eq("msgType", new SelectArg(2))
				.and().in("myUserId", new SelectArg(myUserId), new SelectArg(0));
		return (int) builder.countOf();
	}

	@Override
	public void deleteById(Dao<Messages, Integer> dao, int _id) throws SQLException {
		DeleteBuilder<Messages, Integer> builder = dao.deleteBuilder();
		builder.where().eq("_id", new SelectArg(_id));
		builder.delete();
	}

	@Override
	public void deleteByUserId(Dao<Messages, Integer> dao, int userId) throws SQLException {
		DeleteBuilder<Messages, Integer> builder = dao.deleteBuilder();
		// Removes only that user's kind 0 rows, so rows of other kinds from the same user stay.
		builder.where().eq("userId", new SelectArg(userId)).and().eq("kind", new SelectArg(0));
		builder.delete();
	}

	@Override
	public void deleteAllByKind(Dao<Messages, Integer> dao) throws SQLException {
		DeleteBuilder<Messages, Integer> builder = dao.deleteBuilder();
		// Deletes every row whose kind is not 0 and keeps all kind 0 rows.
		builder.where().ne("kind", new SelectArg(0));
		builder.delete();
	}

	@Override
	public void deleteAll(Dao dao) throws SQLException {
		// The Dao has a raw type, so this empties whatever table the passed Dao maps.
		dao.deleteBuilder().delete();
	}
}
