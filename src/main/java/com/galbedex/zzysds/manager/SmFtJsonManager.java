/*
 * Declares an overloaded getSmFtJson. One form parses a JSON string into SmFtJson objects and
 * declares BearException; the other sends a request for a user and reports through the handler.
 */
package com.galbedex.zzysds.manager;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.json.bean.SmFtJson;
import com.galbedex.zzysds.util.BearException;

import java.util.List;

public interface SmFtJsonManager {
     public List<SmFtJson> getSmFtJson(Context context,String json) throws BearException;
     public void getSmFtJson(Context context,UserSystem user,int userId,AsyncHttpResponseHandler responseHandler);

}
