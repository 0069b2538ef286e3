/*
 * Caches server JSON in the local MemoryJson table, keyed by a logo string, and falls back to the
 * cached copy when fetching fails. getFromMemoryByTaskString fetches a URL, stores any non-blank
 * body under its logo and returns it; otherwise it returns the stored text. getFromMemoryByTask
 * applies this to the self-testing list and parses the result, and getUrl searches that list by
 * id. Reads and writes go through the MemoryJson DAO obtained from FactoryManager.
 */
package com.galbedex.zzysds.manager.impl;

import android.content.Context;

import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.FloatDeskApplication;
import com.galbedex.zzysds.dao.entity.MemoryJson;
import com.galbedex.zzysds.json.bean.SmSelfTestingJson;
import com.galbedex.zzysds.manager.MemoryJsonManager;
import com.galbedex.zzysds.util.BearException;
import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.sql.SQLException;
import java.util.List;

/**
 * 服务器返回的 json 按 logo 存在本地的 MemoryJson 表里
 */
public class MemoryJsonManagerImpl implements MemoryJsonManager {

	/**
	 * Logo under which the self-testing list JSON is cached. The same string also names the parse
	 * target in getFromMemoryByTask.
	 */
	private static final String SELF_TESTING_LOGO = "SmSelfTestingJson";

	@Override
	public Object getFromMemory(Context context, Dao<MemoryJson, Integer> dao, String logo,
			String url) throws BearException, SQLException {
		MemoryJson memoryJson = FactoryManager.getMemoryJsonDao(context).SelectByLogo(dao, logo);
		// url plays no part in the lookup. A missing row yields null rather than an exception.
		return memoryJson == null ? null : memoryJson.getJson();
	}

	@Override
	public void getByLogo(Context context, AsyncHttpResponseHandler responseHandler)
			throws Exception {
		// 没有调用方
	}

	@Override
	public void setStringToMemory(Context context, Dao<MemoryJson, Integer> dao, Class<?> cls,
			String json, String logo) throws Exception {
		// cls is ignored. The row for logo is inserted or overwritten, so each logo holds only the
		// latest JSON.
		FactoryManager.getMemoryJsonDao(context).InsertOrUpdate(dao, logo, json);
	}

	@Override
	public List getListFromMemory(Context context, Dao<MemoryJson, Integer> dao, Class<?> cls,
			String logo) throws Exception {
		MemoryJson memoryJson = FactoryManager.getMemoryJsonDao(context).SelectByLogo(dao, logo);
		// A missing row and a row with null JSON both give null, so callers cannot tell them
		// apart.
		if (memoryJson == null || memoryJson.getJson() == null) {
			return null;
		}
		// The class's simple name selects the parser; for example, passing SmSelfTestingJson.class
		// parses as that bean.
		return FactoryManager.getFromJson().fromJson(memoryJson.getJson(), cls.getSimpleName());
	}

	/**
	 * 自测项目 type 的页面地址，取自测试列表（先取服务器的，取不到用本地存的）
	 */
	@Override
	public String getUrl(int type) {
		try {
			// Uses the application singleton and its DB helper, so no caller Context is needed.
			// Each call still triggers a network fetch through getFromMemoryByTask.
			Context context = FloatDeskApplication.getInstance();
			List<SmSelfTestingJson> list = getFromMemoryByTask(context,
					FloatDeskApplication.getHelper().getMemoryJsonDao());
			if (list != null) {
				for (SmSelfTestingJson testing : list) {
					// type is boxed so equals can compare it with the Integer id. A null id simply
					// never matches instead of throwing.
					if (Integer.valueOf(type).equals(testing.getSmSelfTestingId())) {
						return testing.getUrl();
					}
				}
			}
		} catch (Exception e) {
			// Any failure, whether network, SQL or parse, is logged and falls through to null, the
			// same result as no match.
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public List<SmSelfTestingJson> getFromMemoryByTask(Context context,
			Dao<MemoryJson, Integer> dao) throws Exception {
		String json = getFromMemoryByTaskString(context, dao, SELF_TESTING_LOGO,
				FactoryManager.getGetObject().getSmSelfTestingJson(context));
		if (json == null) {
			return null;
		}
		return FactoryManager.getFromJson().fromJson(json, "SmSelfTestingJson");
	}

	/**
	 * 取 url 的内容并按 logo 存下；网络不通时返回上次存的
	 */
	@Override
	public String getFromMemoryByTaskString(Context context, Dao<MemoryJson, Integer> dao,
			String logo, String url) throws Exception {
		try {
			String json = FactoryManager.getHttpClientUtil(context).getHtml(url, context);
			// Blank or whitespace-only bodies are not cached, so an empty reply cannot overwrite a
			// good stored copy.
			if (json != null && json.trim().length() > 0) {
				FactoryManager.getMemoryJsonDao(context).InsertOrUpdate(dao, logo, json);
				return json;
			}
		} catch (BearException e) {
			e.printStackTrace();
		}
		// Reached on a blank body or a failed fetch. Returns the last cached text, or null if
		// nothing was ever stored under logo.
		return (String) getFromMemory(context, dao, logo, url);
	}
}
