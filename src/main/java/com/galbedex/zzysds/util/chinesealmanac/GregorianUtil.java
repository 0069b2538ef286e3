/*
 * Looks up a fixed Gregorian holiday name from the month and day of the Calendar given at
 * construction.
 */
package com.galbedex.zzysds.util.chinesealmanac;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 公历节日
 */
public class GregorianUtil {

	/**
	 * Filled once by the static block and only read afterwards; its keys are MMDD.
	 */
	private static final Map<String, String> HOLIDAYS = new HashMap<String, String>();

	static {
		HOLIDAYS.put("0101", "元旦");
		HOLIDAYS.put("0214", "情人节");
		HOLIDAYS.put("0308", "妇女节");
		HOLIDAYS.put("0312", "植树节");
		HOLIDAYS.put("0401", "愚人节");
		HOLIDAYS.put("0501", "劳动节");
		HOLIDAYS.put("0504", "青年节");
		HOLIDAYS.put("0601", "儿童节");
		HOLIDAYS.put("0701", "建党节");
		HOLIDAYS.put("0801", "建军节");
		HOLIDAYS.put("0910", "教师节");
		HOLIDAYS.put("1001", "国庆节");
		HOLIDAYS.put("1224", "平安夜");
		HOLIDAYS.put("1225", "圣诞节");
	}

	private Calendar calendar;

	public GregorianUtil(Calendar calendar) {
		this.calendar = calendar;
	}

	/**
	 * 当天的公历节日,没有时为空串
	 */
	public String getGreHoliday() {
		// MONTH is zero-based, so December 25 gives 11 + 1 and the key "1225".
		String key = String.format("%02d%02d", calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH));
		String holiday = HOLIDAYS.get(key);
		// Days without an entry give "" rather than null.
		return holiday == null ? "" : holiday;
	}
}
