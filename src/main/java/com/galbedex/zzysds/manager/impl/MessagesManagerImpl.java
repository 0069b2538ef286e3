/*
 * Sends a voice message by storing it locally as sending, uploading the recording, then marking
 * the stored row as sent or failed. initMessages builds a bare outgoing message for a given media
 * type. The state changes go through MessagesDao in a fixed order (create as sending, then success
 * or failure), keyed by the id the DAO hands back.
 */
package com.galbedex.zzysds.manager.impl;

import android.content.Context;

import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.dao.MessagesDao;
import com.galbedex.zzysds.dao.entity.Messages;
import com.galbedex.zzysds.dao.entity.UserBase;
import com.galbedex.zzysds.dao.entity.UserFriends;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.manager.MessagesManager;
import com.galbedex.zzysds.util.BearException;
import com.galbedex.zzysds.util.Formater;
import com.j256.ormlite.dao.Dao;

/**
 * 私信：语音留言的发送
 */
public class MessagesManagerImpl implements MessagesManager {

	/** 语音消息的 mediaType（Messages.isVoice） */
	private static final int MEDIA_VOICE = 4;

	/**
	 * 发送语音留言。调用方（FriendChatActivity）实际传入的是：
	 * 对方、录音文件路径、录音时长、消息文字、自己。
	 * 先存一条发送中的消息，再上传录音；上传失败标为发送失败并抛出。
	 */
	@Override
	public String sendMpYy(Context context, Dao<Messages, Integer> messagesDao,
			Dao<UserFriends, Integer> friendsDao, UserBase lastLogin, String receiverId,
			String receiverName, String msgcontent, UserSystem currUser) throws Exception {
		String filePath = receiverId;
		String timeLength = receiverName;
		Messages mess = new Messages();
		// Sender fields (id, name, avatar) come from lastLogin, while myUserId is taken from
		// currUser.
		mess.setUserId(lastLogin.getUserId());
		mess.setUserName(lastLogin.getUserName());
		mess.setUserHeadUrl(lastLogin.getUserHeadUrl());
		mess.setMyUserId(currUser.getUserId());
		mess.setMsgType(1);
		mess.setMediaType(MEDIA_VOICE);
		mess.setFileUrl(filePath);
		mess.setMessage(msgcontent);
		mess.setDoTime(Formater.returnNowTime());

		MessagesDao mdao = FactoryManager.getMessagesDao(context);
		// The returned instance is kept because its _id is what the later success or failure
		// update targets. Without it the row would stay marked as sending.
		mess = mdao.sendMessagesSendding(messagesDao, mess);
		try {
			// lastLogin's id is sent as a string, together with the duration and the text.
			FactoryManager.getFileHttpManager().uploadFileToServerLtVoice(filePath, context,
					String.valueOf(lastLogin.getUserId()), timeLength, msgcontent, currUser);
			mdao.sendMessagesSuccess(messagesDao, mess.get_id());
		} catch (BearException e) {
			// The failure mark is written before rethrowing, so the stored message reflects the
			// failed upload even though the caller also gets the exception.
			mdao.sendMessagesFailing(messagesDao, mess.get_id());
			throw e;
		}
		// Success always returns the string 1; failure leaves by exception instead.
		return "1";
	}

	/**
	 * 由 lastLogin 发给 receiverId 的一条消息，type 为 mediaType
	 */
	@Override
	public Messages initMessages(UserBase lastLogin, String receiverId, int type) {
		Messages mess = new Messages();
		mess.setMyUserId(lastLogin.getUserId());
		// receiverId must be a decimal integer string, or parseInt throws NumberFormatException.
		// Here userId is the receiver and myUserId is lastLogin, a different mapping from
		// sendMpYy.
		mess.setUserId(Integer.parseInt(receiverId));
		mess.setMsgType(1);
		mess.setMediaType(type);
		mess.setDoTime(Formater.returnNowTime());
		return mess;
	}
}
