/*
 * Declares search requests and parsers. getTopJson and getZJjson send requests for a UserSystem
 * and report through the handler. The other methods return lists built from a JSON string or a
 * search key and declare BearException or Exception.
 */
package com.galbedex.zzysds.manager;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;
import com.galbedex.zzysds.dao.entity.Syhc;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.json.bean.QuestionJson;
import com.galbedex.zzysds.json.bean.SmAskTypeJson;
import com.galbedex.zzysds.util.BearException;

import java.util.ArrayList;

public interface SearchManager {
	public void getTopJson(Context context, UserSystem user, AsyncHttpResponseHandler responseHandler);

	public void getZJjson(Context context, UserSystem user, AsyncHttpResponseHandler responseHandler);
	
	/**
	 * Among the JSON parsers, only getTopdata takes a Dao alongside the JSON.
	 */
	public ArrayList<UserSystem> getTopdata(Dao<UserSystem, Integer> userDao,String json) throws BearException;

	public ArrayList<UserSystem> getZJdata(String json) throws BearException;

    public ArrayList<QuestionJson> getZXQuestionSearch(String json) throws BearException;

	public ArrayList<SmAskTypeJson> getZXSearch(Context context,
			String searchKey) throws BearException;

	/**
	 * getZXSearch is overloaded: this form adds a Syhc Dao and declares plain Exception, while the
	 * two-argument form declares only BearException.
	 */
	public ArrayList<SmAskTypeJson> getZXSearch(Context context,
			String searchKey,Dao<Syhc, Integer> syhcDao)
			throws Exception;

	/**
	 * getZXSearchBySql takes no search key, only the Syhc Dao.
	 */
	public ArrayList<SmAskTypeJson> getZXSearchBySql(Context context,Dao<Syhc, Integer> syhcDao)
			throws Exception;

	public ArrayList<SmAskQuestionJson> getZXdata(String json)
			throws BearException;
	
}
