/*
 * Declares parameter lookups in two kinds. Some read through a caller-supplied MemoryJson or Syhc
 * Dao and return a String, String[], List<String> or int directly. The others take only a Context
 * and a handler and return nothing.
 */
package com.galbedex.zzysds.manager;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.dao.entity.MemoryJson;
import com.galbedex.zzysds.dao.entity.Syhc;

import java.sql.SQLException;
import java.util.List;

public interface ParameterManager {
    /**
     * getBackString is overloaded: this form reads the MemoryJson Dao and returns a String, while
     * the next form sends a request and reports through the handler.
     */
    public String getBackString(Context context,Dao<MemoryJson, Integer> dao);
    public void getBackString(Context context,AsyncHttpResponseHandler responseHandler);
    public void getMasterAppraiseNews(Context context,AsyncHttpResponseHandler responseHandler);
    public void getBackNameString(Context context,AsyncHttpResponseHandler responseHandler);
    /**
     * Only some Syhc lookups declare SQLException, so the callers of getDynamicMessage,
     * getDefaultValueByPmky, getIsFree and getQzFl_LV1 are not made to catch it.
     */
    public String[] getAimPars(Context context,Dao<Syhc, Integer> dao) throws SQLException;
    public String[] getPiazzaSearchKeysTc(Context context, Dao<Syhc, Integer> dao) throws SQLException;
    public List<String> getPiazzaSearchKeys(Context context, Dao<Syhc, Integer> dao,String key) throws SQLException;
    public List<String> getPhotoSearchKeys(Context context, Dao<Syhc, Integer> dao,String key) throws SQLException;
    public String getDynamicMessage(Context context,Dao<Syhc, Integer> dao);
    public String getDefaultValueByPmky(Context context,Dao<Syhc, Integer> dao,String pmky);
    public String getIsFree(Context context,Dao<Syhc, Integer> dao);
    public String[] getSmAskTypeNamePars(Context context,Dao<Syhc, Integer> dao ) throws SQLException;
    /**
     * getTwAndUser reads the MemoryJson Dao rather than the Syhc Dao and returns an int.
     */
    public int getTwAndUser(Context context,Dao<MemoryJson, Integer> dao);
    public String[] getQzFl_LV1(Context context,Dao<Syhc, Integer> dao) ;
    /**
     * getQzFl_LV2 takes a pmcode and declares SQLException, whereas getQzFl_LV1 takes no key and
     * declares none.
     */
    public String[] getQzFl_LV2(Context context,Dao<Syhc, Integer> dao,String pmcode) throws SQLException;
}
