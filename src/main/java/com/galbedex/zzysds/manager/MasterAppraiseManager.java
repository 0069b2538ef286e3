package com.galbedex.zzysds.manager;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.dao.entity.MasterEvaluation;
import com.galbedex.zzysds.util.BearException;

import java.util.ArrayList;

public interface MasterAppraiseManager {

	/**
	 * Declares BearException for the parse, so callers must catch it.
	 */
	public ArrayList<MasterEvaluation> getDataByJson(Context context,String json) throws BearException;

	/**
	 * This is public despite the missing keyword. pageid, masterId and level are adjacent ints, so
	 * swapping them still compiles.
	 */
	void getForIndexJson(Context context, int pageid, int masterId, int level,
			AsyncHttpResponseHandler handler);

}
