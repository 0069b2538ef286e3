/*
 * Declares two ranking requests, each taking only a Context and the handler that receives the
 * response.
 */
package com.galbedex.zzysds.manager;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;

public interface TotalRankManager {

	public void getWeekRankings(Context context,
			AsyncHttpResponseHandler responseHandler);

	public void getTotalRankings(Context context,
			AsyncHttpResponseHandler responseHandler);

}
