/*
 * Declares fetching AppTj data over the network, parsing a JSON string into a list of AppTj (which
 * declares BearException), and setting a tag over the network.
 */
package com.galbedex.zzysds.manager;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.dao.entity.AppTj;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.util.BearException;

import java.util.ArrayList;

public interface AppTjManager {
	
	/**
	 * Unlike most interfaces here, the handler comes first, and userid and type are adjacent ints.
	 */
	public void getAppTjByNet(AsyncHttpResponseHandler responseHandler,Context context,UserSystem user,int userid,int type);
	public ArrayList<AppTj> getAppTjByJson(String json) throws BearException;
	public void setAppTjTagByNet(AsyncHttpResponseHandler responseHandler,Context context,UserSystem user,int type);
}
