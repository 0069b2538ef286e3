/*
 * Requests the master list from the server and turns JSON responses into typed lists of users,
 * questions and asked questions. Each parse calls FactoryManager.getFromJson().fromJson with a
 * type name and copies the result into an ArrayList, keeping null as null. getTopdata reuses
 * getZJdata and ignores its DAO argument.
 */
package com.galbedex.zzysds.manager.impl;

import android.content.Context;

import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;
import com.galbedex.zzysds.dao.entity.Syhc;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.json.bean.QuestionJson;
import com.galbedex.zzysds.json.bean.SmAskTypeJson;
import com.galbedex.zzysds.manager.SearchManager;
import com.galbedex.zzysds.net.util.HttpUtil;
import com.galbedex.zzysds.util.BearException;
import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询：大师列表等
 */
public class SearchManagerImpl implements SearchManager {

	@Override
	public void getTopJson(Context context, UserSystem user,
			AsyncHttpResponseHandler responseHandler) {
		// 没有调用方
	}

	/** 大师列表，地址取自 GetObject.getLzzj */
	@Override
	public void getZJjson(Context context, UserSystem user,
			AsyncHttpResponseHandler responseHandler) {
		// The URL comes from getLzzj for the given user, and the request is asynchronous.
		HttpUtil.get(context, FactoryManager.getGetObject().getLzzj(context, user),
				responseHandler);
	}

	@Override
	public ArrayList<UserSystem> getTopdata(Dao<UserSystem, Integer> userDao, String json)
			throws BearException {
		// userDao is not used; the result is identical to getZJdata(json).
		return getZJdata(json);
	}

	@Override
	public ArrayList<UserSystem> getZJdata(String json) throws BearException {
		// The raw List is copied unchecked. Elements are only type-checked when read, so a wrong
		// type name shows up later as a ClassCastException.
		List list = FactoryManager.getFromJson().fromJson(json, "UserSystem");
		return list == null ? null : new ArrayList<UserSystem>(list);
	}

	@Override
	public ArrayList<QuestionJson> getZXQuestionSearch(String json) throws BearException {
		// Same parse-and-copy pattern, using the QuestionJson type name.
		List list = FactoryManager.getFromJson().fromJson(json, "QuestionJson");
		return list == null ? null : new ArrayList<QuestionJson>(list);
	}

	@Override
	public ArrayList<SmAskTypeJson> getZXSearch(Context context, String searchKey)
			throws BearException {
		// 没有调用方
		return null;
	}

	@Override
	public ArrayList<SmAskTypeJson> getZXSearch(Context context, String searchKey,
			Dao<Syhc, Integer> syhcDao) throws Exception {
		// 没有调用方
		return null;
	}

	@Override
	public ArrayList<SmAskTypeJson> getZXSearchBySql(Context context,
			Dao<Syhc, Integer> syhcDao) throws Exception {
		// 没有调用方
		return null;
	}

	@Override
	public ArrayList<SmAskQuestionJson> getZXdata(String json) throws BearException {
		// Same pattern for SmAskQuestionJson. SmAskQuestionManagerImpl.getSmAskQuesData performs
		// the identical parse.
		List list = FactoryManager.getFromJson().fromJson(json, "SmAskQuestionJson");
		return list == null ? null : new ArrayList<SmAskQuestionJson>(list);
	}
}
