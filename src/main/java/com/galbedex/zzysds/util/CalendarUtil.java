/*
 * Formats the Sunday that ends the given date's Monday-to-Sunday week.
 */
package com.galbedex.zzysds.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarUtil {

	/**
	 * 给出date所在周(周一至周日)的结束日期,如 "-05月12日"
	 */
	public static String convertWeekByDate(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		// 星期天算作一周的最后一天
		int toSunday = dayOfWeek == Calendar.SUNDAY ? 0 : 8 - dayOfWeek;
		cal.add(Calendar.DAY_OF_MONTH, toSunday);
		return "-" + new SimpleDateFormat("MM月dd日").format(cal.getTime());
	}
}
