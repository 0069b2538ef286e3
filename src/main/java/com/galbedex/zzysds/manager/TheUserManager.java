/*
 * Declares fetching TheUser data through a handler and turning a JSON string into TheUser objects
 * with a Dao. It also declares reading TheUser objects from that Dao; both Dao methods declare
 * SQLException.
 */
package com.galbedex.zzysds.manager;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.dao.entity.TheUser;

import java.sql.SQLException;
import java.util.List;

public interface TheUserManager {

	public List<TheUser> getFromJson(Dao<TheUser, Integer> usersDao, String json)
			throws SQLException;

	public void getTheUsers(Context context,
			AsyncHttpResponseHandler responseHandler);

	public List<TheUser> getFromSql(Dao<TheUser, Integer> usersDao)
			throws SQLException;

}
