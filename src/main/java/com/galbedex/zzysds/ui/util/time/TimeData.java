package com.galbedex.zzysds.ui.util.time;

/**
 * 上次在时间滚轮里选定的出生时间, 下次打开时从它开始.
 * 年月日 0 表示还没选过, 时和分 -1 表示还没选过; datatype 0 农历, 1 公历.
 */
public class TimeData {
	public static int curr_year;
	public static int curr_month;
	public static int curr_day;
	public static int curr_hour_tag = -1;
	public static int curr_minute = -1;
	public static int datatype;
}
