/*
 * Declares reading and writing JSON in the MemoryJson table through a Dao the caller supplies.
 * Results come back as an Object, a List built for a given Class, a List of SmSelfTestingJson or a
 * String. Every method but getUrl declares Exception, SQLException or BearException, so callers
 * catch or rethrow them.
 */
package com.galbedex.zzysds.manager;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.dao.entity.MemoryJson;
import com.galbedex.zzysds.json.bean.SmSelfTestingJson;
import com.galbedex.zzysds.util.BearException;

import java.sql.SQLException;
import java.util.List;

public interface MemoryJsonManager {
    public Object getFromMemory(Context context,Dao<MemoryJson, Integer> dao,String logo,String url)throws BearException, SQLException;
    public void getByLogo(Context context,AsyncHttpResponseHandler responseHandler) throws Exception;
    public void setStringToMemory(Context context,Dao<MemoryJson, Integer> dao,Class<?> cls,String json,String logo) throws Exception;
    /**
     * The List is raw, so its element type is not checked at compile time; cls is the caller's
     * only statement of it.
     */
    public List getListFromMemory(Context context,Dao<MemoryJson, Integer> dao,Class<?> cls,String logo) throws Exception;
    /**
     * getUrl is the only method here that takes no Context and declares no exception.
     */
    public String getUrl(int type);
    public List<SmSelfTestingJson> getFromMemoryByTask(Context context, Dao<MemoryJson, Integer> dao) throws Exception;
    public String getFromMemoryByTaskString(Context context, Dao<MemoryJson, Integer> dao,String logo,String url)throws Exception;
}
