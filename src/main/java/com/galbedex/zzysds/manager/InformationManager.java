package com.galbedex.zzysds.manager;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;

public interface InformationManager {

	/**
	 * Here type comes after the handler, unlike in greatlist, where the handler is last.
	 */
	public void greatalllist(Context context, int userid, AsyncHttpResponseHandler respnseHandler, int type);

	public void greatkindlist(Context context, int userid, AsyncHttpResponseHandler respnseHandler);

	/**
	 * followid and userid are adjacent ints, so swapping them still compiles.
	 */
	public void greatlist(Context context, int followid, int userid, int type, int pagesize, AsyncHttpResponseHandler respnseHandler);

}
