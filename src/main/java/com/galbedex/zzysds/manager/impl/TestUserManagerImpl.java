/*
 * Sends add, delete and list requests for saved test-user profiles to the server through HttpUtil,
 * and separately reads and writes the same TestUser records in the local database through
 * MyBaseDao. The network methods report only through the supplied handler. The local methods
 * return results directly, each creating a fresh MyBaseDao per call, so no DAO state is held
 * between calls.
 */
package com.galbedex.zzysds.manager.impl;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.galbedex.zzysds.dao.base.MyBaseDao;
import com.galbedex.zzysds.dao.entity.TestUser;
import com.galbedex.zzysds.manager.TestUserManager;
import com.galbedex.zzysds.net.util.HttpUtil;

import java.util.List;

/**
 * 小Q家实现类方法
 */
public class TestUserManagerImpl implements TestUserManager {
	// 测试地址
	private static String URL = "http://test.api.example:9183/sm/";

	// 添加小Q家
	private static String addTestUserServlet = URL
			+ "testuser/addtestuser.html";

	// 删除小Q家
	private static String deleteTestUserServlet = URL
			+ "testuser/deletetestuser.html";

	// 获取小Q家列表
	private static String getTestUserServlet = URL + "testuser/testuserlist.html";

	@Override
	public void addTestUser(Context context, int appUserId, String realName,
			String sex, String birthTime, String birthAddress, int syncOrAsync,
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		String url = addTestUserServlet;
		RequestParams requestParams = new RequestParams();
		requestParams.put("appuserId", appUserId);
		requestParams.put("realname", realName);
		// Concatenating with "" leaves a String unchanged, but a null sex is sent as the text
		// "null" rather than being omitted.
		requestParams.put("sex", "" + sex);
		requestParams.put("birthtime", birthTime);
		requestParams.put("birthaddress", birthAddress);
		// Here any non-zero syncOrAsync, not just 1, takes the HttpUtil.post branch.
		if (syncOrAsync == 0) {
			HttpUtil.syncPost(context, url, requestParams,
					asyncHttpResponseHandler);
		} else {
			HttpUtil.post(context, url, requestParams, asyncHttpResponseHandler);
		}
	}

	@Override
	public void deleteTestUser(Context context, int appUserId, int testUserId,
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		String url = deleteTestUserServlet;
		RequestParams requestParams = new RequestParams();
		requestParams.put("appuserId", appUserId);
		requestParams.put("testuserid", testUserId);
		// Always sent through HttpUtil.post; there is no sync option.
		HttpUtil.post(context, url, requestParams, asyncHttpResponseHandler);
	}

	@Override
	public void getTestUserList(Context context, int appUserId, int page,
			int syncOrAsync,
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		String url = getTestUserServlet;
		RequestParams requestParams = new RequestParams();
		requestParams.put("appuserId", appUserId);
		// page is converted to its decimal text before being put.
		requestParams.put("page", String.valueOf(page));
		if (syncOrAsync == 0) {
			// The list request uses the cancelable HttpUtil variants in both the sync and the
			// async branch.
			HttpUtil.syncPostCancelable(context, url, requestParams,
					asyncHttpResponseHandler);
		} else {
			HttpUtil.postCancelable(context, url, requestParams,
					asyncHttpResponseHandler);
		}
	}

	/***
	 * 根据用户id，获取本地数据库小q家列表
	 */
	@Override
	public List<TestUser> getTestUserList4LocalDB(int appuserid) {
		MyBaseDao<TestUser> testUserDao = new MyBaseDao<TestUser>();
		// Matches rows on the column name appuserid, so it relies on the TestUser table using
		// exactly that column.
		return testUserDao.queryForEq(TestUser.class, "appuserid", appuserid);
	}

	// 添加小Q家非对象
	@Override
	public boolean addTestUser2LocalDB(TestUser data) {
		MyBaseDao<TestUser> BaseLocalDao = new MyBaseDao<TestUser>();
		// True only when create reports exactly one row written; 0 or any other count gives false.
		return 1 == BaseLocalDao.create(data);
	}

	@Override
	public TestUser add2LocalDB(TestUser data) {
		MyBaseDao<TestUser> dao = new MyBaseDao<TestUser>();
		// Returns whatever createOrUpdateAndQueryLastChanged gives back, not the data argument
		// itself.
		return dao.createOrUpdateAndQueryLastChanged(data);
	}

	@Override
	public TestUser getTestUserById(int id) {
		MyBaseDao<TestUser> dao = new MyBaseDao<TestUser>();
		return dao.queryObjForEq(TestUser.class, "id", id);
	}

	/**
	 * 删除小Q家历史数据
	 */
	@Override
	public boolean delTestUser4LocalDB(TestUser data) {
		MyBaseDao<TestUser> BaseLocalDao = new MyBaseDao<TestUser>();
		// data must be non-null, because its id is read to build the delete-by-id condition.
		return BaseLocalDao.deleteForEq(TestUser.class, "id",data.getId()); 
	}

	// 修改小Q家
	@Override
	public boolean updateTestUser2LocalDB(TestUser data) {
		MyBaseDao<TestUser> testuserdao = new MyBaseDao<TestUser>();
		// Reports success only when exactly one row was updated.
		return 1 ==testuserdao.update(data);
	}

}
