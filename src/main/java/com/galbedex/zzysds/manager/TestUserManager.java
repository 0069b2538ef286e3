/*
 * Declares local-database TestUser operations that return their results directly, and network
 * requests that return nothing and report through the handler passed last.
 */
package com.galbedex.zzysds.manager;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.dao.entity.TestUser;

import java.util.List;

public interface TestUserManager {
	public boolean addTestUser2LocalDB(TestUser testUser);
	/**
	 * add2LocalDB returns a TestUser, where addTestUser2LocalDB returns only a boolean.
	 */
	public TestUser add2LocalDB(TestUser testUser);
	public boolean delTestUser4LocalDB(TestUser testUser);
	public boolean updateTestUser2LocalDB(TestUser testUser);
	public List<TestUser> getTestUserList4LocalDB(int userId);
	
	/**
	 * realName, sex, birthTime and birthAddress are adjacent Strings, so a swapped order still
	 * compiles.
	 */
	public void addTestUser(Context context ,int appUserId, String realName,
			String sex, String birthTime, String birthAddress,int syncOrAsync, AsyncHttpResponseHandler asyncHttpResponseHandler);
	/**
	 * appUserId and testUserId are adjacent ints, so swapping them still compiles.
	 */
	public void deleteTestUser(Context context,  int appUserId,
			 int testUserId, AsyncHttpResponseHandler asyncHttpResponseHandler);
	/**
	 * appUserId, page and syncOrAsync are adjacent ints, so swapping them still compiles.
	 */
	public void getTestUserList(Context context, int appUserId, int page,
			int syncOrAsync, AsyncHttpResponseHandler asyncHttpResponseHandler);
	public TestUser getTestUserById(int testUserId);
}
