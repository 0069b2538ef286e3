/*
 * Contract for the local message table, which holds both private messages and notifications; every
 * method takes the ORMLite Dao first. A sent message is stored with sendMessagesSendding, and the
 * _id that comes back is later passed to sendMessagesSuccess or sendMessagesFailing. Queries split
 * rows by kind and by the user ids on either side.
 */
package com.galbedex.zzysds.dao;

import com.j256.ormlite.dao.Dao;
import com.galbedex.zzysds.dao.entity.Messages;

import java.sql.SQLException;
import java.util.List;

/**
 * 私信（kind为0）和通知（kind不为0）
 * msgType：1发出，2收到；status：0发送中，1已发送，-1发送失败；isRead：0未读，1已读
 */
public interface MessagesDao {

	void insertInto(Dao<Messages, Integer> dao, Messages messages) throws SQLException;

	void update(Dao<Messages, Integer> dao, Messages messages) throws SQLException;

	/**
	 * 这条消息是否已经收到过
	 */
	boolean isReceiver(Dao<Messages, Integer> dao, Messages messages) throws SQLException;

	/**
	 * 存入一条发送中的消息，返回带_id的消息
	 */
	Messages sendMessagesSendding(Dao<Messages, Integer> dao, Messages messages) throws SQLException;

	/**
	 * Takes the _id returned by sendMessagesSendding and marks that row sent (status 1).
	 */
	void sendMessagesSuccess(Dao<Messages, Integer> dao, int _id) throws SQLException;

	/**
	 * Same _id; marks the row failed (status -1).
	 */
	void sendMessagesFailing(Dao<Messages, Integer> dao, int _id) throws SQLException;

	/**
	 * Sets isRead to 1 for this one message only; setHadReadOfTheUser covers a whole conversation.
	 */
	void setHadRead(Dao<Messages, Integer> dao, int _id) throws SQLException;

	/**
	 * 把和这个用户的私信都标为已读
	 */
	void setHadReadOfTheUser(Dao<Messages, Integer> dao, int userId) throws SQLException;

	/**
	 * kind不小于minKind的通知，新的在前
	 */
	List<Messages> getAllMessages(Dao<Messages, Integer> dao, int minKind) throws SQLException;

	/**
	 * 私信会话列表：每个对方用户一条（最新的），新的在前，从start起取count条
	 */
	List<Messages> getMessagesMsg(Dao<Messages, Integer> dao, int start, int count, int kind, int myUserId) throws SQLException;

	/**
	 * 和对方的私信，按时间先后
	 */
	List<Messages> getMessagesWithHe(Dao<Messages, Integer> dao, int heUserId, int myUserId) throws SQLException;

	/**
	 * 收到的未读消息数
	 */
	int getCountNoReadMsg(Dao<Messages, Integer> dao, int myUserId) throws SQLException;

	void deleteById(Dao<Messages, Integer> dao, int _id) throws SQLException;

	void deleteByUserId(Dao<Messages, Integer> dao, int userId) throws SQLException;

	/**
	 * 删除所有通知（kind不为0）；私信按myUserId分开，留着
	 */
	void deleteAllByKind(Dao<Messages, Integer> dao) throws SQLException;

	/**
	 * 删除表中所有记录
	 */
	void deleteAll(Dao dao) throws SQLException;
}
