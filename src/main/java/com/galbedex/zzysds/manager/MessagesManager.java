/*
 * Declares preparing a message send. sendMpYy takes the Messages and UserFriends Daos, the last
 * logged-in UserBase, the receiver id and name, the text and the current UserSystem, and returns a
 * String. initMessages builds a Messages object from the sender, receiver id and an int type.
 */
package com.galbedex.zzysds.manager;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.galbedex.zzysds.dao.entity.Messages;
import com.galbedex.zzysds.dao.entity.UserBase;
import com.galbedex.zzysds.dao.entity.UserFriends;
import com.galbedex.zzysds.dao.entity.UserSystem;

public interface MessagesManager {
	/** 
	 * 准备留言的发送
	 */
	public String sendMpYy(Context context,Dao<Messages, Integer> messagesDao,Dao<UserFriends, Integer> friendsDao,UserBase lastLogin, String receiverId,
			String receiverName, String msgcontent,UserSystem currUser) throws Exception;

	public Messages initMessages(UserBase lastLogin,String receiverId,int type);

}
