/*
 * Wraps the app-recommendation calls. Two requests go out through FactoryManager's GET object with
 * their results in the handler, and getAppTjByJson parses a reply into AppTj objects.
 */
package com.galbedex.zzysds.manager.impl;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.dao.entity.AppTj;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.manager.AppTjManager;
import com.galbedex.zzysds.util.BearException;

import java.util.ArrayList;

public class AppTjManagerImpl implements AppTjManager{

	@Override
	public void getAppTjByNet(AsyncHttpResponseHandler async, Context context,
			UserSystem user, int mrkjId,int appType) {
		FactoryManager.getGetObject().getAppTjByNet(async, context, user, mrkjId,appType);
		
	}

	@Override
	public ArrayList<AppTj> getAppTjByJson(String json) throws BearException {
		// The cast needs fromJson to return an ArrayList for the "AppTj" type. A BearException
		// from parsing passes straight to the caller.
		ArrayList<AppTj> lists = (ArrayList<AppTj>) FactoryManager.getFromJson().fromJson(json, "AppTj");
		return lists;
	}

	@Override
	public void setAppTjTagByNet(AsyncHttpResponseHandler async,
			Context context, UserSystem user, int mrkjId) {
		FactoryManager.getGetObject().setAppTjTagByNet(async, context, user, mrkjId);
	}

}
