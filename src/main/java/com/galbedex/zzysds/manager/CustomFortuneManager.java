/*
 * Declares two custom fortune requests, each returning nothing and delivering its response through
 * the AsyncHttpResponseHandler passed last.
 */
package com.galbedex.zzysds.manager;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;

public interface CustomFortuneManager {
	public void customfortune(Context context, int appUserId, int constellationtype,
			AsyncHttpResponseHandler async);

	void getcustomfortune(Context context, int appuserId, int userpaikey,
			int fortuneTimeType, AsyncHttpResponseHandler async);
}
