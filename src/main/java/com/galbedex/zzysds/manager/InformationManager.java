package com.galbedex.zzysds.manager;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;

public interface InformationManager {

	/**
	 * Here page comes after the handler, unlike in greatlist, where the handler is last.
	 */
	public void greatalllist(Context context, int appuserId, AsyncHttpResponseHandler async, int page);

	public void greatkindlist(Context context, int userid, AsyncHttpResponseHandler respnseHandler);

	/**
	 * appuserId and page are adjacent ints, so swapping them still compiles.
	 */
	public void greatlist(Context context, int appuserId, int page, int size, int questionkindid, AsyncHttpResponseHandler async);

}
