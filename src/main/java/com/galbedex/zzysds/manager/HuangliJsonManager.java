/*
 * Declares a network request for HuangliJson data for a date String, plus local operations. Those
 * save a list and read back entries between two millisecond timestamps or for a single timestamp.
 */
package com.galbedex.zzysds.manager;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.dao.entity.HuangliJson;

import java.util.List;

public interface HuangliJsonManager {
    public void getHuangLiData(Context context,int userId,String date,AsyncHttpResponseHandler responseHandler);
    
    public boolean saveHuangliData2Local(Context context,List<HuangliJson> huangliJsons);
    
    /**
     * fristDayMill and lastDayMill are adjacent longs, so swapping them still compiles.
     */
    public List<HuangliJson> getMonthHuangli4Local(long fristDayMill,long lastDayMill);
    
    public HuangliJson getDayHuangli4Local(long dataMill);

}
