/*
 * Declares two Remind operations for a boxed Integer user id, each taking its Dao from the caller
 * and declaring Exception.
 */
package com.galbedex.zzysds.manager;

import com.j256.ormlite.dao.Dao;
import com.galbedex.zzysds.dao.entity.Remind;

public interface RemindManager {
    
    public  boolean IsRemindToday(Dao<Remind, Integer> dao, Integer userId) throws Exception;
    public  void InsertData(Dao<Remind, Integer> dao,Integer userId) throws Exception;
    
}
