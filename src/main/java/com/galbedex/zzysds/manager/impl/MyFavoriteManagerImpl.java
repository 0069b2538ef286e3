/*
 * Builds favorite URLs and issues GET requests to list, add, delete and count favorites. Three
 * methods choose synchronous or asynchronous GET by an int flag: 0 means synchronous and any other
 * value asynchronous. Results reach the caller only through the handler.
 */
package com.galbedex.zzysds.manager.impl;

import android.content.Context;

import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.manager.MyFavoriteManager;
import com.galbedex.zzysds.net.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 我的收藏，地址取自 GetObject 的 getFor*Favorite* 方法。
 * 参数名按调用方实际传入的意思命名（与接口里的名字不同）。
 */
public class MyFavoriteManagerImpl implements MyFavoriteManager {

	/**
	 * 调用方传 (userId, 收藏类型, 页码(从0起), 0)；末参 0 表示在子线程里同步请求，1 为异步
	 */
	@Override
	public void getMyFavorites(Context context, int userId, int favoriteType, int page,
			int syncOrAsync, AsyncHttpResponseHandler responseHandler) {
		// getForSelectFavorites takes the page before the type, the reverse of this method's
		// parameter order.
		String url = FactoryManager.getGetObject().getForSelectFavorites(userId, page, favoriteType);
		// Only exactly 0 selects syncGet; 1 or any other value goes asynchronous.
		if (syncOrAsync == 0) {
			HttpUtil.syncGet(context, url, responseHandler);
		} else {
			HttpUtil.get(context, url, responseHandler);
		}
	}

	/**
	 * 调用方传 (userId, 问题id, 类型)
	 */
	@Override
	public void addStarsignTarotFavorite(Context context, int userId, int askId, int type,
			AsyncHttpResponseHandler responseHandler) {
		// type is not sent. The save URL is built from user id and question id only, and the
		// request is always asynchronous.
		HttpUtil.get(context, FactoryManager.getGetObject().getForSaveFavorite(userId, askId),
				responseHandler);
	}

	/**
	 * ids 为一个问题id，或多个以“!”结尾连接的id（如 12!34!）
	 */
	@Override
	public void delStarsignTarotFavorite(Context context, int userId, String ids, int type,
			AsyncHttpResponseHandler responseHandler) {
		String url = FactoryManager.getGetObject().getForDeleteFavorites(userId, ids);
		// The flag is named type here but plays the same sync or async role as syncOrAsync above.
		if (type == 0) {
			HttpUtil.syncGet(context, url, responseHandler);
		} else {
			HttpUtil.get(context, url, responseHandler);
		}
	}

	/**
	 * 各类收藏的数量，服务器返回 [问题数,资讯数,...]；代码里没有这个地址，按同一接口的 getCount
	 */
	@Override
	public void getFavoritesCount(Context context, int userId, int type,
			AsyncHttpResponseHandler responseHandler) {
		// userId is concatenated directly into the query string, and type only picks sync or
		// async.
		String url = "http://api.server.example/sm/mrkj_myFavorites.html?doAction=getCount"
				+ "&appUserId=" + userId;
		if (type == 0) {
			HttpUtil.syncGet(context, url, responseHandler);
		} else {
			HttpUtil.get(context, url, responseHandler);
		}
	}
}
