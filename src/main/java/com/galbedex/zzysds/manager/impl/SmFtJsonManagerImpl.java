/*
 * Parses share (SmFt) JSON into SmFtJson beans and forwards the share-list request to GetObject,
 * with the response delivered to the handler.
 */
package com.galbedex.zzysds.manager.impl;

import android.content.Context;

import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.json.bean.SmFtJson;
import com.galbedex.zzysds.manager.SmFtJsonManager;
import com.galbedex.zzysds.util.BearException;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

/**
 * 分享（SmFt），应用中没有调用方
 */
public class SmFtJsonManagerImpl implements SmFtJsonManager {

	@Override
	public List<SmFtJson> getSmFtJson(Context context, String json) throws BearException {
		// context is unused. fromJson's list is returned without copying, so null passes through.
		return FactoryManager.getFromJson().fromJson(json, "SmFtJson");
	}

	@Override
	public void getSmFtJson(Context context, UserSystem user, int userId,
			AsyncHttpResponseHandler responseHandler) {
		// Both the user object and the separate user id are passed on unchanged.
		FactoryManager.getGetObject().getSmFtJson(context, user, userId, responseHandler);
	}
}
