/*
 * Wraps one date as a CalendarUnit. On construction the unit is marked current, and both its today
 * and selected flags are taken from isToday.
 */
package com.galbedex.zzysds.dao.entity;

import android.support.annotation.NonNull;

import java.util.Date;

public class CalendarDay extends CalendarUnit{
    @NonNull
    private final Date mDate;
    public CalendarDay(@NonNull Date date, boolean isToday){
        super();
        mDate=date;
        setToday(isToday);
        setCurrent(true);
        setSelected(isToday);
    }
    @NonNull
    public Date getmDate(){
        return mDate;
    }
}
