/*
 * Declares favorite requests that return nothing and report through the handler passed last.
 */
package com.galbedex.zzysds.manager;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;

public interface MyFavoriteManager {
	/**
	 * favoriteType and page are adjacent ints, so swapping them still compiles.
	 */
	public void getMyFavorites(Context context, int userId, int favoriteType,int page, int syncOrAsync,AsyncHttpResponseHandler responseHandler);
	/**
	 * askId is an int here while delStarsignTarotFavorite takes the id as a String, so an id may
	 * need converting between the two calls.
	 */
	public void addStarsignTarotFavorite(Context context, int userId,int askId, int type,AsyncHttpResponseHandler responseHandler);
	public void delStarsignTarotFavorite(Context context,int userId, String id, int type,AsyncHttpResponseHandler responseHandler);
	/**
	 * userId and type are adjacent ints, so swapping them still compiles.
	 */
	public void getFavoritesCount(Context context, int userId, int type,AsyncHttpResponseHandler responseHandler);
}
