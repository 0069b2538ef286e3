/*
 * Forwards the overall and weekly ranking requests unchanged to the object from
 * FactoryManager.getGetObject(); results arrive only through the caller's handler.
 */
package com.galbedex.zzysds.manager.impl;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.manager.TotalRankManager;

public class TotalRankManagerImpl implements TotalRankManager {

	@Override
	public void getTotalRankings(Context context,
			AsyncHttpResponseHandler async) {
		FactoryManager.getGetObject().getTotalRankings(context, async);
	}

	@Override
	public void getWeekRankings(Context context, AsyncHttpResponseHandler async) {
		FactoryManager.getGetObject().getWeekRankings(context, async);
	}

}
