/*
 * Wraps a Calendar as a CalendarUnit. The constructor sets only the today flag, and the Calendar
 * is kept by reference.
 */
package com.galbedex.zzysds.dao.entity;

import android.support.annotation.NonNull;

import java.util.Calendar;

public class CalendarMonth extends CalendarUnit {
    @NonNull
    private final Calendar mCalendar;
    public CalendarMonth(@NonNull Calendar calendar,boolean isToday){
        mCalendar=calendar;
        setToday(isToday);
    }
    @NonNull
    public Calendar getmCalendar(){
        return mCalendar;
    }
}
