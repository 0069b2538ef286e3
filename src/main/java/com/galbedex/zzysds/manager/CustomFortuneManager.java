package com.galbedex.zzysds.manager;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;

public interface CustomFortuneManager {
	public void customfortune(Context context, int tagid, int userid,
			AsyncHttpResponseHandler respnseHandler);

	/**
	 * This is still public without the keyword, as every interface method is.
	 */
	void getcustomfortune(Context context, int techfortuneinfoid, int userid,
			int type, AsyncHttpResponseHandler handler);
}
