/*
 * Reads system parameters from two places. Server values come through GetObject.getDefaultValue
 * keyed by a parameter key. Local values come from MemoryJson for the feedback text and from the
 * Syhc table for the rest. Local lookups catch SQLException and return null, so a missing row and
 * a database error look the same to callers.
 */
package com.galbedex.zzysds.manager.impl;

import android.content.Context;

import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.dao.entity.MemoryJson;
import com.galbedex.zzysds.dao.entity.Syhc;
import com.galbedex.zzysds.manager.ParameterManager;
import com.galbedex.zzysds.net.util.HttpUtil;
import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.sql.SQLException;
import java.util.List;

/**
 * 系统参数：服务器上的取自 and_clt_syspar 的 getDefaultValue（按 pmky），
 * 本地的取自 Syhc 表（由 AfterLoginService 存入）
 */
public class ParameterManagerImpl implements ParameterManager {

	/** 意见反馈页的说明文字 */
	private static final String PMKY_BACK = "sm_reply_back";
	/** 随机昵称，逗号分隔 */
	private static final String PMKY_BACK_NAME = "backName";

	@Override
	public String getBackString(Context context, Dao<MemoryJson, Integer> dao) {
		try {
			// The local feedback text is looked up in MemoryJson using PMKY_BACK as the logo, the
			// same key the server overload requests.
			MemoryJson memoryJson = FactoryManager.getMemoryJsonDao(context).SelectByLogo(dao,
					PMKY_BACK);
			return memoryJson == null ? null : memoryJson.getJson();
		} catch (SQLException e) {
			// SQL errors are logged and turned into null, just like an absent row.
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void getBackString(Context context, AsyncHttpResponseHandler responseHandler) {
		// Server counterpart of the local overload above. The value arrives through the handler,
		// not as a return value.
		FactoryManager.getGetObject().getDefaultValue(context, PMKY_BACK, responseHandler);
	}

	/**
	 * 大师评价的滚动消息，服务器返回字符串的 json 数组；代码里没有这个地址
	 */
	@Override
	public void getMasterAppraiseNews(Context context, AsyncHttpResponseHandler responseHandler) {
		// Asynchronous request; the handler receives the raw response body.
		HttpUtil.get(context,
				"http://api.server.example/sm/and_clt_userDo.html?doAction=getMasterAppraiseNews",
				responseHandler);
	}

	@Override
	public void getBackNameString(Context context, AsyncHttpResponseHandler responseHandler) {
		// Same server lookup as getBackString, but keyed by backName.
		FactoryManager.getGetObject().getDefaultValue(context, PMKY_BACK_NAME, responseHandler);
	}

	@Override
	public String[] getAimPars(Context context, Dao<Syhc, Integer> dao) throws SQLException {
		// 没有调用方
		return null;
	}

	@Override
	public String[] getPiazzaSearchKeysTc(Context context, Dao<Syhc, Integer> dao)
			throws SQLException {
		// 没有调用方
		return null;
	}

	@Override
	public List<String> getPiazzaSearchKeys(Context context, Dao<Syhc, Integer> dao, String key)
			throws SQLException {
		// 没有调用方
		return null;
	}

	@Override
	public List<String> getPhotoSearchKeys(Context context, Dao<Syhc, Integer> dao, String key)
			throws SQLException {
		// 没有调用方
		return null;
	}

	/**
	 * 顶部滚动消息（json 数组），AfterLoginService 存在 Syhc 的 dynamicMessage 里
	 */
	@Override
	public String getDynamicMessage(Context context, Dao<Syhc, Integer> dao) {
		// Delegates to the generic Syhc lookup with the dynamicMessage key.
		return getDefaultValueByPmky(context, dao, "dynamicMessage");
	}

	@Override
	public String getDefaultValueByPmky(Context context, Dao<Syhc, Integer> dao, String pmky) {
		try {
			// The key is matched against Syhc's table-name column and the value is read from
			// updateDate, so for these rows tableName holds the key and updateDate holds the
			// value. For example, pmky IsFreeTb returns that row's updateDate, or null if there is
			// no row.
			Syhc syhc = FactoryManager.getSyhcDao(context).selectByTableName(dao, pmky);
			return syhc == null ? null : syhc.getUpdateDate();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 是否为话费充值的免费用户，AfterLoginService 存在 Syhc 的 IsFreeTb 里
	 */
	@Override
	public String getIsFree(Context context, Dao<Syhc, Integer> dao) {
		// Returns the stored string as is; turning it into true or false is up to the caller.
		return getDefaultValueByPmky(context, dao, "IsFreeTb");
	}

	@Override
	public String[] getSmAskTypeNamePars(Context context, Dao<Syhc, Integer> dao)
			throws SQLException {
		// 没有调用方
		return null;
	}

	@Override
	public int getTwAndUser(Context context, Dao<MemoryJson, Integer> dao) {
		// 没有调用方
		return 0;
	}

	@Override
	public String[] getQzFl_LV1(Context context, Dao<Syhc, Integer> dao) {
		// 没有调用方
		return null;
	}

	@Override
	public String[] getQzFl_LV2(Context context, Dao<Syhc, Integer> dao, String pmcode)
			throws SQLException {
		// 没有调用方
		return null;
	}
}
