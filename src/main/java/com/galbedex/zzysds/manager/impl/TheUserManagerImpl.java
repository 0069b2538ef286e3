/*
 * Requests the user list over the network through FactoryManager, turns a JSON payload into
 * TheUser objects stored through TheUserDaoImpl, and reads stored users back. Both list methods
 * return null rather than an empty list when nothing is found.
 */
package com.galbedex.zzysds.manager.impl;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.dao.TheUserDao;
import com.galbedex.zzysds.dao.entity.TheUser;
import com.galbedex.zzysds.dao.impl.TheUserDaoImpl;
import com.galbedex.zzysds.manager.TheUserManager;
import com.galbedex.zzysds.util.BearException;

import java.sql.SQLException;
import java.util.List;

public class TheUserManagerImpl implements TheUserManager {

	@Override
	public void getTheUsers(Context context,
			AsyncHttpResponseHandler async) {
		FactoryManager.getGetObject().getTheUsers(context, async);	
	}

	@Override
	public List<TheUser> getFromJson(Dao<TheUser, Integer> theDao,String json) throws SQLException{
		List<TheUser> users=null;
		try {
			users = FactoryManager.getFromJson().fromJson(json,"TheUser");
			// Users are stored only when parsing yields at least one; a null or empty result skips
			// the insert and ends in the null return below.
			if (null!=users&&users.size()>0) {
				TheUserDao dao=new TheUserDaoImpl();
				dao.insertObject(theDao, users);
				return users;
			}
		} catch (BearException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public List<TheUser> getFromSql(Dao<TheUser, Integer> theDao)
			throws SQLException {
		List<TheUser> users=null;
		TheUserDao dao=new TheUserDaoImpl();
		users=dao.selectAll(theDao);
		if (null!=users&&users.size()>0) {
			return users;
		}else {
			return null;
		}
	}

}
