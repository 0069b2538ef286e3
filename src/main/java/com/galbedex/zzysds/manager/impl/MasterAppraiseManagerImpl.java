/*
 * Parses master evaluations from server JSON and requests a page of them through the shared
 * GetObject helper, passing arguments through unchanged.
 */
package com.galbedex.zzysds.manager.impl;

import android.content.Context;

import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.dao.entity.MasterEvaluation;
import com.galbedex.zzysds.manager.MasterAppraiseManager;
import com.galbedex.zzysds.util.BearException;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 大师评价
 */
public class MasterAppraiseManagerImpl implements MasterAppraiseManager {

	@Override
	public ArrayList<MasterEvaluation> getDataByJson(Context context, String json)
			throws BearException {
		// fromJson picks the target type by the name string, so the raw List is copied into a
		// typed ArrayList. A null parse result stays null rather than becoming an empty list.
		List list = FactoryManager.getFromJson().fromJson(json, "MasterEvaluation");
		return list == null ? null : new ArrayList<MasterEvaluation>(list);
	}

	/**
	 * 调用方按 (page, masterId, leveltype) 的顺序传入，与 GetObjectUtil.getMasterAppraise 一致
	 */
	@Override
	public void getForIndexJson(Context context, int pageid, int masterId, int level,
			AsyncHttpResponseHandler handler) {
		// level goes in as the fourth argument. Swapping masterId and level here would still
		// compile but query the wrong master.
		FactoryManager.getGetObject().getMasterAppraise(context, pageid, masterId, level, handler);
	}
}
