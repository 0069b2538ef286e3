/*
 * Passes every call straight to one of two objects from FactoryManager, adding no parameters and
 * doing no checks; results arrive only through the supplied handler. Fetches of share lists, news,
 * replies and a single share go through getGetObject(), and the remaining methods, getCollections
 * included, go through getPostObject(). Arguments are forwarded in the order each method receives
 * them, so parameter order differs between similar methods and must be matched at each call site.
 */
package com.galbedex.zzysds.manager.impl;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.manager.UsersShareManager;

public class UsersShareManagerImpl implements UsersShareManager {

	/**
	 * Takes page before appuserId, the reverse of getUsersShare, and forwards them in that same
	 * order.
	 */
	@Override
	public void getAllUsersShare(Context context, int page, int appuserId,
			AsyncHttpResponseHandler async) {
		FactoryManager.getGetObject().getAllUsersShare(context, page, appuserId, async);
	}

	@Override
	public void addUsersShare(Context context, int appuserId, int kind,
			String imgUrls, String queDes, String interLink,
			AsyncHttpResponseHandler async) {
		// kind, imgUrls, queDes and interLink are forwarded exactly as given.
		FactoryManager.getPostObject().addUsersShare(context, appuserId, kind, imgUrls, queDes, interLink, async);
	}

	@Override
	public void getUsersShare(Context context,int appuserId, int page,
			AsyncHttpResponseHandler async) {
		// appuserId comes before page here, matching getCollections and getShareNews.
		FactoryManager.getGetObject().getUsersShare(context, appuserId,page, async);	
	}

	@Override
	public void updateShareImg(Context context, int appuserId,
			String shareimgUrl, AsyncHttpResponseHandler async) {
		FactoryManager.getPostObject().updateShareImg(context, appuserId, shareimgUrl, async);
	}

	@Override
	public void deleteUsersShare(Context context, int appuserId,
			int usersShareId, AsyncHttpResponseHandler async) {
		FactoryManager.getPostObject().deleteUsersShare(context, appuserId, usersShareId, async);
	}

	@Override
	public void addCollection(Context context, int appuserId, int usersShareId,
			AsyncHttpResponseHandler async) {
		FactoryManager.getPostObject().addCollection(context, appuserId, usersShareId, async);
	}

	@Override
	public void addCzCount(Context context, int appuserId, int usersShareId,
			AsyncHttpResponseHandler async) {
		FactoryManager.getPostObject().addCzCount(context, appuserId, usersShareId, async);
	}

	@Override
	public void addParentReply(Context context, int appuserId,
			int usersShareId, String replyDes, AsyncHttpResponseHandler async) {
		FactoryManager.getPostObject().addParentReply(context, appuserId, usersShareId, replyDes, async);
	}

	@Override
	public void addChildrenReply(Context context, int appuserId,
			int usersShareId, int parentReplyId, String replyDes,
			AsyncHttpResponseHandler async) {
		// Differs from addParentReply only by the extra parentReplyId, which is forwarded between
		// usersShareId and replyDes.
		FactoryManager.getPostObject().addChildrenReply(context, appuserId, usersShareId, parentReplyId, replyDes, async);
	}

	@Override
	public void addShareCount(Context context, int appuserId, int usersShareId,
			AsyncHttpResponseHandler async) {
		FactoryManager.getPostObject().addShareCount(context, appuserId, usersShareId, async);
	}

	@Override
	public void deleteShareReply(Context context, int appuserId,
			int shareReplyId, AsyncHttpResponseHandler async) {
		// Passes shareReplyId rather than usersShareId, so the reply is identified without its
		// share.
		FactoryManager.getPostObject().deleteShareReply(context, appuserId, shareReplyId, async);
	}

	@Override
	public void getCollections(Context context, int appuserId, int page,
			AsyncHttpResponseHandler async) {
		// Although it retrieves a list, this call is forwarded to the post object rather than the
		// get object.
		FactoryManager.getPostObject().getCollections(context, appuserId, page, async);
	}

	@Override
	public void deleteCollection(Context context, int appuserId,
			int sharecollectionId, AsyncHttpResponseHandler async) {
		// Identifies the entry by sharecollectionId, whereas deleteAllCollection passes only
		// appuserId.
		FactoryManager.getPostObject().deleteCollection(context, appuserId, sharecollectionId, async);
	}

	@Override
	public void deleteAllCollection(Context context, int appuserId,
			AsyncHttpResponseHandler async) {
		FactoryManager.getPostObject().deleteAllCollection(context, appuserId, async);	
	}

	@Override
	public void getShareNews(Context context, int appuserId, int page,
			AsyncHttpResponseHandler handler) {
		FactoryManager.getGetObject().getShareNews(context, appuserId, page, handler);
	}

	@Override
	public void deleteShareNews(Context context, int appuserId,
			int shareNewsId, AsyncHttpResponseHandler async) {
		// Single-item counterpart of deleteAllShareNews, identified by shareNewsId.
		FactoryManager.getPostObject().deleteShareNews(context, appuserId, shareNewsId, async);	
	}

	@Override
	public void deleteAllShareNews(Context context, int appuserId,
			AsyncHttpResponseHandler async) {
		FactoryManager.getPostObject().deleteAllShareNews(context, appuserId, async);
	}

	@Override
	public void getAllReply(Context context, int appuserId, int usersShareId,
			int page, AsyncHttpResponseHandler handler) {
		// page comes last, after both ids.
		FactoryManager.getGetObject().getAllReply(context, appuserId, usersShareId, page, handler);
	}

	@Override
	public void getUsersShareById(Context context, int appuserId,
			int usersShareId, AsyncHttpResponseHandler handler) {
		FactoryManager.getGetObject().getUsersShareById(context, appuserId, usersShareId, handler);
	}

}
