package com.galbedex.zzysds.manager;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**用户晒功能
 */
public interface UsersShareManager {
	/**
	 * 用户分享
	 * @param context
	 * @param appuserId
	 * @param kind
	 * @param imgUrls
	 * @param queDes
	 * @param interLink
	 * @param async
	 */
	void addUsersShare(Context context,int appuserId,int kind,String imgUrls,String queDes,String interLink,AsyncHttpResponseHandler async);
	/**
	 * 删除用户分享
	 * @param context
	 * @param userId
	 * @param shareId
	 * @param async
	 */
	void deleteUsersShare(Context context,int userId,int shareId,AsyncHttpResponseHandler async);
	/**
	 *获取用户分享列表
	 * @param context
	 * @param userId
	 * @param page
	 * @param async
	 */
	void getUsersShare(Context context,int userId,int page,AsyncHttpResponseHandler async);
	/**
	 * 获取所有分享列表
	 * @param context
	 * @param page
	 * @param appuserId
	 * @param async
	 */
	void getAllUsersShare(Context context,int page,int appuserId,AsyncHttpResponseHandler async);
	/**
	 *分享回复新增
	 * @param context
	 * @param userId
	 * @param shareId
	 * @param parentReply
	 * @param async
	 */
	void addParentReply(Context context,int userId,int shareId,String parentReply,AsyncHttpResponseHandler async);
	/**
	 *分享回复子回复新增
	 * @param context
	 * @param userId
	 * @param shareId
	 * @param parentReplyId
	 * @param reply
	 * @param async
	 */
	void addChildrenReply(Context context,int userId,int shareId,int parentReplyId,String reply,AsyncHttpResponseHandler async);
	/**
	 * 删除分享回复
	 * @param context
	 * @param userId
	 * @param replyId
	 * @param async
	 */
	void deleteShareReply(Context context,int userId,int replyId,AsyncHttpResponseHandler async);
	/**
	 * 获取分享回复
	 * @param context
	 * @param userId
	 * @param shareId
	 * @param page
	 * @param async
	 */
	void getAllReply(Context context,int userId,int shareId,int page,AsyncHttpResponseHandler async);
	/**
	 * 点击进入分享
	 * @param context
	 * @param userId
	 * @param shareId
	 * @param async
	 */
	void getUsersShareById(Context context,int userId,int shareId,AsyncHttpResponseHandler async);
	/**
	 * 添加吐槽
	 * @param context
	 * @param userId
	 * @param shareId
	 * @param async
	 */
	void addCzCount(Context context,int userId,int shareId,AsyncHttpResponseHandler async);
	/**
	 *添加分享 吐槽人
	 * @param context
	 * @param userId
	 * @param shareId
	 * @param async
	 */
	void addShareCount(Context context,int userId,int shareId,AsyncHttpResponseHandler async);
	/**
	 * 添加收藏
	 * @param context
	 * @param userId
	 * @param shareId
	 * @param async
	 */
	void addCollection(Context context,int userId,int shareId,AsyncHttpResponseHandler async);
	void deleteCollection(Context context,int userId,int collectionId,AsyncHttpResponseHandler async);
	void getCollections(Context context,int userId,int page,AsyncHttpResponseHandler async);
	void deleteAllCollection(Context context,int userId,AsyncHttpResponseHandler async);
	void deleteAllShareNews(Context context,int userId,AsyncHttpResponseHandler async);
	void deleteShareNews(Context context,int userId,int shareId,AsyncHttpResponseHandler async);
	void getShareNews(Context context, int userId, int page,AsyncHttpResponseHandler async);
	void updateShareImg(Context context,int appuserId,String shareimgUrl,AsyncHttpResponseHandler async);
}
